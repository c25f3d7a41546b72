/*
 * Renders a template ad directly into the container through the SDK. It then maps the SDK's ad
 * events to the base class callbacks.
 */
package com.wj.yyrs.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.helper.ViewUtils;
import com.meltezo.adsdkgroup.callback.AdEventListener2;
import com.meltezo.adsdkgroup.model.CAdData;

public class TemplateAdRenderer extends AdRenderer {

    @Override
    public void render(CAdData cAdData, Activity activity, ViewGroup viewGroup) {
        // Same guard as the native renderer: nothing is shown or registered when the data or
        // activity is missing or the activity is destroyed.
        if(cAdData == null || activity == null || activity.isDestroyed()) return;
        ViewUtils.show(viewGroup);
        cAdData.renderTemplate(viewGroup);
        // The listener is set after renderTemplate. Show is reported from onAdShow, and of the
        // other events only onAdClick forwards anything.
        cAdData.setAdEventListener(new AdEventListener2() {
            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onAdShow() {
                notifyShown();
            }

            @Override
            public void onAdClick(View view) {
                notifyClosed();
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdSkip() {

            }

            @Override
            public void onRenderFail() {

            }

            @Override
            public void timeOver() {

            }
        });
    }
}
