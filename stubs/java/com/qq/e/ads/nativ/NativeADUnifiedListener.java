/* Stand-in for the GDT ad SDK (com.qq.e): the load listener of NativeUnifiedAD. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> adList);

    void onNoAD(AdError adError);
}
