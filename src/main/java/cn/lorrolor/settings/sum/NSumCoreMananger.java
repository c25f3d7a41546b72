package cn.lorrolor.settings.sum;

import android.text.TextUtils;

import cn.lorrolor.conversationsum.bean.NSumAllBean;
import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;

import com.lorrolor.nttools.NLogger.NLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Conversation summary settings. */
public class NSumCoreMananger {

    private static final NSumCoreMananger INSTANCE = new NSumCoreMananger();

    public static NSumCoreMananger getInstance() {
        return INSTANCE;
    }

    /** The site's often used summary items (blocking). */
    public List<NConversationSummary> getSummaryOften(String siteId) {
        return getSummary(siteId, "often");
    }

    /** All the site's summary items, grouped (each group's items in its detail list; blocking). */
    public List<NConversationSummary> getSummaryEntire(String siteId) {
        return getSummary(siteId, "entire");
    }

    private List<NConversationSummary> getSummary(String siteId, String scope) {
        Map<String, String> server = SDKCoreManager.getInstance().getServer("聊窗设置");
        if (server == null || TextUtils.isEmpty(server.get("setting_server"))) {
            return new ArrayList<>();
        }
        try {
            String result = NHttpUitls.getInstance().doGet(server.get("setting_server") + "/summary/" + siteId
                    + "?scope=" + scope).get("10");
            JSONObject jo = new JSONObject(result);
            if (jo.optInt("code") == 200) {
                return parse(jo.optJSONArray("data"));
            }
        } catch (Exception e) {
            NLogger.t("会话总结").e("获取失败: " + e);
        }
        return new ArrayList<>();
    }

    private static List<NConversationSummary> parse(JSONArray items) {
        List<NConversationSummary> list = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            NConversationSummary summary = new NConversationSummary();
            summary.setSummaryid(item.optString("summaryid", ""));
            summary.setContent(item.optString("content", ""));
            JSONArray detail = item.optJSONArray("detailList");
            if (detail != null) {
                summary.setDetailList(Collections.<NSumAllBean>unmodifiableList(parse(detail)));
            }
            list.add(summary);
        }
        return list;
    }
}
