/*
 * Full-screen notice dialog with one confirm button that a touch outside cannot close. Tapping the
 * button dismisses the dialog first and then runs the callback, if one was given through
 * setCallback.
 */
package com.wj.yyrs.about_cocos.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.base.callback.SimpleCallback;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseDialogFragment;

public class RealNameHintDialog extends BaseDialogFragment {
    private SimpleCallback callback;

    public static RealNameHintDialog newInstance() {
        Bundle args = new Bundle();

        RealNameHintDialog fragment = new RealNameHintDialog();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_real_name_hint;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);

        // A dialog recreated from saved state is dismissed. Its callback is not kept in the
        // arguments, so that instance has none.
        if (savedInstanceState != null) {
            dismiss();
        }

        ((TextView) findView(R.id.tv_sure)).setOnClickListener(v -> {
            dismiss();
            // The callback is optional. Without it, tapping only closes the dialog.
            if (callback != null) {
                callback.back();
            }
        });
    }

    public void setCallback(SimpleCallback callback) {
        this.callback = callback;
    }
}
