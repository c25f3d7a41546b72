package com.lorrolor.statistics;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the IM link's message and connection events by code and, while the server asks for it
 * (handshake messagestat 1), posts the counts of each period to the statistics address
 * (NTerminalsummary) every freq milliseconds. Codes: 4 received, 5 out of order, 6 repeated, 7 lost,
 * 8 delay; 13/24 long and 14 short connections; 15 received over MQTT; 20/21/22 MQTT sends
 * tried/failed/done; 31/32/33 HTTP sends tried/failed/done.
 */
public class NStatisticsManager {

    private static final NStatisticsManager INSTANCE = new NStatisticsManager();
    private volatile String url;
    private volatile boolean enable;
    private volatile int freq;
    private NStatisticsBean bean = new NStatisticsBean();
    private boolean counted;
    private final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
        }
    };

    public static NStatisticsManager getInstance() {
        return INSTANCE;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatisticEnable(boolean enable, int freqMs, long serverTime) {
        this.enable = enable;
        this.freq = freqMs;
        if (enable && freqMs > 0) {
            NSTimer.addRunable(uploadTask, freqMs);
        } else {
            NSTimer.removeRunable(uploadTask);
        }
    }

    public synchronized void upDateStatisticsInfo(NStatisticsBean info, int code) {
        switch (code) {
            case 4: bean.setReceiceMsgCount(); break;
            case 5: bean.setReceiceMsg_disorder(); break;
            case 6: bean.setReceiceMsg_repeat(); break;
            case 7: bean.setReceiceMsg_lose(info.getReceiceMsg_lose()); break;
            case 8: bean.setReceiceMsg_delay(info.getReceiceMsg_delay()); break;
            case 13: bean.setLongConnectionCount(); break;
            case 24: bean.setLongConnectionSuccessedCount(); break;
            case 14: bean.setShortConnectionCount(); break;
            case 15: bean.setReceiceMsgCount_long(); break;
            case 20: bean.setSendMsgCount_long(); break;
            case 21: bean.setSendMsgFailedCount_long(); break;
            case 22: bean.setSendMsgSuccessedCount_long(); break;
            case 31: bean.setSendMsgCount_short(); break;
            case 32: bean.setSendMsgFailedCount_short(); break;
            case 33: bean.setSendMsgSuccessedCount_short(); break;
            default: return;
        }
        counted = true;
    }

    /** Posts the counts of the period that ended, if anything was counted, and starts a new one. */
    private void upload() {
        NStatisticsBean done;
        synchronized (this) {
            if (!enable || !counted || TextUtils.isEmpty(url)) {
                return;
            }
            done = bean;
            bean = new NStatisticsBean();
            counted = false;
        }
        done.setSiteid(GlobalUtilFactory.siteId);
        done.setUserType(GlobalUtilFactory.clientType == 1 ? 1 : 0);
        done.setTime_count(freq);
        Map<String, String> form = new HashMap<>();
        form.put("action", "json");
        form.put("param", new Gson().toJson(done));
        NHttpUitls.getInstance().doPost(url, form);
    }
}
