package cn.lorrolor.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.settings.evaluate.NEvaluationManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

import org.json.JSONObject;

/**
 * The visitor's evaluation of the conversation: a score of 1 to 5 (with the text the site's
 * evaluation form gives it) and an optional note, sent to
 * the conversation as message type 54; extra "evatype" tells whether the agent invited it (1) or
 * the window is closing (2). A missing score is refused.
 */
public class EvaluationActivity extends Activity {

    public static final int MSG_EVALUATION = 54;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nt_activity_evaluation);
        findViewById(R.id.rl_evaluation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final NEvaluationManager form = SDKCoreManager.getInstance().getSettings().getEvaluation();
        final TextView scoreText = (TextView) findViewById(R.id.tv_evaluation_score);
        ((RatingBar) findViewById(R.id.rb_evaluation)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                scoreText.setText(form.scoreTexts.get((int) rating));
            }
        });
        if (form.title == null) {
            NtThreadPools.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {
                    GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
                    if (form.getEvaluationConfigs(GlobalUtilFactory.siteId, util == null ? null : util.templateId)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTitle(form.title);
                            }
                        });
                    }
                }
            });
        } else {
            showTitle(form.title);
        }
        findViewById(R.id.btn_evaluation_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_evaluation_tip)).setText(title);
        }
    }

    private void submit() {
        int score = (int) ((RatingBar) findViewById(R.id.rb_evaluation)).getRating();
        if (score <= 0) {
            ToastUtils.getInstance().showToast(this, getString(R.string.nt_evaluation_need_score));
            return;
        }
        String note = ((EditText) findViewById(R.id.et_evaluation_content)).getText().toString().trim();
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        try {
            JSONObject body = new JSONObject()
                    .put("converid", util == null || util.converId == null ? "" : util.converId)
                    .put("msgtype", MSG_EVALUATION)
                    .put("evatype", getIntent().getIntExtra("evatype", 0))
                    .put("evaluation", new JSONObject().put("score", score).put("content", note));
            if (SDKCoreManager.getInstance().publishBody(body) == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ConversationInfo info = NSDKMsgUtils.getInstance().getCurrentConversationInfo();
        if (info != null) {
            info.evaluated = 1;
        }
        setResult(RESULT_OK);
        finish();
    }
}
