/*
 * Handles bookkeeping when a chat ends. It saves callback config entries, builds the last-message
 * payload for the waiter chat listener, and records a conversation's last message in the local
 * database. closeChatSendMsg pulls readable text out of JSON message content and falls back to the
 * raw string. saveLastMsg does its database work on a thread from NtThreadPools rather than the
 * caller's thread. The methods share no fields and reach only shared singletons such as
 * SDKCoreManager, NDbManger and the conversation manager.
 */
package cn.lorrolor.newchatwindow.mvp;

import android.content.res.Resources;
import android.text.TextUtils;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.dbcenter.NDbManger;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.waiterapi.NChat4Waiter;

import com.lorrolor.xnchatui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatModel {

    /**
     * Does nothing for a null or empty key. Otherwise it stores the key as the "group" callback
     * config, and stores intentData as "content" only when that is non-empty.
     */
    public void saveExitInfo(String urlKey,String intentData) {
        if (TextUtils.isEmpty(urlKey)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("group", urlKey);
            SDKCoreManager.getInstance().saveConfig("group",urlKey,"callback");
            if(!TextUtils.isEmpty(intentData)){
                SDKCoreManager.getInstance().saveConfig("content",intentData,"callback");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fills exitData with the message text, user type 6, the message type and the close flag, then
     * hands it to the waiter chat listener. Content holding "notText" is read as a JSON object; if
     * that fails, it is read as the "text" of the first element of a JSON array, parsed again as
     * an object. In both cases "fileName" wins over "imgName" when both exist. Other content is
     * read as a JSON array, so [{"text":"hi"}] gives "hi".
     */
    public void closeChatSendMsg(final JSONObject exitData, final NMsg message, boolean isOver) {
        try {
            String msg = message.msgContent;
            //判断消息类型，解析消息是否为json格式
            if (msg.contains("notText")) {
                try {
                    JSONObject js = new JSONObject(msg);
                    if (js.has("imgName")) {
                        msg = js.optString("imgName");
                    }
                    if (js.has("fileName")) {
                        msg = js.optString("fileName");
                    }
                } catch (Exception e1) {
                    // An error here falls through to the outer catch, which then uses the raw
                    // content.
                    msg = new JSONArray(message.msgContent).getJSONObject(0).optString("text");
                    JSONObject js = new JSONObject(msg);
                    if (js.has("imgName")) {
                        msg = js.optString("imgName");
                    }
                    if (js.has("fileName")) {
                        msg = js.optString("fileName");
                    }
                }
            } else {
                msg = new JSONArray(message.msgContent).getJSONObject(0).optString("text");
            }
            exitData.put("msg", msg);
        } catch (Exception e) {
            // If even the raw content cannot be stored, as with a null message, the listener is
            // never called.
            try {
                exitData.put("msg", message.msgContent);
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            exitData.put("usertype", 6);
            exitData.put("msgType", message.msgType);
            exitData.put("isCloseConversation",isOver);
            // A failure in any put or in the listener itself is only printed.
            NChat4Waiter.getInstance().chatListener.onLastMsg(exitData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages with a non-zero superMsgType are written through saveLastMsg with a label from
     * string resources: 12 picture, 14 video, 13 voice, 15 hypermedia, and 11 the message text.
     * Any other type gives an empty string. A null message or superMsgType 0 instead calls
     * upDateLastMsg with empty content, unless globalUtil is null or the conversation is queuing.
     */
    public void saveLastMsg(final GlobalUtil globalUtil, final NMsg message) {
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();
                if (NDbManger.getInstance().getNDBHelper() == null) {
                    return;
                }
                if (message != null && message.superMsgType != 0) {
                    // 自定义信息
                    if (message.sys == 1) {
                        return;
                    }
                    String content = "";
                    Resources res = GlobalUtilFactory.appContext.getResources();
                    if (message.msgType == 12) {
                        content = res.getString(R.string.nt_picture_message);
                    } else if (message.msgType == 14) {
                        content = res.getString(R.string.nt_video_message);
                    } else if (message.msgType == 13) {
                        content = res.getString(R.string.nt_voice_message);
                    } else if (message.msgType == 11) {
                        String msg = message.msgContent;
                        // Content given as a JSON array yields the first element's "text"; on a
                        // parse error the raw string is kept.
                        if (!TextUtils.isEmpty(msg) && msg.contains("text")) {
                            try {
                                msg = new JSONArray(msg)
                                        .getJSONObject(0).optString("text");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        content = msg;
                    } else if (message.msgType == 15) {
                        content = res.getString(R.string.nt_hypermedia_message);
                    }
                    // The write needs globalUtil.templateId, so a null GlobalUtil skips it after
                    // the label has been built.
                    if (globalUtil != null) {
                        NDbManger
                                .getInstance()
                                .getNDBHelper()
                                .saveLastMsg(globalUtil.templateId,
                                        conversationManager
                                                .templateName,
                                        conversationManager.waiterId,
                                        conversationManager.waitername,
                                        content,
                                        "0",
                                        message.msgTime + "",
                                        conversationManager.waiterIconUrl);
                    }
                } else {
                    if (globalUtil == null) {
                        return;
                    }
                    if (NDbManger.getInstance().getNDBHelper() == null) {
                        return;
                    }
                    if (conversationManager.isQueuing) {
                        return;
                    }
                    if (NDbManger.getInstance().getNDBHelper() != null) {
                        NDbManger
                                .getInstance().getNDBHelper().upDateLastMsg(globalUtil.templateId,
                                conversationManager.templateName,
                                NDbManger.getInstance().getCustListTableName(),
                                conversationManager.waiterId,
                                conversationManager.waitername,
                                "",
                                "",
                                3,
                                true);
                    }
                }
            }
        });

    }

}
