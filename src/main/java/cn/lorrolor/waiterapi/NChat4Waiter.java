package cn.lorrolor.waiterapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lorrolor.newchatwindow.ChatActivity;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import org.json.JSONObject;

/**
 * Entry of an agent's app (client type 1): opens the chat window with one visitor, and gets the
 * conversation's last message back when the window saves it.
 */
public class NChat4Waiter {

    private static NChat4Waiter instance;
    public NChatListener chatListener;

    public static synchronized NChat4Waiter getInstance() {
        if (instance == null) {
            instance = new NChat4Waiter();
        }
        return instance;
    }

    /**
     * Opens the agent-side window. waiter holds the visitor and conversation: userName, userId,
     * chatstatus, converId ("templateId_..."), templateid, userIcon, isvip, source, address,
     * waiterIcon, isSendingTransfer, isReceivingTransfer, taskId, shopName, accountName, jdSid,
     * shopLogo.
     */
    public void startChat(Context context, Bundle waiter, NChatListener listener) {
        chatListener = listener;
        GlobalUtilFactory.clientType = 1;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("waiter", waiter);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface NChatListener {
        /** The conversation's last message (msg, usertype, msgType, isCloseConversation, ...). */
        void onLastMsg(JSONObject lastMsg);
    }
}
