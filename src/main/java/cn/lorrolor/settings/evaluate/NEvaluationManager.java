package cn.lorrolor.settings.evaluate;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.settings.VisitorSettingManager;

import com.lorrolor.nttools.NLogger.NLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Evaluation settings: the site's evaluation form (its title and the text of each score). */
public class NEvaluationManager {

    private static final NEvaluationManager INSTANCE = new NEvaluationManager();

    /** The form's title, null until loaded. */
    public volatile String title;
    /** The text shown for each score. */
    public final Map<Integer, String> scoreTexts = new ConcurrentHashMap<>();

    public static NEvaluationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the site's evaluation form from the settings service (blocking); false if it can't be
     * had. The site's evaluation switch comes with its window settings (enable_evaluate): those are
     * loaded too when they are not there yet.
     */
    public boolean getEvaluationConfigs(String siteId, String templateId) {
        VisitorSettingManager settings = VisitorSettingManager.getInstance();
        if (settings.chatWindowConfig == null) {
            settings.initSettingsInfo();
        }
        Map<String, String> server = SDKCoreManager.getInstance().getServer("聊窗设置");
        if (server == null || TextUtils.isEmpty(server.get("setting_server"))) {
            return false;
        }
        try {
            String url = server.get("setting_server") + "/evaluation/" + siteId
                    + (TextUtils.isEmpty(templateId) ? "" : "?templateId=" + templateId);
            JSONObject jo = new JSONObject(NHttpUitls.getInstance().doGet(url).get("10"));
            JSONObject data = jo.optInt("code") == 200 ? jo.optJSONObject("data") : null;
            if (data == null) {
                return false;
            }
            JSONArray options = data.optJSONArray("options");
            for (int i = 0; options != null && i < options.length(); i++) {
                scoreTexts.put(options.getJSONObject(i).optInt("score"), options.getJSONObject(i).optString("text"));
            }
            title = data.optString("title", "");
            return true;
        } catch (Exception e) {
            NLogger.t("评价配置").e("获取失败: " + e);
            return false;
        }
    }
}
