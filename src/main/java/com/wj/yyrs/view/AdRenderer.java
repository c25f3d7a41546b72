/*
 * Base for ad renderers. Subclasses draw an ad into a container and report display and close
 * through optional callbacks set by the chained setters.
 */
package com.wj.yyrs.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.base.callback.SimpleCallback;
import com.meltezo.adsdkgroup.model.CAdData;

public abstract class AdRenderer {

    private SimpleCallback showCallback, closeCallback;

    public AdRenderer setShowCallback(SimpleCallback showCallback) {
        this.showCallback = showCallback;
        return this;
    }

    public AdRenderer setCloseCallback(SimpleCallback closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }

    protected void notifyShown() {
        if(showCallback != null) {
            showCallback.back();
        }
    }


    protected void notifyClosed() {
        if(closeCallback != null) {
            closeCallback.back();
        }
    }

    /**
     * Does nothing by default, so a subclass that does not override it leaves the container
     * untouched.
     */
    public void render(CAdData data, Activity activity, ViewGroup viewGroup) {

    }
}
