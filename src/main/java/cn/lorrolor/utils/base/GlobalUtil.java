package cn.lorrolor.utils.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.lorrolor.settings.fastR.NFastResponseBean;

import com.lorrolor.nttools.NSPHelper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** State of the current site: server header, conversation, host parameters, local folders. */
public class GlobalUtil {

    public String serverHeader;
    public String converId;
    public String templateId;
    public String picthumbdir, picdir, audiodir, filedir, videodir;
    public String erpparam, kfSendMsg, visitorSendMsg, robotparams, extraparams, shopId, xfyunAppKey;
    public String leaveMsgNotice;
    public String pageLevel, newchat, showVisitorSendMsg, showWaiterMsgToVisitor;
    public int functype;
    public boolean isShowKFName = true;
    public long serverTime_correct;
    public Map<String, String> hyperdata;
    public android.graphics.Bitmap vistorPortrait;
    public String trailSignId;
    public int historyDataMode;

    // the chat window's state
    public String toUser, toUserName, templateName, goodsDetailUrl, startPageTitle, vistor_url, videoTaskId;
    public String snapHtml, snapUrl, waiterIcon4KF, shopName, accountName, jdSid;
    /** The visitor's icon an agent's app hands in (a drawable id). */
    public int vistorIcon;
    /** 0 no network, 1 Wi-Fi, 2 mobile. */
    public int netStatus = 1;
    public boolean initListFinish;
    public long conversation_starttime;
    /** Nonzero: the visitor may not be blacklisted from the function bar. */
    public int forbiddend;
    /** 101: the agent's app hides "invite evaluation". */
    public int shopFlag;

    GlobalUtil(GlobalConfig config) {
        serverHeader = config.serverHeader;
        Context context = GlobalUtilFactory.appContext;
        File base = new File(context.getFilesDir(), "lorrolor");
        picthumbdir = dir(base, "picthumb");
        picdir = dir(base, "pic");
        audiodir = dir(base, "audio");
        filedir = dir(base, "file");
        videodir = dir(base, "video");
    }

    private static String dir(File base, String name) {
        File d = new File(base, name);
        d.mkdirs();
        return d.getAbsolutePath() + File.separator;
    }

    /** A random id made once per install and kept in preferences. */
    public String getMachineId() {
        NSPHelper sp = new NSPHelper("machine", GlobalUtilFactory.appContext);
        String id = sp.getString("machineid");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.putString("machineid", id);
        }
        return id;
    }

    /** The id a visitor without a login uses: the site and the machine id. */
    public String getDefaultUserId() {
        return "guest" + GlobalUtilFactory.siteId + getMachineId().substring(0, 12);
    }

    public boolean checkNetState() {
        try {
            ConnectivityManager cm = (ConnectivityManager) GlobalUtilFactory.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public void setTrailSignId(String trailSignId) {
        this.trailSignId = trailSignId;
    }

    public void setHistoryDataMode(int mode) {
        this.historyDataMode = mode;
    }

    public int getHistoryDataMode() {
        return historyDataMode;
    }

    // ---- fast responses of the screens, per scope ("0" all, "1" site, "2" shop) ----
    private final Map<String, List<NFastResponseBean>> fastResponses = new ConcurrentHashMap<>();

    public List<NFastResponseBean> getFastResponesList(String scope) {
        return fastResponses.get(scope);
    }

    public void saveFastResponesList(String scope, List<NFastResponseBean> list) {
        if (list != null) {
            fastResponses.put(scope, list);
        }
    }
}
