package cn.lorrolor.newchatwindow.adapter.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板33：商品列表。template_data 为 {message, cbData_, tplData:{data:[{wareId, imagePath, price, wareName, wareUrl}]}}。
 */
public class NTemplate33Bean {

    public String message;
    /** cbData_ 对象的 JSON 文本，没有时为 null */
    public String cbData_;
    public List<DataBean> dataBeanList = new ArrayList<>();

    public void parseData(String templateData) {
        dataBeanList.clear();
        try {
            JSONObject json = new JSONObject(templateData);
            message = json.optString("message");
            JSONObject cb = json.optJSONObject("cbData_");
            cbData_ = cb == null ? null : cb.toString();
            JSONObject tplData = json.optJSONObject("tplData");
            JSONArray data = tplData == null ? null : tplData.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                DataBean bean = new DataBean();
                bean.wareId = item.optInt("wareId");
                bean.imagePath = item.optString("imagePath");
                bean.price = item.optString("price");
                bean.wareName = item.optString("wareName");
                bean.wareUrl = item.optString("wareUrl");
                dataBeanList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class DataBean {
        public int wareId;
        public String imagePath;
        public String price;
        public String wareName;
        public String wareUrl;
    }
}
