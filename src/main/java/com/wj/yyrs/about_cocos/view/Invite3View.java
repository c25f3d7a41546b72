package com.wj.yyrs.about_cocos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.base.util.Callback;
import com.wj.yyrs.R;
import com.wj.yyrs.remote.model.VmApprenticeIndex;
import com.wj.yyrs.views.view.IncomeFriendView;

import java.util.List;

/**
 * The income page's three invite slots: the avatars of the first three friends; a slot without a
 * friend shows the fixed reward for it. Tapping slot i calls back with i.
 */
public class Invite3View extends IncomeFriendView {

    private static final int[] SLOTS = {R.id.ri_img_1, R.id.ri_img_2, R.id.ri_img_3};

    public Invite3View(Context context) {
        super(context);
    }

    public Invite3View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(List<VmApprenticeIndex> friends, List<Integer> fixedAmount, Callback<Integer> onSlot) {
        setDatas(friends);
        int friendCount = friends == null ? 0 : friends.size();
        for (int i = 0; i < SLOTS.length; i++) {
            View slot = findViewById(SLOTS[i]);
            final int position = i;
            slot.setOnClickListener(v -> onSlot.back(position));
            if (i >= friendCount && fixedAmount != null && i < fixedAmount.size()) {
                slot.setContentDescription(getContext().getString(R.string.pages_slot_amount, fixedAmount.get(i)));
            }
        }
    }
}
