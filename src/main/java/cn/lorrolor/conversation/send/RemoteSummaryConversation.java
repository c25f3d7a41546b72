package cn.lorrolor.conversation.send;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The agent's summary of a conversation: the chosen summary items and a description (type 53). */
public class RemoteSummaryConversation {

    public static final int MSG_SUMMARY = 53;

    public static class NtSummary {
        public String id;
        public String content;
    }

    public static JSONObject body(String converId, List<NtSummary> summaries, String description)
            throws JSONException {
        JSONArray items = new JSONArray();
        for (NtSummary s : summaries) {
            items.put(new JSONObject().put("id", s.id).put("content", s.content));
        }
        return new JSONObject().put("converid", converId == null ? "" : converId).put("msgtype", MSG_SUMMARY)
                .put("summary", items).put("description", description == null ? "" : description);
    }
}
