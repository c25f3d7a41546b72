/*
 * Turns a received message object into the inherited message fields, plus a payload keyed by
 * msgtype that also keeps the whole source object as a "body" string, and then returns
 * getMsg4DB(). It sets status_msg to 1, defaults sys to 0, and takes usertype only from the client
 * type. It sets touser only from the shared converid-to-userId cache. Any exception gives an empty
 * string.
 */
package cn.lorrolor.conversation.receive;

import android.text.TextUtils;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.hypermedia.parser.HyperMsgManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程收到消息的推送
 */
public class RemoteReceiveSendMessage extends BaseMsg {
	
	private JSONObject jo;

	private boolean isHistoryMsg;//是否是历史消息

	private static Map<String,String> htmlmap = new HashMap<>();
	
	
	public String parseSendMessageJson(JSONObject msgObject){
		
		GlobalUtil tmpUtil = GlobalUtilFactory.getGlobalUtil();
		
		
		if(null == tmpUtil)return "";
		
		try {
			//会话id
			converid = msgObject.optString("converid", "");

			messageid = msgObject.optString("messageid", "");

			createat = msgObject.optLong("createat", 0);
			
			//消息类型
			msgtype = msgObject.optInt("msgtype", 11);

			status_msg = 1;

			// sys defaults to 0 here, so an absent sys marks payloads with sendstatus 1.
			sys = msgObject.optInt("sys", 0);

			

			//用户类型
			int usertype = GlobalUtilFactory.clientType;

			// No sender entry is read in this parser, so usertype is always the client type.
			if (msgtype == 11) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("message",msgObject.optString("message",""));
				jsonObject.put("sys", sys);
				jsonObject.put("usertype", usertype);
				jsonObject.put("body", msgObject.toString());
				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				
				message = jsonObject.toString();
				
			} else if (msgtype == 12) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("message",msgObject.optString("message",""));
				
				jsonObject.put("url",msgObject.optString("url"));
				// Image paths reuse message as the file name, cut to its last path segment by
				// localFileName.
				jsonObject.put("picthumbpath",tmpUtil.picthumbdir+localFileName(msgObject.optString("message","")));
				
				jsonObject.put("sourceurl", msgObject.optString("sourceurl"));
				jsonObject.put("picpath", tmpUtil.picdir+localFileName(msgObject.optString("message", "")));
				
				jsonObject.put("size", msgObject.optString("size"));
				jsonObject.put("extension", msgObject.opt("extension"));
				jsonObject.put("sys",sys);
				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				
				jsonObject.put("body", msgObject.toString());
				jsonObject.put("usertype", usertype);
				message = jsonObject.toString();
				
			} else if (msgtype == 13) {

				JSONObject jsonObject=new JSONObject();
				jsonObject.put("message",msgObject.optString("message",""));
				
				// The audio url comes from sourceurl only, with no fallback to url.
				jsonObject.put("url",msgObject.optString("sourceurl"));
				
				jsonObject.put("path", tmpUtil.audiodir+localFileName(msgObject.optString("message", "")));
				
				jsonObject.put("size", msgObject.optString("size"));
				jsonObject.put("duration", msgObject.optInt("duration"));
				jsonObject.put("sys", sys);
				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				jsonObject.put("body", msgObject.toString());
				jsonObject.put("usertype", usertype);
				message=jsonObject.toString();
				
			} else if (msgtype == 14) {
				//视频消息不生成消息内容
			}else if (msgtype == 15) {//超媒体消息解析
				
				// The hypermedia payload is stored as returned, without sys, usertype or body.
				HyperMsgManager mHyperMsgManager = new HyperMsgManager();
				
				JSONObject hyperObject = mHyperMsgManager.parserHyperMsg(msgObject);
				message = hyperObject.toString();
			} else if (msgtype == 17) {
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.put("message",msgObject.optString("message",""));
				jsonObject.put("url",msgObject.optString("url"));
				
				jsonObject.put("filepath", tmpUtil.filedir+localFileName(msgObject.optString("message", "")));
				
				jsonObject.put("size", msgObject.optString("size"));
				jsonObject.put("extension", msgObject.opt("extension"));

				jsonObject.put("sys", sys);
				jsonObject.put("usertype", usertype);
				if(sys==0 ||sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				jsonObject.put("body", msgObject.toString());
				message = jsonObject.toString();
				
			}else {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("message",msgObject.optString("message",""));
				jsonObject.put("body", msgObject.toString());
				jsonObject.put("sys", sys);
				jsonObject.put("usertype", usertype);
				if(sys==0 || sys==14){//代表发送端发送成功的消息
					jsonObject.put("sendstatus",1);
				}
				message = jsonObject.toString();
				
			}
			superMsgType = 2;

			try {

				// With an underscore, e.g. "abc_def_12", this gives "abc_def"; without one
				// substring throws and the global templateId is used.
				templateId = converid.substring(0, converid.lastIndexOf("_"));

			} catch (Exception e) {
				templateId = tmpUtil.templateId;
			}


			// touser is set only when the cache has a non-empty id for this converid; otherwise it
			// is left unchanged.
			String userId = GlobalUtilFactory.converid2userIdMap.get(converid);

			if (!TextUtils.isEmpty(userId)){

				touser = userId;

			}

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
		// Each "regex=" run up to the next & is replaced, with regex read as a regular expression.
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
		// Keeps the text after the last / or \, or the whole name when neither occurs.
		String n = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		// A bare "." or ".." becomes underscores, so it never names the current or parent
		// directory.
		if (".".equals(n) || "..".equals(n)) {
			return n.replace('.', '_');
		}
		return n;
	}
}
