package cn.lorrolor.newchatwindow.adapter.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板22：问题 + 选项。template_data 为 {message, cbData_:{cbData:{keys:[..]}},
 * tplData:{adImage, adUrl, data:[{optionName, answerType, optionIndex, optionValue}]}}。
 */
public class NTemplate22Bean {

    public String message;
    public String adImage;
    public String adUrl;
    /** cbData_ 对象的 JSON 文本，没有时为 null */
    public String cbData_;
    public List<OptionBean> optionList = new ArrayList<>();

    public void parseData(String templateData) {
        optionList.clear();
        try {
            JSONObject json = new JSONObject(templateData);
            message = json.optString("message");
            JSONObject cb = json.optJSONObject("cbData_");
            cbData_ = cb == null ? null : cb.toString();
            JSONObject tplData = json.optJSONObject("tplData");
            if (tplData == null) {
                return;
            }
            adImage = tplData.optString("adImage");
            adUrl = tplData.optString("adUrl");
            JSONArray data = tplData.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                OptionBean option = new OptionBean();
                option.optionName = item.optString("optionName");
                option.answerType = item.optString("answerType");
                option.optionIndex = item.optString("optionIndex");
                option.optionValue = item.optString("optionValue");
                optionList.add(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class OptionBean {
        public String optionName;
        public String answerType;
        public String optionIndex;
        public String optionValue;
    }
}
