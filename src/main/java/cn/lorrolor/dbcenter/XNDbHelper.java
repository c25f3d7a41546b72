package cn.lorrolor.dbcenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.lorrolor.utils.entity.LorrolorChatListBean;
import cn.lorrolor.utils.entity.NMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the chat database that NDbManger creates: the message table and the
 * conversation list table (one row per template with its last message and unread count).
 */
public class XNDbHelper {

    private static final Map<String, XNDbHelper> HELPERS = new HashMap<>();
    private final DbCreatHelper helper;

    private XNDbHelper(DbCreatHelper helper) {
        this.helper = helper;
    }

    public static synchronized XNDbHelper getInstance(DbCreatHelper helper) {
        String name = helper.getDatabaseName();
        XNDbHelper h = HELPERS.get(name);
        if (h == null) {
            h = new XNDbHelper(helper);
            HELPERS.put(name, h);
        }
        return h;
    }

    /** Saves a message; a message with the same id replaces the earlier row. */
    public synchronized void insertMsg(String tableName, NMsg msg) {
        ContentValues v = new ContentValues();
        v.put("fromUser", msg.fromUser);
        v.put("toUser", msg.toUser);
        v.put("conversionId", msg.converID);
        v.put("msgTime", String.valueOf(msg.msgTime));
        v.put("msgID", msg.msgID);
        v.put("msgContent", msg.msgContent);
        v.put("msgType", String.valueOf(msg.msgType));
        v.put("superMsgType", String.valueOf(msg.superMsgType));
        v.put("templateid", msg.templateId);
        v.put("msgStatus", String.valueOf(msg.sendStatus));
        v.put("subMsgType", String.valueOf(msg.sys));
        v.put("customResId", String.valueOf(msg.customResId));
        v.put("waiterId", msg.userName);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update(tableName, v, "msgID = ?", new String[]{msg.msgID}) == 0) {
            db.insert(tableName, null, v);
        }
    }

    public synchronized void updateMsgStatus(String tableName, String msgId, int status) {
        ContentValues v = new ContentValues();
        v.put("msgStatus", String.valueOf(status));
        helper.getWritableDatabase().update(tableName, v, "msgID = ?", new String[]{msgId});
    }

    /** Messages of a template (all templates for an empty one), oldest first. */
    public synchronized List<NMsg> getMsgs(String tableName, String templateId) {
        List<NMsg> list = new ArrayList<>();
        boolean all = TextUtils.isEmpty(templateId);
        try (Cursor c = helper.getReadableDatabase().query(tableName, null, all ? null : "templateid = ?",
                all ? null : new String[]{templateId}, null, null, "CAST(msgTime AS INTEGER), id")) {
            while (c.moveToNext()) {
                NMsg m = new NMsg();
                m.fromUser = str(c, "fromUser");
                m.toUser = str(c, "toUser");
                m.converID = str(c, "conversionId");
                m.msgTime = parseLong(str(c, "msgTime"));
                m.msgID = str(c, "msgID");
                m.msgContent = str(c, "msgContent");
                m.msgType = (int) parseLong(str(c, "msgType"));
                m.superMsgType = (int) parseLong(str(c, "superMsgType"));
                m.templateId = str(c, "templateid");
                m.sendStatus = (int) parseLong(str(c, "msgStatus"));
                m.sys = (int) parseLong(str(c, "subMsgType"));
                m.customResId = (int) parseLong(str(c, "customResId"));
                m.userName = str(c, "waiterId");
                list.add(m);
            }
        }
        return list;
    }

    /** Writes a template's conversation-list row with the given unread count. */
    public synchronized void saveLastMsg(String templateId, String templateName, String waiterId, String waiterName,
                                         String lastMsgContent, String unReadMsgCount, String lastMsgTime,
                                         String templateIcon) {
        ContentValues v = new ContentValues();
        v.put("templateId", templateId);
        v.put("templateName", templateName);
        v.put("waiterId", waiterId);
        v.put("waiterName", waiterName);
        v.put("lastMsgContent", lastMsgContent);
        v.put("unReadMsgCount", unReadMsgCount);
        v.put("lastMsgTime", lastMsgTime);
        v.put("templateIcon", templateIcon);
        String table = NDbManger.getInstance().getCustListTableName();
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update(table, v, "templateId = ?", new String[]{templateId}) == 0) {
            db.insert(table, null, v);
        }
    }

    /**
     * Updates a template's row (made when missing). unreadMode 1 adds one unread message, 3 resets
     * the count, others keep it; keepLastMsg leaves the last message and time as they are. Returns
     * the unread count afterwards.
     */
    public synchronized int upDateLastMsg(String templateId, String templateName, String tableName, String waiterId,
                                          String waiterName, String lastMsgContent, String lastMsgTime,
                                          int unreadMode, boolean keepLastMsg) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int unread = 0;
        boolean exists;
        try (Cursor c = db.query(tableName, new String[]{"unReadMsgCount"}, "templateId = ?",
                new String[]{templateId}, null, null, null)) {
            exists = c.moveToFirst();
            if (exists) {
                unread = (int) parseLong(c.getString(0));
            }
        }
        if (unreadMode == 1) {
            unread++;
        } else if (unreadMode == 3) {
            unread = 0;
        }
        ContentValues v = new ContentValues();
        v.put("templateId", templateId);
        v.put("unReadMsgCount", String.valueOf(unread));
        if (!TextUtils.isEmpty(templateName)) v.put("templateName", templateName);
        if (!TextUtils.isEmpty(waiterId)) v.put("waiterId", waiterId);
        if (!TextUtils.isEmpty(waiterName)) v.put("waiterName", waiterName);
        if (!keepLastMsg) {
            v.put("lastMsgContent", lastMsgContent);
            v.put("lastMsgTime", lastMsgTime);
        }
        if (exists) {
            db.update(tableName, v, "templateId = ?", new String[]{templateId});
        } else {
            db.insert(tableName, null, v);
        }
        return unread;
    }

    /** The conversation list, newest last message first. */
    public synchronized List<LorrolorChatListBean> getConversationList(String tableName) {
        List<LorrolorChatListBean> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(tableName, null, null, null, null, null,
                "CAST(lastMsgTime AS INTEGER) DESC")) {
            while (c.moveToNext()) {
                LorrolorChatListBean b = new LorrolorChatListBean();
                b.targetId = str(c, "templateId");
                b.templateName = str(c, "templateName");
                b.waiterName = str(c, "waiterName");
                b.unReadMsgCount = str(c, "unReadMsgCount");
                b.lastMsgContent = str(c, "lastMsgContent");
                b.lastMsgTime = parseLong(str(c, "lastMsgTime"));
                list.add(b);
            }
        }
        return list;
    }

    public synchronized void deleteConversation(String tableName, String templateId) {
        helper.getWritableDatabase().delete(tableName, "templateId = ?", new String[]{templateId});
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
