/* Stand-in for the GDT ad SDK (com.qq.e): the video listener of a template (express) ad. The stand-in's ads have no video, so it is never called. */
package com.qq.e.ads.nativ.express2;

public interface MediaEventListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError();

    void onVideoResume();

    void onVideoCache();
}
