/* Stand-in for the GDT ad SDK (com.qq.e): the event listener of a template (express) ad. */
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
