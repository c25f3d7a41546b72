/*
 * Creates and hands out the local chat database for the current account and keeps the names of its
 * tables. createDb derives the database name from the client id, picks visitor or waiter table
 * names from clientType, and registers a DbCreatHelper with XNDbHelper. getNDBHelper gives callers
 * that arrive early up to two seconds for createDb to run on another thread. The table-name
 * getters rebuild names from the database name that createDb stored, so they depend on createDb
 * having run.
 */
package cn.lorrolor.dbcenter;

import android.text.TextUtils;

import cn.lorrolor.account.NtAccountManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理本地数据库的创建及获取
 */

public class NDbManger {
    private static NDbManger manager;
    private String tableName = null;
    private String tableNameCust = null;
    private String tableNameWaiter;
    private String tableCustomerList;
    private XNDbHelper nDbHelper = null;
    /**
     * Key under which the current database name is stored in dNameMap, and also the prefix of
     * every database name made from a client id.
     */
    private String dbNameKey = "lorrolor1";
    private Map<String, DbCreatHelper> dbMap = new HashMap<>();
    private Map<String, String> dNameMap = new HashMap<>();
    /**
     * Monitor shared by createDb and getNDBHelper; createDb signals on it once the helper exists.
     */
    private final byte[] lock = new byte[0];

    private NDbManger() {

    }

    public static NDbManger getInstance() {
        if (manager == null) {
            manager = new NDbManger();
        }
        return manager;
    }


    /*创建一个数据库*/
    public XNDbHelper createDb(String ntaclientid) {
        NLogger.i("创建数据库名称:" + ntaclientid);
        synchronized (lock){
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            if (globalUtil==null){
                return null;
            }
            // An empty id falls back to the default user id. Otherwise the prefix is added and
            // '-', '_' and '.' are removed: "a-b.c" becomes "lorrolor1abc".
            String aSqlName = TextUtils.isEmpty(ntaclientid) ? globalUtil.getDefaultUserId()
                    :dbNameKey + ntaclientid;
            String dbName = aSqlName.replace("-", "")
                    .replace("_", "").replace(".", "");
            // clientType 1 gives a "vistor" chat table and stores the list table in
            // tableCustomerList; any other value gives a "waiter" chat table and uses
            // tableNameCust.
            if (GlobalUtilFactory.clientType == 1) {
                tableName = "vistor" + dbName;
                tableCustomerList = "templateIdList" + dbName;
            } else {
                tableName = "waiter" + dbName;
                tableNameCust = "templateIdList" + dbName;
            }
            /*chat表*/
            String sqls = getSqls(tableName);
            DbCreatHelper dbCreatHelper;
            if (GlobalUtilFactory.clientType == 2) {
                String custList = getTemplateListSqls(tableNameCust);
                // The trailing "" is skipped by DbCreatHelper, so both branches create the same
                // two tables. The version is 1 in both.
                dbCreatHelper = new DbCreatHelper(dbName, 1, sqls, custList, "");
            } else {
                String custList = getTemplateListSqls(tableCustomerList);
                dbCreatHelper = new DbCreatHelper(dbName, 1, sqls, custList);
            }
            // Registered under the chat table name, and the helper made by this call becomes the
            // current nDbHelper.
            dbMap.put(tableName, dbCreatHelper);
            nDbHelper = XNDbHelper.getInstance(dbCreatHelper);
            dNameMap.put(dbNameKey, dbName);
            try {
                // Wakes any thread blocked in getNDBHelper's wait; it is done while the lock is
                // still held, as notifyAll requires.
                lock.notifyAll();
            }catch (Exception e){

            }
            return nDbHelper;
        }


    }

    /**
     * 获取数据库管理类
     */
    public XNDbHelper getNDBHelper() {

        if (nDbHelper != null) {
            return nDbHelper;
        } else {
            // Waits at most 2 seconds for createDb, then visitors (clientType 1) create the
            // database themselves from the account id. This is safe because the lock can be
            // re-entered on the same thread. For other client types the result may still be null.
            synchronized (lock) {
                if (nDbHelper == null) {
                    try {
                        lock.wait(2000);
                        if (GlobalUtilFactory.clientType == 1) {
                            getInstance().createDb(NtAccountManager.getInstance().getNtid());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return nDbHelper;
            }

        }
    }

    /**
     * Returns null without a GlobalUtil; otherwise the chat table name is rebuilt from the stored
     * database name, matching what createDb chose for the same clientType.
     */
    public String getTableName() {
        if (GlobalUtilFactory.getGlobalUtil()==null){
            return null;
        }
        String s = dNameMap.get(dbNameKey);
        if (GlobalUtilFactory.clientType == 1){
            tableName="vistor" + s;
            return tableName;
        }else{
            tableName="waiter" + s;
            return tableName;
        }

    }
    /**
     * Same name as the conversation-list table that createDb creates for both client types.
     */
    public String getCustListTableName() {
        return "templateIdList" +dNameMap.get(dbNameKey) ;
    }
    /**
     * createDb does not create this table; getWaiterListSqls builds its schema.
     */
    public String getWaiterListTableName() {
        return "waiterList" +dNameMap.get(dbNameKey) ;
    }

    /*聊天表*/
    private String getSqls(String tableName) {
        // Every column except the autoincrement id is TEXT, so times, statuses and types are
        // stored and compared as strings.
        String sql = "create table if not exists " + tableName + "(id integer primary key autoincrement," +
                "fromUser TEXT,toUser TEXT,conversionId TEXT,msgTime TEXT,msgID TEXT,msgContent TEXT," +
                "msgType TEXT,superMsgType TEXT,templateid TEXT,msgStatus TEXT," +
                "subMsgType TEXT,customResId TEXT,waiterId TEXT)";
        return sql;
    }

    /* 多客服 ，会话列表*/
    private String getTemplateListSqls(String tableName) {
        // unReadMsgCount and lastMsgTime are TEXT here too, which matches the string count handled
        // by the conversation list.
        String sql = "create table if not exists " + tableName + "(id integer primary key autoincrement," +
                "templateId TEXT, templateName TEXT, waiterId TEXT, waiterName TEXT," +
                "lastMsgContent TEXT,unReadMsgCount TEXT, lastMsgTime TEXT, templateIcon TEXT)";
        return sql;
    }

    /* 多客服， 客服列表 */
    public String getCustomerListSqls(String tableName) {
        String sql = "create table if not exists " + tableName + "(id integer primary key autoincrement," +
                "customerId TEXT, templateName TEXT, lastMsgContent TEXT," +
                "unReadMsgCount TEXT, lastMsgTime TEXT, customerIcon TEXT)";
        return sql;
    }

    /* 免费客服，人工客服列表 */
    public String getWaiterListSqls(String tableName) {
        String sql = "create table if not exists " + tableName + "(id integer primary key autoincrement," +
                "waiterId TEXT, waiterName TEXT, lastMsgContent TEXT," +
                "unReadMsgCount TEXT, lastMsgTime TEXT, templateIcon TEXT)";
        return sql;
    }
}
