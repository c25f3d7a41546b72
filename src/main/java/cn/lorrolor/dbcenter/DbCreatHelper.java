/*
 * Opens a chat database from the app context and runs the given CREATE statements, both when the
 * database is first made and when it is upgraded. Empty or null statements are skipped, so callers
 * can pass "" as a placeholder.
 */
package cn.lorrolor.dbcenter;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.lorrolor.utils.base.GlobalUtilFactory;

/**
 * 聊天数据库创建
 */

public class DbCreatHelper extends SQLiteOpenHelper {
    private String[] dbSql;
    public DbCreatHelper(String name, int version, String... sql) {
        super(GlobalUtilFactory.appContext, name, null, version);
        this.dbSql = sql;
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Statements run in the order they were passed; NDbManger passes the chat table first,
        // then the conversation-list table.
        if (dbSql!=null){
            for (String sql : this.dbSql) {
               if (!TextUtils.isEmpty(sql)) {
                   sqLiteDatabase.execSQL(sql);
               }
            }

        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        // The drop and the rebuild share one transaction. If any statement fails, the exception is
        // caught and setTransactionSuccessful is never reached, so endTransaction rolls everything
        // back.
        sqLiteDatabase.beginTransaction();
        try {
            // Only the chat table named by NDbManger is dropped; the list table survives because
            // its statement uses "if not exists".
            String delete="DROP TABLE "+ NDbManger.getInstance().getTableName()+";";
            sqLiteDatabase.execSQL(delete);
            if (dbSql!=null) {
                for (String sql : dbSql) {
                    if (!TextUtils.isEmpty(sql)) {
                        sqLiteDatabase.execSQL(sql);
                    }
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

}
