package cn.lorrolor.newchatwindow.adapter.bean;

import org.json.JSONObject;

/**
 * 模板44：文字 + 按钮。template_data 为 {message, tplData:{btnText, url}}。
 */
public class NTemplate44Bean {

    public String message;
    public String btnText;
    public String url;

    public void parseData(String templateData) {
        try {
            JSONObject json = new JSONObject(templateData);
            message = json.optString("message");
            JSONObject tplData = json.optJSONObject("tplData");
            if (tplData != null) {
                btnText = tplData.optString("btnText");
                url = tplData.optString("url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
