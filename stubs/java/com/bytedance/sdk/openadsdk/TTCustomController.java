/* Stand-in for the TT (Pangle) ad SDK (com.bytedance.sdk.openadsdk): the app's privacy controller; the app overrides what it provides. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public String getDevOaid() {
        return null;
    }
}
