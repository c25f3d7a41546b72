/*
 * Click listener that holds a popup, a callback, a text view, a string and five other views, and
 * on each click hands all of them to PopupDialogs.onAgreeOrContinue.
 */
package com.wj.yyrs.about_cocos.dialog;

import android.view.View;
import android.widget.TextView;

import com.android.base.callback.SimpleCallback;
import com.wj.yyrs.views.dialogfragment.Popup;

public final class AgreeOrContinueListener implements View.OnClickListener {
    private final Popup popup;
    private final SimpleCallback callback;
    private final View firstView;
    private final View secondView;
    private final View thirdView;
    private final TextView textView;
    private final String text;
    private final View fourthView;
    private final View fifthView;

    public AgreeOrContinueListener(Popup popup, SimpleCallback callback, View firstView, View secondView, View thirdView, TextView textView, String text, View fourthView, View fifthView) {
        super();
        this.popup = popup;
        this.callback = callback;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.textView = textView;
        this.text = text;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
    }

    @Override
    public final void onClick(View view) {
        // Arguments follow the constructor's order, with the clicked view added last. If the
        // handler's parameter list changes, this call and the constructor must change with it.
        PopupDialogs.onAgreeOrContinue(popup, callback, firstView, secondView, thirdView, textView, text, fourthView, fifthView, view);
    }
}
