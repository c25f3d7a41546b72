/*
 * Static helpers that build, show and wire up the app's popup dialogs through the Popup builder.
 * Each public show method creates a Popup from a layout and sets its config and window style. It
 * then binds a PopupBinder that hands the inflated view to a private bind method, which finds
 * child views and attaches click listeners; those listeners hide or dismiss the popup and run the
 * caller's SimpleCallback. The invite-code flow chains two popups and two FriendApi requests, and
 * several dialogs persist flags through Pref that other code reads back. The privacy dialog swaps
 * between two visual states inside a single view instead of opening a second popup.
 */
package com.wj.yyrs.about_cocos.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.android.base.application.AppConfig;
import com.android.base.util.Callback;
import com.android.base.callback.SimpleCallback;
import com.android.base.util.StringUtil;
import com.android.base.helper.MoneyUtils;
import com.android.base.helper.Pref;
import com.android.base.helper.SpanBuilder;
import com.android.base.helper.ToastUtil;
import com.android.base.helper.ViewUtils;
import com.android.base.net.exception.ApiException;
import com.android.base.view.ColorfulButton;
import com.bumptech.glide.Glide;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.pager.SplashActivity;
import com.wj.yyrs.application.App;
import com.wj.yyrs.core.ThemeHelper;
import com.wj.yyrs.session.AnalyticsSwitch;
import com.wj.yyrs.share.analytics.TrackEvents;
import com.wj.yyrs.remote.api.FriendApi;
import com.wj.yyrs.remote.model.VmBindMaster;
import com.wj.yyrs.remote.model.VmConf;
import com.wj.yyrs.remote.model.VmMasterInfo;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.utils.AccountUtils;
import com.wj.yyrs.utils.InputValidator;
import com.wj.yyrs.views.dialogfragment.Popup;
import com.wj.yyrs.views.dialogfragment.model.PopConfig;

import io.reactivex.disposables.CompositeDisposable;

public class PopupDialogs {
    /**
     * The work is posted to the anchor's message queue so that its position and height are read
     * after the anchor has been laid out; before layout they would read as zero. A null anchor
     * returns silently and shows nothing.
     */
    public static void showBelowView(Activity getActivity, final View view, final @LayoutRes int id,
                                     final Popup.PopupBinder popupBinder) {
        if (view == null)
            return;
        view.post(() -> {
            inflateBelowView(view, id, popupBinder, getActivity);
        });
    }

    /**
     * Reads the anchor's window y position and height, then shows a transparent popup whose
     * ViewStub is inflated with the caller's layout and pushed down by a top margin equal to their
     * sum. For example, an anchor at y=300 with height 120 gets a 420 top margin, so the content
     * starts right under it.
     */
    private static void inflateBelowView(View view, final int id, Popup.PopupBinder popupBinder, Activity getActivity) {
        final int bottomMargin = view.getBottom();
        final int[] talk2Location = new int[2];
        view.getLocationInWindow(talk2Location);
        final int height = view.getHeight();
        Popup.create(R.layout.layout_pop_below)
                .bind(new Popup.PopupBinder() {
                    @Override
                    public void back(@NonNull Popup popup, @NonNull View view, @NonNull CompositeDisposable holder) {
                        ViewStub viewStub = (ViewStub) ViewUtils.findView(view, R.id.view_stub);
                        viewStub.setLayoutResource(id);
                        View inflate = viewStub.inflate();
                        // The cast requires the stub's parent to give its children
                        // MarginLayoutParams; otherwise it throws ClassCastException.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inflate.getLayoutParams();
                        layoutParams.setMargins(0, talk2Location[1] + height, 0, 0);
                        // requestLayout is needed because the margins are changed after inflation,
                        // when the layout params are already attached.
                        inflate.requestLayout();
                        // The caller's binder receives the inflated layout, not the popup root, so
                        // its lookups search only that layout.
                        popupBinder.back(popup, inflate, holder);
                    }
                })
                .setBackgroundColor(android.R.color.transparent)
                .show(getActivity);
    }

    /**
     * Shows layout_pop_test under the given view with an empty binder, so the layout is displayed
     * with no listeners attached.
     */
    public static void showTestPopup(Activity activity, View view) {
        showBelowView(activity, view, R.layout.layout_pop_test, (popup, view1, holder) -> {
            bindNothing(popup, view1, holder);
        });
    }

    private static void bindNothing(Popup popup, View view1, CompositeDisposable holder) {
    }

    /**
     * 展示《隐私政策》弹窗
     */
    public static void showPrivacyPolicy(Activity activity, AgreementListener listener, SimpleCallback callback) {
        // The app version string is shown in tv_content_hint at the top of the privacy dialog.
        String content = AppConfig.getInstance().getVersion() + "" + "";
        Popup.create(R.layout.fragment_first_open)
                .setConfig(new PopConfig.Builder().setCancelable(true).build())
                .setWindowStyle(1)
                .setConfig(new PopConfig.Builder().setCancelable(!AnalyticsSwitch.hasAgreed()).setTitle("").build())
                .setCallback(new Callback<Object>() {
                    @Override
                    public void back(Object o) {
                        Popup popup = (Popup) o;
                        Popup.hide(popup);
                        callback.back();
                    }
                })
                .bind((popup, view, holder) -> {
                    String title = "您可阅读《用户协议》和《隐私协议》了解详细信息，如您同意，请点击“同意”允许我们调用相关权限";
                    String msg = "我们非常重视对您个人信息的保护，承诺严格按照隐私权政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务";
                    bindPrivacyPolicy(content, activity, title, listener, callback, msg, popup, view, holder);
                }).show(activity);
    }

    /**
     * Sets the first state: the OK and disagree buttons are visible and the exit and try-again
     * buttons are hidden. onAgreeOrContinue switches to the refusal state, and
     * showAgreementContent switches back using the same content2 spannable. That spannable is
     * built once, so the link spans are not rebuilt on each toggle.
     */
    private static void bindPrivacyPolicy(String content, Activity activity, String title, AgreementListener listener, SimpleCallback callback, String msg, Popup popup, final View view, final CompositeDisposable holder) {
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final View tv_ok = view.findViewById(R.id.tv_ok);
        final View tv_out_app = view.findViewById(R.id.tv_out_app);
        final View tv_again = view.findViewById(R.id.tv_again);
        final View tv_no_agree = view.findViewById(R.id.tv_no_agree);
        final View scrollView = view.findViewById(R.id.scroll_view);

        final TextView view_tv_content = (TextView) view.findViewById(R.id.tv_content_hint);
        view_tv_content.setText(content);
        tv_ok.setVisibility(View.VISIBLE);
        tv_no_agree.setVisibility(View.VISIBLE);
        tv_out_app.setVisibility(View.GONE);
        tv_again.setVisibility(View.GONE);
        // 设置高亮字体
        tv_content.setClickable(true);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // the agreement links would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString content2 = buildAgreementLinks(popup, activity, title, listener);
        tv_content.setText(content2);


        tv_ok.setOnClickListener(v -> confirmAndDismiss(popup, callback, v));

        // Declining is final only for a user who has not agreed yet. For a user who already
        // agreed, this button acts like OK.
        tv_no_agree.setOnClickListener(v -> onAgreeOrContinue(popup, callback, tv_ok, tv_out_app, tv_again, tv_content, msg, tv_no_agree, scrollView, v));

        // Only the hosting activity is finished; the popup is not dismissed here first.
        tv_out_app.setOnClickListener(v -> exitApp(activity, v));

        tv_again.setOnClickListener(v -> showAgreementContent(tv_ok, tv_out_app, tv_again, tv_content, content2, tv_no_agree, scrollView, v));
    }

    /**
     * Dismisses before running the callback, so the callback runs with this popup already closed.
     */
    private static void confirmAndDismiss(Popup popup, SimpleCallback callback, View v) {
        popup.dismiss();
        callback.back();
    }

    /**
     * Package-private, unlike its neighbours. In the refusal branch the scroll view is hidden as
     * well, so only msg and the exit and again buttons stay visible.
     */
    static void onAgreeOrContinue(Popup popup, SimpleCallback callback, View tv_ok, View tv_out_app, View tv_again, TextView tv_content, String msg, View tv_no_agree, View scrollView, View v) {
        if (AnalyticsSwitch.hasAgreed()) {
            popup.dismiss();
            callback.back();
            return;
        } else {
            tv_ok.setVisibility(View.GONE);
            tv_out_app.setVisibility(View.VISIBLE);
            tv_again.setVisibility(View.VISIBLE);
            tv_content.setText(msg);
            tv_no_agree.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    private static void exitApp(Activity activity, View v) {
        activity.finish();
    }

    /**
     * Restores exactly the visibilities set at the start of bindPrivacyPolicy. A view that changes
     * in one of these two places must change in the other too.
     */
    private static void showAgreementContent(View tv_ok, View tv_out_app, View tv_again, TextView tv_content, SpannableString content2, View tv_no_agree, View scrollView, View v) {
        tv_ok.setVisibility(View.VISIBLE);
        tv_out_app.setVisibility(View.GONE);
        tv_again.setVisibility(View.GONE);
        tv_content.setText(content2);
        tv_no_agree.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 构建协议链接
     */
    private static SpannableString buildAgreementLinks(Popup popup, Activity getActivity, String title, AgreementListener listener) {
        // If the marker is missing, indexOf returns -1 and setSpan throws. The title must
        // therefore always contain it. The offset of 6 covers the marker's six characters,
        // brackets included.
        int start_service = title.indexOf("《用户协议》");
        int end_service = start_service + 6;
        SpannableString content = new SpannableString(title);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onUserAgreementClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF7A1A"));
                ds.setFakeBoldText(true);//字体加粗显示
                ds.setUnderlineText(false);//无下划线
            }
        }, start_service, end_service, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int start_policy = title.indexOf("");
        int end_policy = start_policy + 6;
        // The second span uses the same styling and reports taps through onPrivacyPolicyClick
        // instead of onUserAgreementClick.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onPrivacyPolicyClick();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF7A1A"));
                ds.setFakeBoldText(true);//字体加粗显示
                ds.setUnderlineText(false);//无下划线
            }
        }, start_policy, end_policy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * 协议回调监听
     */
    public interface AgreementListener {
        /**
         * Called from the ClickableSpan taps in the privacy dialog's text. The dialog stays open
         * while the implementation shows the agreement.
         */
        void onUserAgreementClick();

        void onPrivacyPolicyClick();
    }

    /**
     * 显示收益说明弹窗
     *
     * @param getActivity 上下文
     */
    public static void showIncomeExplain(Activity getActivity) {
        // Static explanation dialog. Its only interaction is the button that hides it.
        Popup.create(R.layout.overaly_income_explain)
                .setConfig(new PopConfig.Builder().setTitle("累计总收益说明").build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindIncomeExplain(popup, view, holder);
                }).show(getActivity);
    }

    private static void bindIncomeExplain(Popup popup, View _view, CompositeDisposable holder) {
        View.OnClickListener listener = v -> {
            onIncomeExplainClose(popup, v);
        };
        View viewById = _view.findViewById(R.id.button);
        viewById.setOnClickListener(listener);
        TextView title = (TextView) _view.findViewById(R.id.title);
        TextView desc = (TextView) _view.findViewById(R.id.desc);
        String desString = "收入来源于好友活跃收益。好友活跃收益根据直邀好友、扩散好友的<strong>活跃时长、看视频贡献比例、邀请好友数</strong>等因素综合计算，直邀好友、扩散好友越多，每天坐享活跃收益越多";
        // Html.fromHtml turns the <strong> section into bold text. The rest of the string is shown
        // as plain text.
        desc.setText(Html.fromHtml(desString));
    }

    private static void onIncomeExplainClose(Popup popup, View v) {
        // The id check matters only if this listener is attached to other views; here it is set on
        // R.id.button alone.
        if (v.getId() == R.id.button) {

            Popup.hide(popup);
        }
    }

    /**
     * 显示邀请好友说明弹窗
     *
     * @param activity 上下文
     */
    public static void showInviteDescription(Activity activity) {
        // The body text comes from VmConf.loadConfig().earnPageRule, read each time the popup
        // binds, not from the layout.
        Popup.create(R.layout.layout_invite_des)
                .setConfig(new PopConfig.Builder().setTitle("").build())
                .setWindowStyle(2)
                .setConfig(new PopConfig.Builder().setTitle("").build())
                .bind(new Popup.PopupBinder() {
                    @Override
                    public void back(@NonNull Popup popup, @NonNull View view, @NonNull CompositeDisposable holder) {
                        TextView dt_content = (TextView) view.findViewById(R.id.dt_content);
                        TextView button = (TextView) view.findViewById(R.id.dt_button);
                        dt_content.setText(VmConf.loadConfig().earnPageRule);
                        button.setOnClickListener(view1 -> {
                            dismissDialog(popup, view1);
                        });
                    }

                    // Helper inside the anonymous binder. It ignores the clicked view and simply
                    // hides the popup.
                    private void dismissDialog(Popup popup, View view) {
                        Popup.hide(popup);
                    }
                }).show(activity);
    }

    /**
     * 显示注销账号确认弹窗
     *
     * @param activity 上下文
     * @param action   确认回调
     */
    public static void showCloseAccount(Activity activity, SimpleCallback action) {
        // Confirmation dialog. The action runs only on the confirm button; cancel just dismisses.
        Popup.create(R.layout.__overlay_close_amount)
                .setConfig(new PopConfig.Builder().setTitle("是否注销账号?").build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindCloseAccount(action, popup, view, holder);
                }).show(activity);
    }

    private static void bindCloseAccount(SimpleCallback action, Popup popup, View view, CompositeDisposable holder) {
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView title = (TextView) view.findViewById(R.id.title);
        View btn = view.findViewById(R.id.btn);
        View cancel = view.findViewById(R.id.cancel);
        View.OnClickListener listener = v -> {
            onCloseAccountConfirm(popup, action, v);
        };
        btn.setOnClickListener(listener);
        cancel.setOnClickListener(v -> {
            dismissPopup(popup, v);
        });
    }

    /**
     * Dismisses first, then runs action only when it is non-null, so a null action makes the
     * confirm button a plain close.
     */
    private static void onCloseAccountConfirm(Popup popup, SimpleCallback action, View v) {
        popup.dismiss();
        if (action != null)
            action.back();
    }

    private static void dismissPopup(Popup popup, View v) {
        popup.dismiss();

    }

    /**
     * 显示重新登录提示弹窗
     *
     * @param activity 上下文
     * @param register 确认回调
     */
    public static void showRelogin(Activity activity, @NonNull SimpleCallback register) {
        // Not cancelable, so the relogin button is the intended way out of the dialog.
        Popup.create(R.layout.layout_relogin)
                .setConfig(new PopConfig.Builder().setCancelable(false).build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindRelogin(register, popup, view, holder);
                }).show(activity);
    }

    private static void bindRelogin(SimpleCallback register, Popup popup, View view, CompositeDisposable holder) {
        final View bt_relogin = ViewUtils.findView(view, R.id.bt_relogin);
        final TextView tv_content = (TextView) ViewUtils.findView(view, R.id.tv_content);
        // The message is set in code, overriding whatever text the layout defines.
        tv_content.setText("登录已过期，请重新登录！");
        bt_relogin.setOnClickListener(v -> onReloginClick(popup, register, v));
    }

    private static void onReloginClick(Popup popup, SimpleCallback register, View v) {
        Popup.hide(popup);
        if (register != null)
            register.back();
    }

    /**
     * 显示注销确认弹窗
     *
     * @param activity 上下文
     */
    public static void showLogout(Activity activity) {
        // The confirm and cancel buttons share one listener that tells them apart by id.
        Popup.create(R.layout.__overlay_logout)
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindLogout(activity, popup, view, holder);
                }).show(activity);
    }

    private static void bindLogout(Activity activity, Popup popup, View view, CompositeDisposable holder) {
        View.OnClickListener listener = v -> {
            onLogoutClick(popup, activity, v);
        };
        view.findViewById(R.id.btn).setOnClickListener(listener);
        view.findViewById(R.id.cancel).setOnClickListener(listener);
    }

    /**
     * Order on confirm: hide the popup, App.logout, clear the stored account, then start
     * SplashActivity from this activity. Any other id, in practice the cancel button, only hides
     * the popup.
     */
    private static void onLogoutClick(Popup popup, Activity activity, View v) {
        if (v.getId() == R.id.btn) {
            Popup.hide(popup);
            App.logout();
            AccountUtils.clearAccount();
            SplashActivity.start(activity);
        } else {
            Popup.hide(popup);
        }
    }

    /**
     * 显示双按钮弹窗
     *
     * @param activity  上下文
     * @param title     标题
     * @param content   内容
     * @param leftStr   左侧按钮文本
     * @param rightStr  右侧按钮文本
     * @param cancel    是否可取消
     * @param listener1 左侧按钮回调
     * @param listener2 右侧按钮回调
     */
    public static void showTwoButtonDialog(Activity activity, String title, String content, String leftStr,
                                           String rightStr, boolean cancel, SimpleCallback listener1, SimpleCallback listener2) {
        // The cancel flag is passed straight to setCancelable. Both callbacks are optional.
        Popup.create(R.layout.overlay_two_button)
                .setCancelable(cancel)
                .bind((popup, view, holder) -> {
                    bindTwoButtonDialog(title, content, leftStr, rightStr, listener1, listener2, popup, view, holder);
                }).show(activity);

    }

    private static void bindTwoButtonDialog(String title, String content, String leftStr, String rightStr,
                                            final SimpleCallback listener1, final SimpleCallback listener2, final Popup popup, View view, CompositeDisposable holder) {
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // The title is made visible only when non-empty; otherwise it keeps whatever visibility
        // the layout gives it.
        if (StringUtil.isNotEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.desc)).setText(Html.fromHtml(content));

        TextView btnLeft = (TextView) view.findViewById(R.id.btn_left);
        TextView btnRight = (TextView) view.findViewById(R.id.btn_right);
        // Empty button labels leave the layout's default text in place.
        if (StringUtil.isNotEmpty(leftStr)) btnLeft.setText(leftStr);
        if (StringUtil.isNotEmpty(rightStr)) btnRight.setText(rightStr);

        // One listener dispatches by view id. Unlike most dialogs here, the side callbacks run
        // before the popup is hidden.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_left:
                        if (listener1 != null) listener1.back();
                        Popup.hide(popup);
                        break;
                    case R.id.btn_right:
                        if (listener2 != null) listener2.back();
                        Popup.hide(popup);
                        break;
                    case R.id.close:
                        Popup.hide(popup);
                        break;
                }
            }
        };
        // The root view also gets the listener. Its id matches no case, so taps on the background
        // are consumed and do nothing.
        view.setOnClickListener(listener);
        btnLeft.setOnClickListener(listener);
        btnRight.setOnClickListener(listener);
        view.findViewById(R.id.close).setOnClickListener(listener);
    }

    /**
     * 显示阅读引导弹窗
     *
     * @param activity  上下文
     * @param listener1 回调
     * @param time      阅读时间
     * @param GUIDE_KEY 引导键
     */
    public static void showReadGuide(Activity activity, SimpleCallback listener1, String time, int GUIDE_KEY) {
        // Returns early for a missing or finishing activity, because a window cannot be attached
        // to an activity that is going away.
        if (activity == null || activity.isFinishing()) return;
        Popup.create(R.layout.overlay_read_guide)
                .setCancelable(false)
                .bind((popup, view, holder) -> {
                    bindReadGuide(time, GUIDE_KEY, listener1, popup, view, holder);
                }).show(activity);

    }

    private static void bindReadGuide(String time, int GUIDE_KEY, final SimpleCallback listener1, final Popup popup, View view, CompositeDisposable holder) {
        ((TextView) view.findViewById(R.id.title)).setText("");
        ((TextView) view.findViewById(R.id.descText)).setText("" + time + "秒即可获得奖励!");
        final TextView dontTipView = (TextView) view.findViewById(R.id.dontTip);
        // Each tap flips the selected state and swaps the left drawable between the yes and no
        // icons, so the icon always reflects the state.
        dontTipView.setOnClickListener(v -> {
            boolean s = dontTipView.isSelected();
            dontTipView.setSelected(!s);
            dontTipView.setCompoundDrawablesWithIntrinsicBounds(dontTipView.isSelected() ? R.mipmap.task_tip_yes : R.mipmap.task_tip_no, 0, 0, 0);
        });
        ColorfulButton btn = (ColorfulButton) view.findViewById(R.id.gotoReceive);
        // Normal and pressed colours are both the theme colour, so the button does not change
        // colour when pressed.
        btn.setNormalColor(App.instance().getResources().getColor(ThemeHelper.getInstance().getColorRes()));
        btn.setPressedColor(App.instance().getResources().getColor(ThemeHelper.getInstance().getColorRes()));

        btn.setOnClickListener(v -> {
            {
                if (dontTipView.isShown() && dontTipView.isSelected()) {
                    // The key is suffixed with GUIDE_KEY, so each guide has its own flag; for
                    // example GUIDE_KEY 3 writes read_guide_dont_tip3. The flag is written only
                    // when the checkbox is both shown and selected. commit writes synchronously
                    // before the popup hides.
                    Pref.edit().putBoolean("read_guide_dont_tip" + GUIDE_KEY, true).commit();
                }
                Popup.hide(popup);
                if (listener1 != null) listener1.back();
            }
        });
        // Closing skips both the preference write and the callback.
        view.findViewById(R.id.close).setOnClickListener(v -> {
            Popup.hide(popup);
        });
    }

    /**
     * 显示通知任务弹窗
     *
     * @param activity  上下文
     * @param listener1 回调
     * @param type      弹窗类型
     * @return 弹窗实例
     */
    public static Popup showNotificationTask(Activity activity, SimpleCallback listener1, int type) {
        // The Popup is returned so callers can hide it themselves. Back does not cancel it, but a
        // tap outside does.
        return Popup.create(R.layout.overlay_notification_task)
                .setCancelable(false)
                .setOutsideCancelable(true)
                .bind((popup, view, holder) -> {
                    bindNotificationTask(type, activity, listener1, popup, view, holder);

                }).show(activity);
    }

    private static void bindNotificationTask(int type, Activity activity, SimpleCallback listener1, Popup popup, View view, CompositeDisposable holder) {
        // Only type 0 stores the current time under is_open_noti_dialog. Types other than 0 and 1
        // record no page view.
        if (type == 0) {
            Pref.edit().putLong("is_open_noti_dialog", System.currentTimeMillis()).commit();
            TrackEvents.trackPageView("");
        } else if (type == 1) {
            TrackEvents.trackPageView("");
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.headerImage);

        // Glide decodes the intro image as a bitmap and loads it into the header ImageView, tied
        // to the activity's lifecycle.
        Glide.with(activity).asBitmap().load(R.mipmap.notification_task_intro).into(imageView);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup.hide(popup);
                if (type == 0) {
                    TrackEvents.trackClick("", "");
                } else if (type == 1) {
                    TrackEvents.trackClick("", "");
                }
            }
        });
        final TextView dontTipView = (TextView) view.findViewById(R.id.dontTip);
        // For type 1 the checkbox is hidden, so isShown is false in onNotificationConfirm and the
        // dont-tip flag can never be saved from that type.
        if (type == 1) {
            dontTipView.setVisibility(View.GONE);
        }
        dontTipView.setOnClickListener(v -> {
            boolean s = dontTipView.isSelected();
            dontTipView.setSelected(!s);
            dontTipView.setCompoundDrawablesWithIntrinsicBounds(dontTipView.isSelected() ? R.mipmap.task_tip_yes : R.mipmap.task_tip_no, 0, 0, 0);
        });
        ColorfulButton btn = (ColorfulButton) view.findViewById(R.id.gotoReceive);
        btn.setNormalColor(App.instance().getResources().getColor(ThemeHelper.getInstance().getColorRes()));
        btn.setPressedColor(App.instance().getResources().getColor(ThemeHelper.getInstance().getColorRes()));

        btn.setOnClickListener(v -> {
            onNotificationConfirm(dontTipView, listener1, popup, type, v);
        });
    }

    /**
     * notification_dont_tip is one global flag, with no per-key suffix as in the read guide. Here
     * the callback runs before the popup hides.
     */
    private static void onNotificationConfirm(TextView dontTipView, SimpleCallback listener1, Popup popup, int type, View v) {
        if (dontTipView.isShown() && dontTipView.isSelected()) {
            Pref.edit().putBoolean("notification_dont_tip", true).commit();
            TrackEvents.trackClick("", "");
        }
        if (listener1 != null) listener1.back();
        Popup.hide(popup);
        if (type == 0) {
            TrackEvents.trackClick("", "");
        } else if (type == 1) {
            TrackEvents.trackClick("", "");
        }
    }

    /**
     * 显示邀请好友贡献弹窗
     *
     * @param activity 上下文
     * @param text1    第一段文本
     * @param text2    高亮文本
     * @param execute  执行回调
     */
    public static void showInviteFriendContribute(Activity activity, String text1, String text2, SimpleCallback execute) {
        Popup.create(R.layout.pop_invite_friend_contribut)
                .setConfig(new PopConfig.Builder().setTitle("").build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindInviteFriendContribute(execute, text1, text2, popup, view, holder);
                }).show(activity);
    }

    /**
     * The highlight runs from the first occurrence of text2 to the end. For example, text1 "ab"
     * and text2 "b" give "abb", and indexOf returns 1, so "bb" is coloured. A null text2 makes
     * indexOf throw.
     */
    private static void bindInviteFriendContribute(SimpleCallback execute, String text1, String text2, Popup popup, View view, CompositeDisposable holder) {
        TextView desc = (TextView) view.findViewById(R.id.dt_content);

        TextView button = (TextView) view.findViewById(R.id.dt_button);
        button.setOnClickListener(v -> {
            onInviteFriendConfirm(popup, execute, v);
        });
        String text = "" + text1 + "" + text2;
        desc.setText(SpanBuilder.of(text)
                .color(Color.parseColor("#FF3D06"), text.indexOf(text2), text.length())
                .build());
    }

    /**
     * execute is called without a null check, so callers must pass a non-null callback.
     */
    private static void onInviteFriendConfirm(Popup popup, SimpleCallback execute, View v) {
        Popup.hide(popup);
        execute.back();
    }

    /**
     * 显示邀请码输入弹窗
     *
     * @param activity        上下文
     * @param onBindListener1 绑定成功回调
     * @return 弹窗实例
     */
    public static Popup showInviteCodeInput(Activity activity, SimpleCallback onBindListener1) {
        // The returned popup is the one later passed to showMasterInfo as popupPrim, so a
        // successful bind closes both dialogs.
        return Popup.create(R.layout.__overlay_insert_code)
                .setConfig(new PopConfig.Builder().setTitle("").build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindInviteCodeInput(activity, onBindListener1, popup, view, holder);
                }).show(activity);
    }

    private static void bindInviteCodeInput(Activity activity, SimpleCallback onBindListener1, Popup popup, View view, CompositeDisposable holder) {
        View button = view.findViewById(R.id.invite_code_button);
        EditText editText = view.findViewById(R.id.inputInviteCode);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is selected and enabled only while the field has at least one
                // character. Before any typing, its state comes from the layout.
                button.setSelected(editable.toString().length() > 0);
                button.setEnabled(editable.toString().length() > 0);
            }
        };
        editText.addTextChangedListener(textWatcher);
        button.setOnClickListener(v -> {
            submitInviteCode(editText, activity, popup, onBindListener1, holder, v);

        });
    }

    /**
     * Validation is delegated to InputValidator. Only input that passes reaches the server lookup;
     * anything else just shows a toast.
     */
    private static void submitInviteCode(EditText editText, Activity activity, Popup popup,
                                         SimpleCallback onBindListener1, CompositeDisposable holder, View v) {
        if (InputValidator.isValid(editText.getText().toString())) {
            checkInviteCode(activity, editText.getText().toString(), popup, onBindListener1, holder);
        } else {
            ToastUtil.show("请输入有效的验证码~");
        }
    }

    private static void checkInviteCode(Activity activity, String text, Popup popup,
                                        SimpleCallback onBindListener1, CompositeDisposable holder) {
        final String code = text;
        // The ApiCallback is given this popup's holder, so the request's subscription is tied to
        // the input dialog.
        FriendApi.getInstance().getMasterInfo(code)
                .subscribe(new ApiCallback<VmMasterInfo>(holder) {
                    @Override
                    public void onSuccess(VmMasterInfo o) {
                        // Because && binds tighter than ||, a result is rejected only when it is
                        // null or both nickname and photo are empty. One of the two is enough to
                        // continue.
                        if (o == null || StringUtil.isEmpty(o.nickName) && StringUtil.isEmpty(o.photoUrl)) {
                            ToastUtil.show("请输入有效的邀请码~");
                            return;
                        }
                        showMasterInfo(activity, o, code, popup, onBindListener1);
                    }
                });
    }

    /**
     * Opens a second popup over the input dialog and carries that dialog along as popupPrim. The
     * returned Popup is not used by checkInviteCode.
     */
    private static Popup showMasterInfo(Activity activity, VmMasterInfo info, String code,
                                        Popup popupPrim, SimpleCallback onBindListener) {
        return Popup.create(R.layout.__overlay_my_master)
                .setConfig(new PopConfig.Builder().setTitle("").build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindMasterInfo(popupPrim, code, onBindListener, info, activity, popup, view, holder);
                }).show(activity);
    }

    private static void bindMasterInfo(Popup popupPrim, String code,
                                       SimpleCallback onBindListener, VmMasterInfo info, Activity activity,
                                       Popup popup, View view, CompositeDisposable holder) {
        TextView myMasterName = (TextView) view.findViewById(R.id.my_master_name);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        TextView myMasterLevel = (TextView) view.findViewById(R.id.my_master_level);
        ImageView masterHead = (ImageView) view.findViewById(R.id.master_head);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView btn = (TextView) view.findViewById(R.id.btn);
        // The extra text line is cleared and the level view hidden, so only the nickname and
        // avatar describe the inviter.
        textView.setText("");
        btn.setOnClickListener(v -> {
            onBindMasterClick(popupPrim, popup, code, onBindListener, holder, v);
        });
        cancel.setOnClickListener(v -> {
            dismissDialog(popup, v);
        });
        myMasterName.setText(info.nickName);

        myMasterLevel.setVisibility(View.GONE);
        // The avatar is loaded from info.photoUrl, which may be empty when only a nickname came
        // back.
        Glide.with(activity).load(info.photoUrl).into(masterHead);
    }

    private static void dismissDialog(Popup popup, View view) {
        Popup.hide(popup);
    }

    private static void onBindMasterClick(Popup popupPrim, Popup popup, String code,
                                          SimpleCallback onBindListener, CompositeDisposable holder, View v) {
        bindMaster(popupPrim, popup, code, onBindListener, holder);
    }

    /**
     * Called with the master-info popup's holder, so this request is tied to the second dialog.
     */
    private static void bindMaster(Popup popupPrim, Popup popup, String code,
                                   SimpleCallback onBindListener, CompositeDisposable holder) {
        FriendApi.getInstance().bindMaster(code).subscribe(new ApiCallback<VmBindMaster>(holder) {
            @Override
            public void onSuccess(VmBindMaster o) {
                if (o.success) {
                    // invite_amount is saved with apply, which writes asynchronously; showWithdraw
                    // removes it again.
                    Pref.edit().putInt("invite_amount", o.amount).apply();
                    // Both dialogs are closed, the input one first, then the toast and the
                    // optional callback follow.
                    popupPrim.dismiss();
                    popup.dismiss();
                    ToastUtil.show("绑定邀请人成功~");
                    if (onBindListener != null) onBindListener.back();
                } else {
                    ToastUtil.show("请输入有效的邀请码~");
                }
            }

            @Override
            public void onFailure(ApiException e) {
                // Runs the base failure handling first and then shows the exception's display
                // message when one exists.
                super.onFailure(e);
                if (e != null && e.getDisplayMessage() != null)
                    ToastUtil.show(e.getDisplayMessage());
            }
        });
    }

    /**
     * 显示提现弹窗
     *
     * @param activity             上下文
     * @param availableAmountPrime 可提现金额
     * @param cb                   回调
     */
    public static void showWithdraw(Activity activity, int availableAmountPrime, SimpleCallback cb) {
        Popup.create(R.layout.__overlay_baishi)
                .setConfig(new PopConfig.Builder().setTitle("").build())
                .bind((popup, view, holder) -> {
                    bindWithdraw(cb, availableAmountPrime, popup, view, holder);
                }).show(activity);
        // The key is removed right after show is called, not when the user taps a button, so the
        // stored amount is consumed as soon as the dialog is requested.
        Pref.edit().remove("invite_amount").apply();
    }

    private static void bindWithdraw(SimpleCallback cb, int availableAmountPrime, Popup popup, View view, CompositeDisposable holder) {
        View.OnClickListener listener = v -> {
            onWithdrawClick(popup, cb, v);
        };
        view.findViewById(R.id.withdraw_btn).setOnClickListener(listener);
        view.findViewById(R.id.iv_close).setOnClickListener(listener);

        TextView title = (TextView) view.findViewById(R.id.amount);
        // Every ".00" in the formatted amount is removed, so a whole amount formatted as "5.00"
        // shows as "5", while "5.50" is unchanged.
        title.setText(MoneyUtils.format(availableAmountPrime).replace(".00", ""));
    }

    /**
     * Close only hides. Withdraw hides and then calls cb, which must be non-null.
     */
    private static void onWithdrawClick(Popup popup, SimpleCallback cb, View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                Popup.hide(popup);

                break;
            case R.id.withdraw_btn:
                Popup.hide(popup);
                cb.back();
                break;
        }
    }

    /**
     * 显示强制更新弹窗
     *
     * @param activity  上下文
     * @param desc      更新说明
     * @param title     标题
     * @param cb        确认回调
     * @param confirmCb 取消回调
     */
    public static void showUpgradeMust(Activity activity, String desc, String title, SimpleCallback cb,
                                       SimpleCallback confirmCb) {
        // Not cancelable, so one of the two buttons is the intended way out.
        Popup.create(R.layout.__upgrade_must)
                .setConfig(new PopConfig.Builder().setCancelable(false).build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindUpgradeMust(title, desc, cb, confirmCb, popup, view, holder);
                }).show(activity);
    }

    private static void bindUpgradeMust(String title, String desc, SimpleCallback cb,
                                        SimpleCallback confirmCb, Popup popup, View view, CompositeDisposable holder) {
        TextView details = (TextView) view.findViewById(R.id.upgrade_desc);
        TextView title1 = (TextView) view.findViewById(R.id.tv_title);

        // Concatenating with "" turns a null title or desc into the text "null" instead of
        // throwing.
        title1.setText("" + title);
        details.setText("" + desc);
        View btn = view.findViewById(R.id.btn);
        TextView exit = (TextView) view.findViewById(R.id.exit);
        View.OnClickListener listener = v -> {
            onUpgradeMustClick(cb, confirmCb, v);
        };
        btn.setOnClickListener(listener);
        exit.setOnClickListener(listener);
        TrackEvents.trackPageView("");
    }

    /**
     * Neither branch hides the popup, so it stays on screen after either button unless the
     * callback closes it. Both callbacks must be non-null.
     */
    private static void onUpgradeMustClick(SimpleCallback cb, SimpleCallback confirmCb, View v) {
        switch (v.getId()) {
            case R.id.btn:
                cb.back();
                break;
            case R.id.exit:
                confirmCb.back();
                break;
        }
    }

    /**
     * 显示普通升级弹窗
     *
     * @param activity        上下文
     * @param desc            更新说明
     * @param title           标题
     * @param upgradeListener 确认回调
     * @param cb              取消回调
     */
    public static void showUpgrade(Activity activity, String desc, String title, SimpleCallback upgradeListener, SimpleCallback cb) {
        // Cancelability is left at the builder default, unlike the forced upgrade dialog.
        Popup.create(R.layout.__upgrade)
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindUpgrade(title, desc, upgradeListener, cb, popup, view, holder);
                }).show(activity);
    }

    private static void bindUpgrade(String title, String desc, SimpleCallback upgradeListener, SimpleCallback cb, Popup popup, View view, CompositeDisposable holder) {
        TextView details = (TextView) view.findViewById(R.id.upgrade_desc);
        TextView title1 = (TextView) view.findViewById(R.id.tv_title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        View btn = view.findViewById(R.id.btn);

        title1.setText("" + title);
        details.setText("" + desc);
        View.OnClickListener listener = v -> {
            onUpgradeClick(upgradeListener, popup, cb, v);
        };

        cancel.setOnClickListener(listener);
        btn.setOnClickListener(listener);
        // The root view also gets the listener. Its id has no case in onUpgradeClick, so
        // background taps are swallowed.
        view.setOnClickListener(listener);
        TrackEvents.trackPageView("");
    }

    /**
     * Upgrade runs its callback and then hides. Cancel runs cb, hides, then records a click event.
     * Both callbacks must be non-null.
     */
    private static void onUpgradeClick(SimpleCallback upgradeListener, Popup popup, SimpleCallback cb, View v) {
        switch (v.getId()) {
            case R.id.btn:
                upgradeListener.back();
                Popup.hide(popup);
                break;
            case R.id.cancel:
                cb.back();

                Popup.hide(popup);
                TrackEvents.trackClick("", "");
                break;

        }
    }

    /**
     * 显示网络错误弹窗
     *
     * @param activity 上下文
     * @param callback 关闭回调
     */
    public static void showNetError(Activity activity, SimpleCallback callback) {
        // Not cancelable, so the close button is the intended way to dismiss it and run the
        // callback.
        Popup.create(R.layout.pop_net_error)
                .setConfig(new PopConfig.Builder().setTitle("").setCancelable(false).build())
                .setWindowStyle(2)
                .bind((popup, view, holder) -> {
                    bindNetError(activity, callback, popup, view, holder);
                }).show(activity);
    }

    private static void bindNetError(Activity activity, SimpleCallback callback, Popup popup, View view, CompositeDisposable holder) {
        View btn = view.findViewById(R.id.btn);
        View cancel = view.findViewById(R.id.cancel);
        btn.setOnClickListener(v -> {
            openSystemSettings(activity, v);
        });
        cancel.setOnClickListener(v -> {
            onNetErrorClose(popup, callback, v);
        });
    }

    /**
     * Opens the system settings screen while the popup stays showing, so it is still there when
     * the user returns.
     */
    private static void openSystemSettings(Activity activity, View v) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * Hides first, then runs the optional callback, so a null callback only closes the dialog.
     */
    private static void onNetErrorClose(Popup popup, SimpleCallback callback, View v) {
        Popup.hide(popup);
        if (callback != null) callback.back();
    }
}
