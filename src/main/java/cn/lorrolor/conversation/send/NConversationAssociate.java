package cn.lorrolor.conversation.send;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A conversation associate (cooperation) message: the agent hands the conversation to another
 * agent or group (transfer, coopType 3), or answers one (option: 1 cancel, 2 accept, 3 refuse).
 * Sent as message type 51 (request) or 52 (option).
 */
public class NConversationAssociate {

    public static final int MSG_REQUEST = 51;
    public static final int MSG_OPTION = 52;

    /** The target of a cooperation: type 1 = an agent, 2 = a group. */
    public static class NCooperateTargets {
        public String targetid;
        public int type;
    }

    /** The request body: converid, taskid, cooptype, the target and its shown name, reason. */
    public static JSONObject request(String converId, String taskId, String name, int coopType, String reason,
                                     NCooperateTargets targets) throws JSONException {
        JSONObject target = new JSONObject().put("targetid", targets.targetid).put("type", targets.type)
                .put("name", name == null ? "" : name);
        return new JSONObject().put("converid", converId == null ? "" : converId).put("msgtype", MSG_REQUEST)
                .put("taskid", taskId).put("cooptype", coopType).put("reason", reason == null ? "" : reason)
                .put("targets", new JSONArray().put(target));
    }

    /** The option body for an earlier request (same taskid). */
    public static JSONObject option(String converId, int option, String taskId, int coopType, String reason)
            throws JSONException {
        return new JSONObject().put("converid", converId == null ? "" : converId).put("msgtype", MSG_OPTION)
                .put("taskid", taskId).put("cooptype", coopType).put("option", option)
                .put("reason", reason == null ? "" : reason);
    }
}
