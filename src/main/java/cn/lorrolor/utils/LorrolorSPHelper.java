package cn.lorrolor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp管理类
 */
public class LorrolorSPHelper {
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    /**
     * The default file name used by the one-argument constructor.
     */
    private static String spName = "Lorrolor";

    /**
     * SPHelper 构造函数
     *
     * @param context 上下文
     */
    public LorrolorSPHelper(Context context) {
        this(context, spName);
    }

    /**
     * SPHelper 构造函数
     *
     * @param context 上下文
     * @param spName  sp名称
     */
    public LorrolorSPHelper(Context context, String spName) {
        try {
            //获取ntalker的sp对象
            if (context != null) {
                // Without a context, sp and editor stay null. Every put then does nothing and
                // every get returns its fallback.
                sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            }
            if (sp != null) {
                editor = sp.edit();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存放string 值
     *
     * @param key   键
     * @param value 值
     */
    public void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            // apply() writes to disk asynchronously, and the reused editor commits just this
            // change.
            editor.apply();
        }
    }

    /**
     * 取出string 值
     *
     * @param key 键
     * @return 值
     */
    public String getString(String key) {
        if (sp == null) {
            // With no sp this returns an empty string, but with sp and a missing key it returns
            // null, so callers must handle both.
            return "";
        }
        return sp.getString(key, null);
    }

    /**
     * 取出string 值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值
     */
    public String getString(String key, String defValue) {
        if (sp == null) {
            return "";
        }
        return sp.getString(key, defValue);
    }

    /**
     * 存放int 值
     *
     * @param key   键
     * @param value 值
     */
    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
        }
    }


    /**
     * 取出int 值
     *
     * @param key 键
     * @return 值
     */
    public int getInt(String key) {
        if (sp == null) {
            // -1 is returned both when sp is missing and when the key is absent, so a stored -1
            // cannot be told apart from either.
            return -1;
        }
        return sp.getInt(key, -1);
    }


    /**
     * 取出int 值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值
     */
    public int getInt(String key, int defValue) {
        if (sp == null) {
            // With no sp this returns 0 or false and ignores defValue. Only a missing key with sp
            // present returns defValue.
            return 0;
        }
        return sp.getInt(key, defValue);
    }

    /**
     * 存放boolean 值
     *
     * @param key   键
     * @param value 值
     */
    public void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * 取出boolean 值
     *
     * @param key 键
     * @return 值
     */
    public boolean getBoolean(String key) {
        if (sp == null) {
            return false;
        }
        return sp.getBoolean(key, false);
    }


    /**
     * 取出boolean 值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 值
     */
    public boolean getBoolean(String key, boolean defValue) {
        if (sp == null) {
            return false;
        }
        return sp.getBoolean(key, defValue);
    }

}
