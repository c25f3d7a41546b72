/*
 * Holds a recall notification's JSON and returns its text, or an empty string without one.
 */
package cn.lorrolor.conversation.receive;

import org.json.JSONObject;

/**
 * 远程收到撤回通知消息
 */

public class RemoteNotifyRecallMessage {
	
	private JSONObject jo;
	
	
	public RemoteNotifyRecallMessage(JSONObject object){
		this.jo=object;
	}
	
	public String parseJson(){
		if(jo==null){
			return "";
		}
		return jo.toString();
	}
	
}
