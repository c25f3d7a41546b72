/*
 * Relays system-dialog-close broadcasts to every registered HomeKeyListener when the reason extra
 * is "homekey". Other known reasons are matched but do nothing. Listeners sit in a static list
 * shared by all instances; addListener appends without a duplicate check, so a listener added
 * twice is called twice per broadcast.
 */
package com.wj.yyrs.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听 Home 键的广播接收器
 */
public class ReceiverHomeWatcher extends BroadcastReceiver {

    private static final List<HomeKeyListener> homeListeners = new ArrayList<>();

    public static void addListener(HomeKeyListener listener) {
        homeListeners.add(listener);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra("reason");
            // Returning on a missing or empty reason also keeps a null string out of the switch,
            // which would throw.
            if (StringUtil.isEmpty(reason)) {
                return;
            }
            switch (reason) {
                case "homekey":
                    //监听Home键,移动到系统桌面
                    for (HomeKeyListener listener : homeListeners) {
                        // addListener accepts null, so null entries are skipped here.
                        if (listener != null) {
                            listener.onHomeKey();
                        }
                    }
                    break;
                case "lock":
                    //锁屏操作
                    break;
                case "recentapps":
                    //最近任务列表
                    break;
                case "assist":
                    //长按Home键
                    break;
            }
        }
    }

    public interface HomeKeyListener {

        void onHomeKey();

    }

}
