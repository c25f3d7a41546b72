/* Stand-in for the GDT ad SDK (com.qq.e): the listener asked before an app-download ad downloads. The stand-in's ads are not download ads, so it is never called. */
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    /** Run confirm to go on with the download. */
    void onDownloadConfirm(Activity activity, String appInfoUrl, Runnable confirm);
}
