package cn.lorrolor.leavemsg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.settings.VisitorSettingManager;
import cn.lorrolor.settings.leavemsg.LeaveMsgConfig;
import cn.lorrolor.settings.leavemsg.LeaveMsgSettingBody;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The leave-message form: one field per shown entry of the site's LeaveMsgConfig (its value as
 * the hint); an empty required field is refused with the entry's message, else the form goes to
 * the leave-message service, and the screen closes once the service took it; when it didn't, a
 * toast says so and the form stays.
 */
public class LeaveMsgActivity extends Activity {

    private final List<LeaveMsgSettingBody> fields = new ArrayList<>();
    private final List<EditText> inputs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nt_activity_leavemsg);
        findViewById(R.id.rl_leavemsg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        TextView notice = (TextView) findViewById(R.id.tv_leavemsg_notice);
        notice.setText(util == null ? null : util.leaveMsgNotice);
        notice.setVisibility(util == null || TextUtils.isEmpty(util.leaveMsgNotice) ? View.GONE : View.VISIBLE);

        LeaveMsgConfig config = SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().leaveMsgConfig;
        ViewGroup list = (ViewGroup) findViewById(R.id.ll_leavemsg_fields);
        if (config != null && config.leaveMsgSettingList != null) {
            for (LeaveMsgSettingBody body : config.leaveMsgSettingList) {
                if (body.show != 1) {
                    continue;
                }
                View item = LayoutInflater.from(this).inflate(R.layout.nt_leavemsg_field_item, list, false);
                ((TextView) item.findViewById(R.id.tv_leavemsg_field_title)).setText(body.required == 1 ? body.title + " *" : body.title);
                EditText input = (EditText) item.findViewById(R.id.et_leavemsg_field);
                input.setHint(body.value);
                list.addView(item);
                fields.add(body);
                inputs.add(input);
            }
        }
        findViewById(R.id.btn_leavemsg_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final JSONObject param = new JSONObject();
        try {
            JSONObject values = new JSONObject();
            for (int i = 0; i < fields.size(); i++) {
                String text = inputs.get(i).getText().toString().trim();
                if (fields.get(i).required == 1 && TextUtils.isEmpty(text)) {
                    ToastUtils.getInstance().showToast(this, fields.get(i).message);
                    inputs.get(i).requestFocus();
                    return;
                }
                values.put(fields.get(i).title, text);
            }
            GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
            param.put("userid", SDKCoreManager.getInstance().getNtid());
            param.put("templateid", util == null || util.templateId == null ? "" : util.templateId);
            param.put("fields", values);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    Map<String, String> result = VisitorSettingManager.getInstance().sendLeaveMsg(param.toString());
                    sent = new JSONObject(result.get("10")).optInt("code") == 200;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean done = sent;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.getInstance().showToast(LeaveMsgActivity.this,
                                getString(done ? R.string.nt_leavemsg_success : R.string.nt_leavemsg_fail));
                        if (done) {
                            finish();
                        }
                    }
                });
            }
        });
    }
}
