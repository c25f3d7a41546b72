package cn.lorrolor.utils.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lorrolor.nttools.NSPHelper;

import java.io.File;
import java.util.Map;
import java.util.UUID;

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
}
