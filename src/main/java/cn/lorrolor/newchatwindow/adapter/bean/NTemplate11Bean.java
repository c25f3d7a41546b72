package cn.lorrolor.newchatwindow.adapter.bean;

import cn.lorrolor.utils.entity.NMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板11：富文本 + 图片。template_data 为 {tplData:{data:[{type,content}]}}，type 1 文字（HTML），2 图片地址。
 */
public class NTemplate11Bean {

    public List<DataMode> listData = new ArrayList<>();

    public NTemplate11Bean parseMsg(NMsg msg) {
        listData.clear();
        try {
            JSONObject tplData = new JSONObject(msg.template_data).optJSONObject("tplData");
            JSONArray data = tplData == null ? null : tplData.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                DataMode mode = new DataMode();
                mode.type = item.optInt("type");
                mode.content = item.optString("content");
                listData.add(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public static class DataMode {
        public int type;
        public String content;
    }
}
