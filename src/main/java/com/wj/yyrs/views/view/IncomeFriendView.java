/*
 * Frame layout that inflates a row of three rounded avatar images and fills them from a list of
 * apprentice records. setDatas maps list indexes 0, 1 and 2 to the first, second and third avatar,
 * shows that view and loads its image.
 */
package com.wj.yyrs.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.base.glide.ImageLoader;
import com.android.base.helper.ViewUtils;
import com.android.base.util.CollectionUtils;
import com.android.base.view.RadiusImageView;
import com.wj.yyrs.R;
import com.wj.yyrs.remote.model.VmApprenticeIndex;

import java.util.List;

public class IncomeFriendView extends FrameLayout {
    private View container;
    private RadiusImageView avatar1;
    private RadiusImageView avatar2;
    private RadiusImageView avatar3;

    public IncomeFriendView(@NonNull Context context) {
        this(context, null);
    }

    public IncomeFriendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncomeFriendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated into this view, and the three avatars are looked up once here and
        // reused by setDatas.
        container = ViewUtils.inflate(R.layout.layout_income_avatars, this);

        avatar1 = container.findViewById(R.id.ri_img_1);
        avatar2 = container.findViewById(R.id.ri_img_2);
        avatar3 = container.findViewById(R.id.ri_img_3);
    }

    public void setDatas(List<VmApprenticeIndex> datas) {
        if (CollectionUtils.isNotEmpty(datas)) {
            // At most three entries are read, because i <= 2 stops the loop after index 2 even for
            // longer lists.
            for (int i = 0; i < datas.size() && i <= 2; i++) {
                VmApprenticeIndex item = datas.get(i);
                // A null record or a null prenticeImg leaves its avatar untouched. No avatar is
                // hidden here, so an unused slot keeps the visibility that the layout or an
                // earlier call left it with.
                if (item != null && item.prenticeImg != null) {
                    if (i == 0) {
                        ViewUtils.show(avatar1);
                        // The launcher icon is passed as the placeholder shown until the image
                        // loads.
                        ImageLoader.with(getContext()).load(item.prenticeImg)
                                .placeholder(R.mipmap.ic_launcher)
                                .into(avatar1);
                    } else if (i == 1) {
                        ViewUtils.show(avatar2);
                        ImageLoader.with(getContext()).load(item.prenticeImg)
                                .placeholder(R.mipmap.ic_launcher)
                                .into(avatar2);
                    } else if (i == 2) {
                        ViewUtils.show(avatar3);
                        ImageLoader.with(getContext()).load(item.prenticeImg)
                                .placeholder(R.mipmap.ic_launcher)
                                .into(avatar3);
                    }
                }
            }
        }
    }
}
