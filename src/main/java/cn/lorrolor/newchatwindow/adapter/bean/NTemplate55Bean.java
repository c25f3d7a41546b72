package cn.lorrolor.newchatwindow.adapter.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板55：物流节点。template_data 为 {tplData:{title, data:[{nodeDesc, nodeTime}]}}。
 */
public class NTemplate55Bean {

    public String title;
    /** 从不为 null */
    public List<FlowsBean> flowsBeanList = new ArrayList<>();

    public void parseData(String templateData) {
        flowsBeanList.clear();
        try {
            JSONObject tplData = new JSONObject(templateData).optJSONObject("tplData");
            if (tplData == null) {
                return;
            }
            title = tplData.optString("title");
            JSONArray data = tplData.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                FlowsBean flow = new FlowsBean();
                flow.nodeDesc = item.optString("nodeDesc");
                flow.nodeTime = item.optString("nodeTime");
                flowsBeanList.add(flow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class FlowsBean {
        public String nodeDesc;
        public String nodeTime;
    }
}
