/* Stand-in for the GDT ad SDK (com.qq.e): the exposure/click listener of a native ad bound to the app's views. */
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
