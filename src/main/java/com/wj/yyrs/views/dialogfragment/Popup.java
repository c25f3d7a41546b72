package com.wj.yyrs.views.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.base.util.Callback;
import com.wj.yyrs.R;
import com.wj.yyrs.views.dialogfragment.busView.CustomStyleView;
import com.wj.yyrs.views.dialogfragment.busView.DialogueStyleView;
import com.wj.yyrs.views.dialogfragment.busView.HintStyleView;
import com.wj.yyrs.views.dialogfragment.busView.PopAdView;
import com.wj.yyrs.views.dialogfragment.busView.PopBackgroundView;
import com.wj.yyrs.views.dialogfragment.busView.VersionStyleView;
import com.wj.yyrs.views.dialogfragment.contract.PopContent;
import com.wj.yyrs.views.dialogfragment.contract.PopDelegate;
import com.wj.yyrs.views.dialogfragment.model.PopConfig;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A popup: a layout bound by a PopupBinder, shown full-screen over a dimmed background in a
 * DialogFragment. Window style 1 is the dialogue frame, 2 the hint frame (with the config's
 * title), 3 the version frame; any other shows the layout alone. The close button or a tap on the
 * background (when outside-cancelable) calls the callback, or closes the popup when there is none.
 */
public class Popup implements PopDelegate {

    public interface PopupBinder {
        void back(@NonNull Popup popup, @NonNull View view, @NonNull CompositeDisposable holder);
    }

    @LayoutRes
    private final int layoutRes;
    private PopupBinder binder;
    private PopConfig config;
    private int windowStyle;
    private Callback<Object> callback;
    @ColorRes
    private int backgroundColorRes;
    private boolean cancelable = true;
    private boolean outsideCancelable;
    private final CompositeDisposable holder = new CompositeDisposable();
    private PopupFragment fragment;
    private String adPage;

    private Popup(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public static Popup create(@LayoutRes int layoutRes) {
        return new Popup(layoutRes);
    }

    public Popup bind(PopupBinder binder) {
        this.binder = binder;
        return this;
    }

    public Popup setConfig(PopConfig config) {
        this.config = config;
        return this;
    }

    public Popup setWindowStyle(int windowStyle) {
        this.windowStyle = windowStyle;
        return this;
    }

    public Popup setCallback(Callback<Object> callback) {
        this.callback = callback;
        return this;
    }

    public Popup setBackgroundColor(@ColorRes int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /** An ad in the popup: its layout's gdt_ad_container shows a feed ad of that page (PopAdView). */
    public Popup setAd(String adPage) {
        this.adPage = adPage;
        return this;
    }

    /** The back key closes the popup (unless the config says it can't be cancelled). */
    public Popup setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** A tap on the background closes the popup. */
    public Popup setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        return this;
    }

    /** Shows the popup over a FragmentActivity that is not finishing. */
    public Popup show(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) return this;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.isStateSaved()) return this;
        fragment = new PopupFragment();
        fragment.popup = this;
        fragment.setCancelable(cancelable && (config == null || config.getCancelable()));
        fragment.show(manager, "popup" + layoutRes);
        manager.executePendingTransactions();
        return this;
    }

    public void dismiss() {
        holder.clear();
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
            fragment = null;
        }
    }

    public static void hide(Popup popup) {
        if (popup != null) popup.dismiss();
    }

    @Override
    public void onClose() {
        if (callback != null) {
            callback.back(this);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean isCancelable() {
        return outsideCancelable;
    }

    @Override
    public PopConfig getConfig() {
        return config;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public int getBackgroundColorRes() {
        return backgroundColorRes;
    }

    @Override
    public void bindContent(View view) {
        if (binder != null) binder.back(this, view, holder);
    }

    private PopContent createContent() {
        PopContent background = new PopBackgroundView();
        switch (windowStyle) {
            case 1:
                return new DialogueStyleView(background);
            case 2:
                return new HintStyleView(background);
            case 3:
                return new VersionStyleView(background);
            default:
                return new CustomStyleView(background);
        }
    }

    /** The DialogFragment that hosts a Popup; one restored without its Popup closes itself. */
    public static class PopupFragment extends DialogFragment {
        Popup popup;
        private PopContent content;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            if (popup == null) {
                dismissAllowingStateLoss();
                return null;
            }
            content = popup.createContent();
            if (popup.adPage == null) return content.createView(inflater, container, popup);
            PopAdView adView = new PopAdView(content, getLifecycle());
            content = adView;
            View view = adView.createView(inflater, container, popup);
            adView.loadAd(requireActivity(), popup.adPage);
            return view;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (content != null) content.playEnterAnim(requireContext(), R.anim.anim_in_pop_bg, true);
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            if (popup != null && popup.fragment == this) popup.dismiss();
        }
    }
}
