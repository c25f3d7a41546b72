package cn.lorrolor.conversation.msgutil;

import org.json.JSONObject;

/** Fields of one IM chat message body, filled by its parser. */
public class BaseMsg {
    public String converid, messageid, message, templateId, touser, sourceurl;
    public long createat;
    public int msgtype, status_msg, sys, superMsgType;

    /** The parsed message as a JSON string (the database row's fields). */
    public String getMsg4DB() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("converid", converid);
            jo.put("messageid", messageid);
            jo.put("msgtype", msgtype);
            jo.put("message", message);
            jo.put("templateid", templateId);
            jo.put("touser", touser);
            jo.put("sourceurl", sourceurl);
            jo.put("createat", createat);
            jo.put("sys", sys);
            jo.put("superMsgType", superMsgType);
            jo.put("status", status_msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
