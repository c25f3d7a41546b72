/*
 * Fetches a guest's conversation list and one conversation's message history from the server that
 * SDKCoreManager names, turns the JSON replies into NConverListBean and NMsg objects, and hands
 * them to a single registered InteractHistoryListener. For history, getHistoryMsgByConverid clears
 * the shared messageList and passes each element to parserPerMessage, which appends one or more
 * NMsg per server message. handleMessageList then sorts the list by time and notifies the
 * listener. Because there is one shared instance with one list, history requests that overlap use
 * the same list. Set the listener before fetching, or parsed results are dropped.
 */
package cn.lorrolor.interacHistory;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.hypermedia.parser.HyperMsgManager;
import cn.lorrolor.interacHistory.bean.NConverListBean;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.richtext.RichTextBean;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.nttools.NLogger.NLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NtInteractMananger {

    /**
     * Collects the parsed messages of the current history request. It is passed to the listener as
     * this same instance, so the next history request clears what the listener is holding.
     */
    private List<NMsg> messageList = new ArrayList<>();
    /**
     * Public, so it can be assigned directly as well as through the setter. While it is null, both
     * fetch methods parse the reply and discard the result.
     */
    public InteractHistoryListener listener;

    private static NtInteractMananger instance;

    private NtInteractMananger() {

    }

    /**
     * Creates the instance lazily on first use. The second null check runs under the class lock,
     * so two threads that both pass the first check still build only one instance.
     */
    public static NtInteractMananger getInstance() {
        if (instance == null) {

            synchronized (NtInteractMananger.class) {
                if (instance == null) {
                    instance = new NtInteractMananger();
                }
            }

        }
        return instance;
    }

    /**
     * Asks for at most five conversations (count=5) for the guest on this site, sending the SDK
     * token as the action parameter. The listener is called only when the body parses and code is
     * 200; an empty body, another code, or any exception gives no callback.
     */
    public void getCoversationListByUserid(String siteid, String nameatached) {


        String domain = SDKCoreManager.getInstance().getServer("会话列表").get("nCrocodileServer");


        String url = domain + "/conversation/convers/list?siteId=" + siteid + "&guestId=" + nameatached + "&count=5";

        Map<String, String> param = new HashMap<String, String>();

        param.put("action", SDKCoreManager.getInstance().getToken());

        Map<String, String> response = NHttpUitls.getInstance().doGet(url, param);

        NLogger.t("会话列表").i("获取某个人会话列表的url: %s; 结果： %s", url, response.toString());
        // The reply body is read from the response map entry under key "10". If it is missing or
        // empty, nothing is parsed.
        String result = response.get("10");
        if (!TextUtils.isEmpty(result)) {

            try {

                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");


                if (code == 200) {
                    JSONArray data = object.optJSONArray("data");
                    List<NConverListBean> converlist = new ArrayList<NConverListBean>();
                    for(int i=0;i<data.length();i++){
                        JSONObject obj = data.getJSONObject(i);
                        NConverListBean bean = new NConverListBean();
                        bean.type = obj.optInt("type");
                        bean.converid = obj.optString("converid");
                        // starttime is multiplied by 1000, so 5 becomes 5000, the millisecond
                        // scale that getTimeWithYear formats.
                        bean.startTime = obj.optLong("starttime") * 1000;

                        converlist.add(bean);
                    }


                    if (listener != null) {
                        listener.notifyConversationList(converlist);
                    }


                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    /**
     * page, per_page and order are put into the URL unchanged. Unlike the conversation list, this
     * request sends no token parameter. The listener gets the sorted list only when code is 200.
     */
    public void getHistoryMsgByConverid(String siteid, String converid, int indexpage, int count, int order) {


        String domain = SDKCoreManager.getInstance().getServer("历史消息").get("nCrocodileServer");

        String url = domain + "/conversation/message/list?siteId=" + siteid
                + "&conversationId=" + converid
                + "&page=" + indexpage
                + "&per_page=" + count
                + "&order=" + order;

        // The list is cleared before the request, so a failed request leaves it empty instead of
        // holding the previous conversation's messages. In that case the listener is not notified.
        messageList.clear();
        Map<String, String> response = NHttpUitls.getInstance().doGet(url);
        NLogger.t("业务层历史消息").i("获取历史消息的url: %s; 结果：%s", url, response.toString());

        String result = response.get("10");
        if (!TextUtils.isEmpty(result)) {

            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");

                if (code == 200) {


                    // getJSONArray throws if data is absent, which jumps to the catch and skips
                    // the notification.
                    JSONArray data = object.getJSONArray("data");
                    int len = data.length();

                    for (int i = 0; i < len; i++) {
                        JSONObject j_data = data.getJSONObject(i);

                        // parserPerMessage catches its own exceptions, so one malformed element is
                        // dropped without stopping the loop.
                        parserPerMessage(j_data);
                    }

                    handleMessageList();

                }

            } catch (Exception e) {

                e.printStackTrace();

            }


        }


    }

    private void handleMessageList() {
        // Collections.sort is stable, so messages with equal msgTime keep their parse order. Image
        // parts split from a rich-text message are stamped createat minus 2, so they sort before
        // its text: 998 comes before 1000.
        Collections.sort(messageList, new Comparator<NMsg>() {
            @Override
            public int compare(NMsg lhs, NMsg rhs) {
                // The list is ordered by ascending msgTime.
                return Long.compare(lhs.msgTime, rhs.msgTime);

            }
        });


        if (listener != null) {
            listener.notifyMessageList(messageList);
        }


    }


    /**
     * Replaces any earlier listener. Passing null turns notifications off.
     */
    public void setInteractHistoryListener(InteractHistoryListener listener) {
        this.listener = listener;
    }

    public interface InteractHistoryListener {

        void notifyConversationList(List<NConverListBean> list);

        void notifyMessageList(List<NMsg> list);

    }


    /**
     * Converts one server message into zero or more NMsg entries appended to messageList. Missing
     * fields fall back to msgtype 11, sys -1 and createat 0. Each type branch fills its own fields
     * and calls findSuperMsgType; the shared tail then stamps createat and appends. An exception
     * anywhere prints the trace and drops that message.
     */
    private void parserPerMessage(JSONObject message) {


        if (message != null) {
            try {

                String converid = message.optString("converid", "");
                String messageid = message.optString("messageid", "");
                long createax = message.optLong("createat", 0);
                int msgtype = message.optInt("msgtype", 11);
                int sys = message.optInt("sys", -1);

                String fromuserName = "";
                int fromuser_type = 1;
                NMsg msg = null;
                GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
                // Without a GlobalUtil there are no cache directories for local paths, so the
                // method returns before anything is added.
                if (globalUtil == null) {
                    return;
                }

                // fromuser_type stays 1 when fromuser is absent or unreadable. If fromuser has no
                // type, optInt gives 0, which findSuperMsgType treats like any other value that is
                // not 2.
                if (message.has("fromuser")) {
                    try {
                        JSONObject object = message.getJSONObject("fromuser");
                        fromuser_type = object.optInt("type");
                        fromuserName = object.optString("showname", "");
                    } catch (Exception e) {
                        fromuser_type = 1;
                    }
                }


                String messageContext = message.optString("message", "");

                if (11 == msgtype) {

                    // Tags are stripped only when both paragraph tags are present. For example,
                    // "<p>hi<br></p>" becomes "hi", while "hi<br>" is left unchanged.
                    if (messageContext.contains("<p>") && messageContext.contains("</p>")) {

                        messageContext = messageContext.replace("<p>", "");
                        messageContext = messageContext.replace("</p>", "");
                        messageContext = messageContext.replace("<br>", "");
                        messageContext = messageContext.replace("</br>", "");

                    }


                    RichTextBean textBean = new RichTextBean();
                    JSONArray array = textBean.parseRichText(messageContext);

                    msg = new NMsg();
                    msg.msgType = 11;

                    msg.superMsgType = 2;
                    msg.msgID = messageid;
                    msg.userName = fromuserName;
                    msg.sys = sys;
                    msg.converID = converid;

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String richType = object.optString("richType");
                        if (richType.equals("image")) {//对混合消息进行解析，提取照片，替换原有的图文消息


                            // Each image part becomes its own type-12 message. Its id is messageid
                            // followed by the MD5 of the image URL, so several images in one
                            // message get distinct ids, and its cached name is that MD5 plus
                            // ".png".
                            String imgurl = object.optString("data");

                            NMsg msgInfo = new NMsg();
                            msgInfo.msgType = 12;

                            msgInfo.picName = MD5Util.encode(imgurl) + ".png";
                            msgInfo.msgID = messageid + MD5Util.encode(imgurl);
                            msgInfo.thumbPath = GlobalUtilFactory.getGlobalUtil().picthumbdir + msgInfo.picName;

                            msgInfo.msgContent = msgInfo.picName;
                            msgInfo.thumbUrl = imgurl;
                            msgInfo.sourceUrl = imgurl;

                            msgInfo.filePath = msgInfo.thumbPath;
                            msgInfo.filesize = String.valueOf(0);
                            msgInfo.extension = "";
                            msgInfo.sys = sys;

                            msgInfo.superMsgType = 2;
                            msgInfo.userName = fromuserName;
                            // Two less than createat, so the ascending sort places the images
                            // before the remaining text of the same message: a createat of 1000
                            // gives 998.
                            msgInfo.msgTime = createax - 2;
                            msgInfo.converID = converid;

                            msgInfo.sendStatus = 1;

                            findSuperMsgType(msgInfo, fromuser_type);

                            // For example, with [text, image, image], removing index 1 shifts the
                            // second image down to index 1. The decrement followed by the loop's
                            // increment then checks index 1 again.
                            array.remove(i);
                            // the next element has moved to index i
                            i--;

                            messageList.add(msgInfo);


                        }

                    }


                    // If the message held only images, no text entry is added. The split-out image
                    // messages are already in messageList and stay there.
                    if (array.length() == 0) {

                        return;

                    }
                    msg.msgContent = array.toString();


                    msg.sendStatus = 1;


                    findSuperMsgType(msg, fromuser_type);


                } else if (12 == msgtype) {

                    // The cache name is the last path segment of the message text. If that is
                    // empty, or sourceurl is the text "null", it falls back to the MD5 of url plus
                    // ".png". The thumbnail path and the full-size path use the same name in
                    // different directories.
                    String imgurl = message.optString("url");
                    String sourceurl = message.optString("sourceurl");
                    messageContext = fileNameOf(messageContext);
                    if (TextUtils.isEmpty(messageContext) || "null".equalsIgnoreCase(sourceurl)) {
                        messageContext = MD5Util.encode(imgurl) + ".png";
                    }

                    String thumbPath = globalUtil.picthumbdir + messageContext;
                    String filePath = globalUtil.picdir + messageContext;

                    String size = message.optString("size");
                    String extension = message.optString("extension");
                    msg = new NMsg();
                    msg.msgType = 12;
                    msg.msgID = messageid;
                    msg.picName = messageContext;
                    msg.msgContent = msg.picName;
                    msg.thumbPath = thumbPath;
                    msg.thumbUrl = imgurl;
                    msg.sourceUrl = sourceurl;
                    msg.filePath = filePath;
                    msg.filesize = size;
                    msg.extension = extension;
                    msg.sys = sys;
                    msg.superMsgType = 2;
                    msg.userName = fromuserName;
                    msg.converID = converid;
                    msg.sendStatus = 1;

                    findSuperMsgType(msg, fromuser_type);


                } else if (13 == msgtype) {
                    // sourceurl falls back to url when it is empty or "null". The cache name falls
                    // back to the MD5 of sourceurl plus ".mp3", and the local audio path is stored
                    // in thumbPath.
                    String sourceurl = message.optString("sourceurl");
                    String imgurl = message.optString("url");
                    if (TextUtils.isEmpty(sourceurl) || "null".equalsIgnoreCase(sourceurl)) {
                        sourceurl = message.optString("url");
                    }
                    messageContext = fileNameOf(messageContext);
                    if (TextUtils.isEmpty(messageContext) || "null".equalsIgnoreCase(sourceurl)) {
                        messageContext = MD5Util.encode(sourceurl) + ".mp3";
                    }


                    String thumbPath = globalUtil.audiodir + messageContext;

                    String size = message.optString("size");

                    int duration = message.optInt("duration");
                    msg = new NMsg();
                    msg.msgType = 13;

                    msg.msgID = messageid;
                    msg.picName = messageContext;
                    msg.msgContent = msg.picName;
                    msg.thumbUrl = imgurl;
                    msg.thumbPath = thumbPath;
                    msg.filesize = size;
                    msg.duration = duration;
                    msg.sys = sys;
                    msg.superMsgType = 2;
                    msg.userName = fromuserName;
                    msg.converID = converid;


                    msg.sendStatus = 1;


                    findSuperMsgType(msg, fromuser_type);


                } else if (14 == msgtype) {//我发送短视频给对方，或者对方发送短视频给我


                    //视频相关的

                    String videourl = message.optString("url");
                    String sourceurl = message.optString("sourceurl");
                    int duration = message.optInt("duration");
                    msg = new NMsg();
                    msg.msgID = messageid;//服务器返回的消息id
                    msg.userName = fromuserName;
                    msg.msgType = 14;
                    msg.thumbUrl = videourl;
                    msg.sourceUrl = sourceurl;
                    msg.duration = duration;
                    // All three local names come from the MD5 of url, so the same URL always maps
                    // to the same cached files. sourceurl plays no part in naming.
                    msg.picPath = globalUtil.picthumbdir + MD5Util.encode(msg.thumbUrl) + ".jpg";
                    msg.videoPath = globalUtil.videodir + MD5Util.encode(msg.thumbUrl) + ".mp4";
                    msg.msgContent = MD5Util.encode(msg.thumbUrl);
                    msg.sendStatus = 1;
                    msg.converID = converid;
                    msg.sys = sys;

                    findSuperMsgType(msg, fromuser_type);


                } else if (15 == msgtype) {

                    HyperMsgManager hypermanager = new HyperMsgManager();
                    JSONObject object = hypermanager.parserHyperMsg(message);


                    msg = new NMsg();
                    msg.userName = fromuserName;
                    msg.msgType = 15;
                    msg.msgID = messageid;
                    msg.sys = sys;
                    msg.converID = converid;
                    msg.sendStatus = 1;

                    // When template_auto is 1, only the template fields are copied. Otherwise,
                    // positions 10 and 11 leave position, the hyper fields and msgContent unset.
                    if (object.has("template_auto") && 1 == object.optInt("template_auto")) {
                        msg.template_auto = 1;
                        msg.xn_cmtid = object.optInt("xn_cmtid");
                        msg.position = object.optInt("position");
                        msg.template_data = object.optString("template_data");
                    } else {

                        int position = object.optInt("position");
                        String hyperurl = object.optString("hyperurl");
                        String hyperhtml = object.optString("hyperhtml");

                        if (position == 10) {//这个位置不填充内容

                        } else if (position == 11) {//这个位置不填充内容

                        } else {


                            msg.position = position;
                            String content = object.optString("message");
                            // For example, "a##b##c" gives hypertext "b". With no "##", both
                            // hypertext and msgContent stay unset.
                            String[] textContent = content.split("##");
                            msg.hyperurl = hyperurl;
                            msg.hyperhtml = hyperhtml;
                            if (textContent.length > 1) {
                                msg.hypertext = textContent[1];
                                msg.msgContent = msg.hypertext;
                            }


                        }

                    }


                    findSuperMsgType(msg, fromuser_type);


                } else if (17 == msgtype) {//FileReply


                    String url = message.optString("url");
                    // A type-17 message is reclassified by the lowercased extension of its file
                    // name: ".mp3" becomes 13, ".mp4" becomes 14, the listed image extensions
                    // become 12, and anything else stays 17. For example, "Clip.MP4" becomes 14.
                    messageContext = fileNameOf(messageContext);
                    String filePath = globalUtil.filedir + messageContext;

                    String size = message.optString("size");
                    String extension = message.optString("extension");

                    msg = new NMsg();
                    msg.msgContent = messageContext;
                    String lower = messageContext.toLowerCase();
                    if (lower.endsWith(".mp3")) {

                        msg.msgType = 13;
                        msg.thumbUrl = url;
                        msg.thumbPath = filePath;
                        msg.filesize = size;
                        msg.duration = 0;


                    } else if (lower.endsWith(".mp4")) {//短视频

                        msg.msgType = 14;
                        msg.msgContent = messageContext;
                        msg.thumbUrl = url;
                        msg.picPath = globalUtil.picthumbdir + MD5Util.encode(msg.thumbUrl) + ".jpg";
                        msg.sourceUrl = url;
                        // The video path uses the file name itself, while the thumbnail path uses
                        // the MD5 of url.
                        msg.videoPath = globalUtil.videodir + msg.msgContent;


                        msg.filesize = size;
                        msg.duration = 0;


                    } else if (lower.endsWith(".png") || lower.endsWith(".jpg")
                            || lower.endsWith(".jpeg") || lower.endsWith(".gif")
                            || lower.endsWith(".bmp")) {


                        msg.msgType = 12;
                        msg.picName = messageContext;
                        msg.msgContent = msg.picName;

                        msg.thumbPath = filePath;
                        msg.thumbUrl = url;
                        msg.sourceUrl = url;
                        msg.filePath = filePath;
                        msg.filesize = size;


                    } else {//其他文件格式，按普通文件处理


                        msg.msgType = 17;

                        msg.filesize = size;
                        msg.sourceUrl = url;
                        msg.msgContent = messageContext;


                    }


                    msg.msgID = messageid;
                    msg.sys = sys;
                    msg.userName = fromuserName;
                    // converID here comes from the global util's current converId, not from the
                    // message's converid field.
                    msg.converID = GlobalUtilFactory.getGlobalUtil().converId;

                    // Whatever value is set here is replaced by the findSuperMsgType call a few
                    // lines below.
                    if (GlobalUtilFactory.clientType == 1) {

                        msg.superMsgType = 2;
                    } else {


                        msg.superMsgType = 2;
                    }
                    msg.sendStatus = 1;

                    findSuperMsgType(msg, fromuser_type);


                }

                // This applies to every branch's main message. Images split from a type-11 message
                // already carry their own earlier time.
                msg.msgTime = createax;

                messageList.add(msg);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }

    }


    /**
     * Returns the last path segment with directories removed, so "a/b/c.png" becomes "c.png". It
     * maps "." and ".." to an empty string, which makes the type 12 and 13 branches use their MD5
     * fallback names.
     */
    private static String fileNameOf(String name) {
        String fileName = new File(name).getName();
        if (".".equals(fileName) || "..".equals(fileName)) {
            return "";
        }
        return fileName;
    }


    /**
     * When clientType is 2, user type 2 gives 1 and any other type gives 2. For any other
     * clientType, user type 2 gives 2 and any other type gives 1. The same sender therefore gets
     * opposite values on the two client types.
     */
    private void findSuperMsgType(NMsg msg, int userType) {

        if (GlobalUtilFactory.clientType == 2) {
            if (userType == 2) {

                msg.superMsgType = 1;
            } else {

                msg.superMsgType = 2;
            }

        } else {


            if (userType == 2) {

                msg.superMsgType = 2;
            } else {

                msg.superMsgType = 1;
            }

        }

    }


    /**
     * Takes a millisecond timestamp and formats it in the default time zone and locale. A new
     * formatter is built on each call, so no SimpleDateFormat instance is shared between callers.
     */
    public String getTimeWithYear(long lastMsgTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(lastMsgTime);
    }

}
