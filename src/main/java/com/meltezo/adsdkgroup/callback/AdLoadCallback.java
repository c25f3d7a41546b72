/*
 * Generic load result: the loaded ad of type AD, or a failure message.
 */
package com.meltezo.adsdkgroup.callback;

public interface AdLoadCallback<AD> {

    void onAdLoad(AD openScreenAd);

    void onAdFail(String string);
}
