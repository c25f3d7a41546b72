/*
 * Turns a pushed message's "body" object into the inherited message fields, plus a JSON payload
 * stored in message whose shape depends on msgtype. The sender entry "fromuser" decides usertype
 * and the recipient touser, and a shared converid-to-userId cache carries the customer id from
 * customer messages over to agent messages in the same conversation. templateId is cut from
 * converid. For live messages that carry a sequId, per-conversation counts of received,
 * out-of-order, duplicate and lost messages and delay are reported. The result is getMsg4DB(), or
 * an empty string when anything fails.
 */
package cn.lorrolor.conversation.receive;

import android.text.TextUtils;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.hypermedia.parser.HyperMsgManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.statistics.NStatisticsBean;
import com.lorrolor.statistics.NStatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程收到消息的推送
 */
public class RemoteNotifySendMessage extends BaseMsg {
	
	private JSONObject jo;

	private String userId;

	private boolean isHistoryMsg;//是否是历史消息

	//用于统计乱序、重复、丢失消息
	public static Map<String, List<Long>> seqMap = new HashMap<>();
	/**
	 * Per instance and starts at 0, so the first statistics pass seeds it from the highest sequId
	 * recorded so far.
	 */
	private long lastSeq;

	/**
	 * userId is the fallback recipient used when the sender is an agent and the cache has no entry
	 * for the conversation.
	 */
	public RemoteNotifySendMessage(JSONObject jo,boolean isHistoryMsg,String userId){
		this.jo=jo;
		this.isHistoryMsg=isHistoryMsg;
		this.userId = userId;
	}
	
	/**
	 * 解析json
	 */
	public String parseSendMessageJson(){
		if(jo==null){
			return "";
		}
		try {
			// A missing or JSON-null body gives an empty string and nothing else is parsed.
			if(jo.isNull("body")){
				return "";
			}
			JSONObject tmpObj = jo.optJSONObject("body");
			return  parseSendMessageJson(tmpObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Returns an empty string when there is no GlobalUtil, when a history message has sys 3, or
	 * when any step throws.
	 */
	@SuppressWarnings("deprecation")
	public String parseSendMessageJson(JSONObject msgObject) {

		GlobalUtil tmpUtil = GlobalUtilFactory.getGlobalUtil();

		if (null == tmpUtil) return "";

		JSONObject tmpObject = null;

		try {

			//会话id
			converid = msgObject.optString("converid", "");

			messageid = msgObject.optString("messageid", "");

			// createat defaults to 0; it is copied into each payload as msgtime and feeds the
			// delay statistic.
			createat = msgObject.optLong("createat", 0);
			
			//消息类型
			msgtype = msgObject.optInt("msgtype", 11);

			// sys defaults to -1 here, so an absent value never matches the sendstatus checks for
			// 0 or 14.
			sys = msgObject.optInt("sys", -1);

			if(isHistoryMsg){
				// 历史消息中的机器人欢迎语不处理
				if(sys==3){//机器人欢迎语
					return "";
				}
			}

			//用户类型
			int usertype = GlobalUtilFactory.clientType;
			// If fromuser is absent or not an object, getJSONObject throws, tmpObject stays null,
			// and no payload gets a fromuser entry.
			try {
				tmpObject = msgObject.getJSONObject("fromuser");
				if (tmpObject.length() != 0) {
					// optInt gives 0 when type is absent, which falls into the agent branch below.
					usertype = tmpObject.optInt("type");
					//判断"被接待人userId"type
					//type -> 1客服，2顾客
					String userId = tmpObject.optString("userid","");
					// The customer's id is cached per converid so later agent messages in this
					// conversation resolve to that customer.
					if (2 == usertype) {
						//2接收端
						//fromUser为顾客
						touser = userId;
						//缓存restful会话窗口创建使用
						GlobalUtilFactory.converid2userIdMap.put(converid, userId);
					}else {
						//1发送端
						//fromUser为客服

						final String userIdArch = GlobalUtilFactory.converid2userIdMap.get(converid);

						// Recipient order for agent messages: the cached customer for this
						// converid, then the constructor's userId, then fromuser's own userid.
						if (!TextUtils.isEmpty(userIdArch)){

                            touser = userIdArch;

						} else if (!TextUtils.isEmpty(this.userId)){

							touser = this.userId;

						} else {
							
							touser = userId;
						}
					}
				}

			} catch (Exception e) {
				// On any failure usertype is forced to 1, even if a type had already been read.
				usertype = 1;
			}

			//是否参与消息统计
			boolean andCount;
			// Every branch except the last sets andCount only for live messages, so unknown
			// msgtypes never enter the statistics.
			if (msgtype == 11) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("message",msgObject.optString("message",""));
				jsonObject.put("msgtime", createat);
				jsonObject.put("sys", sys);
				jsonObject.put("usertype", usertype);
				//坐席消息
				if (null != tmpObject){
					jsonObject.put("fromuser", tmpObject);
				}
				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				// extend is copied, as a string, only when the key exists.
				if (msgObject.has("extend")) jsonObject.put("extend", msgObject.optString("extend"));

				message = jsonObject.toString();
				
				andCount = !isHistoryMsg;
			} else if (msgtype == 12) {

				JSONObject jsonObject = new JSONObject();
				String url = msgObject.optString("url");
				jsonObject.put("url",url);
				String picName = msgObject.optString("message", "");
				sourceurl = msgObject.optString("sourceurl");
				// With no picture name, or sourceurl equal to the text "null", the name becomes
				// the MD5 of url plus ".png", so one url always maps to one file name.
				if (TextUtils.isEmpty(picName) || "null".equalsIgnoreCase(sourceurl)) {
					try {
						// If hashing throws, picName keeps its empty or original value.
						picName = MD5Util.encode(url) + ".png";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				jsonObject.put("message", picName);
				// Local paths join the configured directories with only the last segment of
				// picName, so "x/y.png" is stored as "y.png".
				jsonObject.put("picthumbpath",tmpUtil.picthumbdir+localFileName(picName));
				jsonObject.put("sourceurl", msgObject.optString("sourceurl"));
				jsonObject.put("picpath", tmpUtil.picdir+localFileName(picName));
				jsonObject.put("size", msgObject.optString("size"));
				jsonObject.put("extension", msgObject.opt("extension"));
				jsonObject.put("sys",sys);
				jsonObject.put("msgtime", createat);
				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				
				
				if(null != tmpObject){
					jsonObject.put("fromuser", tmpObject);
				}
				jsonObject.put("usertype", usertype);
				message = jsonObject.toString();
				
				andCount = !isHistoryMsg;

			} else if (msgtype == 13) {


				JSONObject jsonObject = new JSONObject();

				String audioName = msgObject.optString("message",""); //语音名字
				// sourceurl is preferred; an empty value or the text "null" falls back to url.
				String url = msgObject.optString("sourceurl"); //语音资源

				//sourceurl为空时取url

				if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url)) {

					url = msgObject.optString("url");
				}

				// When the name is empty, or url is still the text "null", the name becomes the
				// MD5 of url plus ".mp3".
				if (TextUtils.isEmpty(audioName) || "null".equalsIgnoreCase(url)) {
					audioName = MD5Util.encode(url) + ".mp3";
				}

				jsonObject.put("message", audioName);
				jsonObject.put("msgtime", createat);

				jsonObject.put("url",url);

				jsonObject.put("path", tmpUtil.audiodir+localFileName(audioName));

				jsonObject.put("size", msgObject.optString("size"));
				jsonObject.put("duration", msgObject.optInt("duration"));
				jsonObject.put("sys", sys);
				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				if(null!= tmpObject){
					jsonObject.put("fromuser", tmpObject);
				}
				jsonObject.put("usertype", usertype);
				message=jsonObject.toString();

				andCount = !isHistoryMsg;

			} else if (msgtype == 14) {
				//视频消息

				JSONObject jsonObject = new JSONObject();
				// url falls back to thumbUrl only when the url key is missing; sourceurl falls
				// back to url when empty.
				jsonObject.put("url",msgObject.optString("url",msgObject.optString("thumbUrl")));
				if(TextUtils.isEmpty(msgObject.optString("sourceurl"))){
					jsonObject.put("sourceurl",msgObject.optString("url"));
				}else{
					jsonObject.put("sourceurl",msgObject.optString("sourceurl"));
				}
				jsonObject.put("duration",msgObject.optInt("duration"));
				jsonObject.put("sys", sys);
				jsonObject.put("msgtime", createat);
				// Here, as in the fallback branch, sendstatus is set only for sys 0, not for 14.
				if(sys==0){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				
				if(null != tmpObject){
					jsonObject.put("fromuser", tmpObject);
				}
				jsonObject.put("usertype", usertype);
				message = jsonObject.toString();
				
				andCount = !isHistoryMsg;
			} else if (msgtype == 15) {//超媒体消息解析
				// The payload comes from HyperMsgManager; fromuser, msgtime and sys are added to
				// it, but usertype is not.
				HyperMsgManager mHyperMsgManager = new HyperMsgManager();
				JSONObject jsonObject = mHyperMsgManager.parserHyperMsg(msgObject);
				if(null!= tmpObject){
					jsonObject.put("fromuser", tmpObject);
				}
				jsonObject.put("msgtime", createat);
				jsonObject.put("sys", sys);

				message = jsonObject.toString();
				
				andCount = !isHistoryMsg;

			} else if (msgtype == 17) {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("message",msgObject.optString("message",""));
				jsonObject.put("url",msgObject.optString("url"));

				// The local file path uses only the last path segment of the message name.
				jsonObject.put("filepath", tmpUtil.filedir+localFileName(msgObject.optString("message", "")));

				jsonObject.put("size", msgObject.optString("size"));
				jsonObject.put("extension", msgObject.opt("extension"));

				jsonObject.put("sys",sys);
				jsonObject.put("usertype", usertype);

				jsonObject.put("msgtime", createat);

				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				if(null != tmpObject){
					jsonObject.put("fromuser", tmpObject);
				}
				message = jsonObject.toString();
				
				andCount = !isHistoryMsg;
			}else {

				// Any other msgtype gets a plain payload with message, sender and time, and is
				// never counted.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("message",msgObject.optString("message",""));
				
				if(null != tmpObject){
					jsonObject.put("fromuser", tmpObject);
				}
				jsonObject.put("msgtime", createat);
				jsonObject.put("sys",sys);
				jsonObject.put("usertype", usertype);
				if(sys==0 ){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				message = jsonObject.toString();
				
				andCount = false;
			}
			
			superMsgType = 2;

			try {

				// templateId is converid up to its last underscore, e.g. "abc_def_12" gives
				// "abc_def"; with no underscore lastIndexOf is -1, substring throws, and the
				// global templateId is used.
				templateId = converid.substring(0, converid.lastIndexOf("_"));

				NLogger.t("core层接收到的消息").i("从converid截取的templateId=" + templateId);

			} catch (Exception e) {
				templateId = tmpUtil.templateId;
			}
			
			// 统计 start
			try {
				// Statistics run only for live, counted messages that carry sequId; a
				// conversation's list is created on first use.
				if(!isHistoryMsg && andCount){//新通道--非历史消息
					if(msgObject.has("sequId")){//顺序消息
						List<Long> seqList = seqMap.get(converid);
						if(seqList==null) {
							seqList = new ArrayList<>();
							seqMap.put(converid,seqList);
						}
						// After sorting, the first element is the lowest and the last the highest
						// sequId recorded.
						Collections.sort(seqList);
						NStatisticsBean mStatisticsBean = new NStatisticsBean();
						//收到消息总量
						NStatisticsManager.getInstance().upDateStatisticsInfo(mStatisticsBean,4);
						NLogger.t("统计").i("统计乱序消息 ="+msgObject.toString());
						// optLong gives 0 when sequId is not a number.
						long receiceMsg_sequId = msgObject.optLong("sequId");
						// The first sequId of a conversation is only recorded; the comparisons
						// start with the next one.
						if(seqList.size()>0){
							long seqTmp = seqList.get(seqList.size()-1);
							// A sequId 1000 or more below the highest recorded resets the list
							// instead of being counted, e.g. highest 5000 and received 3000 gives
							// a gap of 2000.
							if((seqTmp-receiceMsg_sequId)<1000){
								if(lastSeq==0)
									lastSeq = seqTmp;
								// Counted as out of order when the sequId is not exactly one past
								// lastSeq.
								if(lastSeq + 1!= receiceMsg_sequId){
									//乱序消息量(此消息sequId往前码一，不等于上条消息)
									NStatisticsManager.getInstance().upDateStatisticsInfo(mStatisticsBean,5);
								}
								// A repeated sequId is counted as a duplicate and is not added
								// again, so the list holds distinct values.
								if(seqList.contains(receiceMsg_sequId)){//重复消息量
									NStatisticsManager.getInstance().upDateStatisticsInfo(mStatisticsBean,6);
									NLogger.t("统计").i("统计重复消息 ="+msgObject.toString());
								}else
									seqList.add(receiceMsg_sequId);
								//丢失消息量
								long msg_lose = (receiceMsg_sequId - seqList.get(0) + 1) - seqList.size();//序号是自增的
								if(msg_lose>0){
									mStatisticsBean.setReceiceMsg_lose(msg_lose);
									NStatisticsManager.getInstance().upDateStatisticsInfo(mStatisticsBean,7);
								}
								//延时时间 接收时间-服务器事件 = 时间差
								long msg_delay =System.currentTimeMillis()-createat;
								mStatisticsBean.setReceiceMsg_delay(msg_delay);
								NStatisticsManager.getInstance().upDateStatisticsInfo(mStatisticsBean,8);

							}else {
								seqList.clear();
							}
						}else {
							seqList.add(receiceMsg_sequId);
						}
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			// end

			NLogger.t("core层接收到的消息").json(message);

			// getMsg4DB is called only after every inherited field has been assigned above.
			return getMsg4DB();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 将str1中 regex=xxx 形式的参数值替换为str2
	 */
	private String replaceReg(String str1,String regex,String str2){
		// Each "regex=" run up to the next & is replaced; regex is read as a regular expression
		// and str2 as a replacement string, so $ and \ in str2 are interpreted.
		str1 = str1.replaceAll("(" + regex + "=[^&]*)", regex + "=" +str2);
		return str1;
	}

	/**
	 * 取文件名中最后一个路径分隔符之后的部分
	 */
	private static String localFileName(String name) {
		if (name == null) {
			return "";
		}
		// Keeps the text after the last / or \; with neither, max(-1,-1)+1 = 0 keeps the whole
		// name. E.g. "a/b\c.png" gives "c.png".
		String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		// A bare "." or ".." becomes "_" or "__", so the result never names the current or parent
		// directory.
		if (".".equals(n) || "..".equals(n)) {
			return n.replace('.', '_');
		}
		return n;
	}
}
