package cn.lorrolor.settings.fastR;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;

import com.lorrolor.nttools.NLogger.NLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fast responses of the site. */
public class NFastResponseManager {

    private static final NFastResponseManager INSTANCE = new NFastResponseManager();

    public static NFastResponseManager getInstance() {
        return INSTANCE;
    }

    /**
     * The site's fast responses, or the shop's when shopId is given, from the settings service
     * (blocking); an empty list when they can't be had.
     */
    public List<NFastResponseBean> getFastRespones(String siteId, String templateId, String shopId) {
        List<NFastResponseBean> list = new ArrayList<>();
        Map<String, String> server = SDKCoreManager.getInstance().getServer("聊窗设置");
        if (server == null || TextUtils.isEmpty(server.get("setting_server"))) {
            return list;
        }
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId == null ? "" : shopId);
        if (!TextUtils.isEmpty(templateId)) {
            params.put("templateId", templateId);
        }
        try {
            String result = NHttpUitls.getInstance().doGet(server.get("setting_server") + "/fastResponse/" + siteId, params).get("10");
            JSONObject jo = new JSONObject(result);
            JSONArray groups = jo.optInt("code") == 200 ? jo.optJSONArray("data") : null;
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                NFastResponseBean bean = new NFastResponseBean();
                bean.groupName = g.optString("groupName", "");
                bean.fastResponses = new ArrayList<>();
                JSONArray items = g.optJSONArray("fastResponses");
                for (int j = 0; items != null && j < items.length(); j++) {
                    NFastResponseChildren child = new NFastResponseChildren();
                    child.title = items.getJSONObject(j).optString("title", "");
                    child.response = items.getJSONObject(j).optString("response", "");
                    bean.fastResponses.add(child);
                }
                list.add(bean);
            }
        } catch (Exception e) {
            NLogger.t("常用话术").e("获取失败: " + e);
        }
        return list;
    }
}
