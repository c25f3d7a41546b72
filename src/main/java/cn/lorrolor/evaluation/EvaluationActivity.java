package cn.lorrolor.evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

import org.json.JSONObject;

/**
 * The visitor's evaluation of the conversation: a score of 1 to 5 and an optional note, sent to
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
        findViewById(R.id.btn_evaluation_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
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
