/*
 * Fills a native ad layout from the ad data, then registers the whole container as the click area.
 * The layout gets the title, the description, a fixed icon and an image that loads asynchronously.
 * Show is reported only when the image bitmap arrives.
 */
package com.wj.yyrs.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.base.view.radius.RadiusTextView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meltezo.adsdkgroup.model.CAdData;
import com.wj.yyrs.R;
import com.wj.yyrs.session.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer extends AdRenderer {

    @Override
    public void render(CAdData cAdData, Activity activity, ViewGroup viewGroup) {
        // Returns before touching any view if the data or activity is missing or the activity is
        // destroyed, so no callback fires in that case.
        if(cAdData == null || activity == null || activity.isDestroyed()) return;
        viewGroup.setVisibility(View.VISIBLE);
        List<View> clickViews = new ArrayList<>();
        // Each child view is looked up by id and may be absent from the layout; every use below is
        // null-checked, so a layout can leave parts out.
        TextView title = (TextView) viewGroup.findViewById(R.id.ad_title);
        TextView desc = (TextView) viewGroup.findViewById(R.id.ad_desc);
        ImageView iamgeView = viewGroup.findViewById(R.id.ad_image);
        ImageView icon = viewGroup.findViewById(R.id.ad_icon);
        RadiusTextView look = viewGroup.findViewById(R.id.look);
        if(desc != null) {
            // A null title or description is shown as empty text.
            desc.setText(cAdData.getDesc() != null ? cAdData.getDesc(): "");
        }
        if(title != null) {
            title.setText(cAdData.getTitle() != null ? cAdData.getTitle(): "");
        }
        if(icon != null) {
            icon.setImageResource(R.mipmap.ad_icon_tt_new);
        }

        // notifyShown runs only in the image load callback, so a layout without ad_image, or an
        // image that never arrives, never reports the ad as shown.
        if(iamgeView != null) {
            ImageLoader.loadBitmap(activity, cAdData.getImageUrl(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    iamgeView.setImageBitmap(resource);
                    notifyShown();
                }
            });
        }
        if(look != null) {
            look.setVisibility(View.VISIBLE);
        }
        // The container is passed as both view lists, so a tap anywhere on it goes to the SDK.
        clickViews.add(viewGroup);
        cAdData.registerClickView(activity, viewGroup, clickViews, clickViews);
    }
}
