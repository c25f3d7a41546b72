/*
 * Full-screen real-name form that a touch outside cannot close. It takes a name and an ID card
 * number. Watchers on the two fields show or hide the clear buttons, hide error labels, keep the
 * submit button selected only while both trimmed fields have text, and strip the name down to
 * allowed Chinese characters. Submitting checks for empty fields, then ID validity, then an age of
 * at least 18, and only then calls UserApi.matchIdCard. Success closes the dialog; failure locks
 * the button behind a 16-second countdown, and the timer is cancelled when the view is destroyed.
 */
package com.wj.yyrs.about_cocos.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.helper.LogUtil;
import com.android.base.helper.SchedulerHelper;
import com.android.base.helper.SpanBuilder;
import com.android.base.helper.TimeHelper;
import com.android.base.helper.ToastUtil;
import com.android.base.helper.ViewUtils;
import com.wj.yyrs.R;
import com.wj.yyrs.about_cocos.base.BaseDialogFragment;
import com.wj.yyrs.remote.api.UserApi;
import com.wj.yyrs.remote.model.VmPushCardResult;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.utils.idcard.IdCardInfo;
import com.wj.yyrs.utils.idcard.IdCardValidator;

import java.util.concurrent.TimeUnit;

public class RealNameDialog extends BaseDialogFragment {
    /**
     * Each clear button is shown while its field has any text, and hidden when the field is empty.
     */
    private ImageView nameClearButton;
    private ImageView idClearButton;
    /**
     * 倒计时器
     */
    private CountDownTimer countDownTimer;
    /**
     * A regex class matching any character outside U+4E00 to U+9FA5. stripByPattern deletes such
     * characters from the name.
     */
    public static String NON_CHINESE_PATTERN = "[^\u4e00-\u9fa5]";

    public static RealNameDialog newInstance() {
        Bundle args = new Bundle();

        RealNameDialog fragment = new RealNameDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.pop_real_account;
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

        // A dialog recreated from saved state is dismissed, but the setup below still runs on its
        // views.
        if (savedInstanceState != null) {
            dismiss();
        }

        TextView tv_hint = findView(R.id.tv_hint);
        TextView tv_error_name = findView(R.id.tv_error_name);
        TextView tv_error_id = findView(R.id.tv_error_id);
        EditText et_input_name = findView(R.id.et_input_name);
        EditText et_input_id = findView(R.id.et_input_id);
        TextView tv_push = findView(R.id.tv_bt_push);
        nameClearButton = findView(R.id.iv_name_clear);
        idClearButton = findView(R.id.iv_id_clear);


        //设置输入密码形式！
        et_input_id.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Each red span runs from the phrase's index to that index plus the phrase length. For
        // example, "国家要求" starts at 2, so the span covers 2 to 6.
        CharSequence str2 = SpanBuilder.of("根据国家要求，游戏用户应进行实名认证我们将不存储您的个人信息！")
                .color(Color.parseColor("#FF1515"), "根据国家要求，游戏用户应进行实名认证我们将不存储您的个人信息！".indexOf("国家要求"),
                        "根据国家要求，游戏用户应进行实名认证我们将不存储您的个人信息！".indexOf("国家要求") + 4)
                .color(Color.parseColor("#FF1515"), "根据国家要求，游戏用户应进行实名认证我们将不存储您的个人信息！".indexOf("不存储"),
                        "根据国家要求，游戏用户应进行实名认证我们将不存储您的个人信息！".indexOf("不存储") + 3)
                .build();
        tv_hint.setText(str2);
        bindInputListeners(et_input_name, et_input_id, tv_push, tv_error_name, tv_error_id);

        // The checks run in order, and only the first failure is reported: empty name, empty ID,
        // invalid ID, then age. An age of exactly 18 passes.
        tv_push.setOnClickListener(v -> {
            if (TextUtils.isEmpty(et_input_name.getText().toString().trim())) {
                tv_error_name.setVisibility(View.VISIBLE);
                ToastUtil.show("请填写姓名");
            } else if (TextUtils.isEmpty(et_input_id.getText().toString().trim())) {
                tv_error_id.setVisibility(View.VISIBLE);
                ToastUtil.show("请填写身份证号码");
            } else {
                String idCardNumber = et_input_id.getText().toString().trim();
                String realName = et_input_name.getText().toString().trim();
                if (new IdCardValidator().isValid(idCardNumber)) {
                    //大于--18岁
                    int age = new IdCardInfo(idCardNumber).getAge();
                    if (age < 18) {
                        ToastUtil.show("未成年用户限制使用～");
                    } else {
                        pushRealNameCard(tv_push, disposable, idCardNumber, realName);
                    }
                } else {
                    ToastUtil.show("证件号码有误，未完成实名认证");
                }
            }
        });
    }

    /**
     * <h2>实名认证</h2>
     */
    private void pushRealNameCard(TextView tv_push, io.reactivex.disposables.CompositeDisposable disposable, String idCardNumber, String realName) {
        ToastUtil.show("实名认证中请稍等~");
        // The result is held back by 1 second before the scheduler transformer is applied. The
        // toast shown above appears while the request waits.
        UserApi.getInstance()
                .matchIdCard(idCardNumber, realName)
                .delay(1L, TimeUnit.SECONDS)
                .compose(SchedulerHelper.transformer())
                .subscribe(new ApiCallback<VmPushCardResult>(disposable) {
                    @Override
                    public void onSuccess(VmPushCardResult vmPushCardResult) {
                        LogUtil.print("当前结果===" + vmPushCardResult.toString() + "==" + Thread.currentThread().getName());
                        // A non-empty server message is shown on success and on failure alike.
                        if (!TextUtils.isEmpty(vmPushCardResult.message)) {
                            ToastUtil.show(vmPushCardResult.message);
                        }
                        if (vmPushCardResult.success) {
                            dismiss();
                        }else {
                            // The button stays disabled and unselected until the countdown's
                            // onFinish restores it.
                            tv_push.setEnabled(false);
                            tv_push.setSelected(false);
                            startCountDown(tv_push);
                        }
                    }
                });

    }

    private void startCountDown(TextView tv_push) {
        // Any running timer is cancelled first, so two countdowns never write to the button at
        // once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs for 16000 ms and ticks about every 1000 ms. On each tick the label shows the
        // remaining time formatted by TimeHelper.
        countDownTimer = new CountDownTimer(16000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String s = TimeHelper.formatMillis(millisUntilFinished);
                if (tv_push != null) {
                    tv_push.setText(s);
                }

            }

            @Override
            public void onFinish() {
                if (tv_push != null) {
                    tv_push.setText("提交");
                    // The button is selected again even if the fields were cleared in the
                    // meantime. The next text change recomputes the selection.
                    tv_push.setSelected(true);
                    tv_push.setEnabled(true);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 绑定输入监听器
     */
    private void bindInputListeners(EditText et_input_name, EditText et_input_id, TextView tv_push, TextView tv_error_name, TextView tv_error_id) {
        // 为清除按钮设置点击事件
        nameClearButton.setOnClickListener(v -> {
            // 清除姓名输入框的文本
            clearNameField(et_input_name, v);
        });

        // 为ID清除按钮设置点击事件
        idClearButton.setOnClickListener(v -> {
            // 清除身份证号输入框的文本
            clearIdField(et_input_id, v);
        });
        et_input_name.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear-button visibility uses the raw text, but the submit state uses trimmed
                // text. A name of only spaces therefore shows the clear button but does not select
                // submit.
                if (!s.toString().isEmpty()) {
                    tv_error_name.setVisibility(View.INVISIBLE);
                    ViewUtils.show(nameClearButton);
                } else {
                    ViewUtils.hide(nameClearButton);
                }
                String realName = et_input_name.getText().toString().trim();
                String idCard = et_input_id.getText().toString().trim();
                // Selection only changes the button's look. The click handler runs its own
                // empty-field checks regardless.
                tv_push.setSelected(!realName.isEmpty() && !idCard.isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
                //去除空格，只需要判断name
                String name = s.toString().trim();
                // The name is trimmed first, and characters outside the Chinese range are removed.
                // The listed characters are then removed as well. For example, "Li 李" becomes "李".
                String tempI = stripByPattern(NON_CHINESE_PATTERN, name);
                String othersChar = "[\u72ad\u51f5\u5ddb\u5196\u6c35\u5ef4\u7e9f\u8ba0\u793b\u4ebb\u9485\u5b80\u4ea0\u5fc4\u8fb6\u5f0b\u9963\u5202\u961d\u51ab\u5369\u7592\u8279\u758b\u8c78\u5182\u5338\u624c\u4e2c\u5c6e\u8864\u52f9\u5f73\u5f61]";
                String realName = stripByPattern(othersChar, tempI);
                // Comparison is made against the trimmed text. So " 李" trims to "李", matches its
                // stripped form, and is left in the field with its leading space.
                boolean equals = TextUtils.equals(name, realName);
                if (!equals) {
                    name = realName;
                }
                if (!equals) {
                    // The watcher is detached while the Editable is replaced, so the replacement
                    // does not call afterTextChanged again on this watcher.
                    et_input_name.removeTextChangedListener(this);
                    s.replace(0, s.length(), name.trim());
                    et_input_name.addTextChangedListener(this);
                }
            }
        });

// 创建一个TextWatcher来监听文本的改变
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 输入文本发生变化之前的操作
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入文本发生变化时的操作
                // 根据实际情况调整是否显示或隐藏清除按钮
                if (!s.toString().isEmpty()) {
                    // Mirrors the name watcher's onTextChanged for the ID field. The ID text
                    // itself is not filtered.
                    tv_error_id.setVisibility(View.INVISIBLE);
                    ViewUtils.show(idClearButton);
                } else {
                    ViewUtils.hide(idClearButton);
                }
                String realName = et_input_name.getText().toString().trim();
                String idCard = et_input_id.getText().toString().trim();
                tv_push.setSelected(!realName.isEmpty() && !idCard.isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入文本发生变化之后的操作
            }
        };

// 将TextWatcher添加到身份证号输入框
        et_input_id.addTextChangedListener(textWatcher);

    }

    private static void clearNameField(EditText et_input_name, View v) {
        // Setting empty text fires the field's watchers, which hide the clear button and deselect
        // submit.
        et_input_name.setText("");
    }

    private static void clearIdField(EditText et_input_id, View v) {
        et_input_id.setText("");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so they no longer write to the button of a destroyed view.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    // 使用正则表达式去除匹配模式的字符
    public String stripByPattern(String pattern, String input) {
        // replaceAll reads the pattern as a regex and removes every match.
        return input.replaceAll(pattern, "");
    }
}
