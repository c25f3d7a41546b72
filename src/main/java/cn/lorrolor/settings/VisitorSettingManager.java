/*
 * Loads the visitor chat-window settings, turns them into a leave-message config and a chat-window
 * config, and posts leave messages. Settings are read from a local cache keyed by the site id,
 * with a built-in JSON default as fallback, and parsed once. They are then fetched from the
 * settings server and parsed again only when the fetched text differs, and the fetched copy is
 * written back to the cache. initSettingsInfo also refreshes the cache in the background, at most
 * once every two days. Parsing pushes the disconnect timeout into NAPPTaskData and tells an
 * optional listener when it has finished.
 */
package cn.lorrolor.settings;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.imcloud.imfsm.NAPPTaskData;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.io.NConverCoreListener;
import cn.lorrolor.settings.leavemsg.LeaveMsgConfig;
import cn.lorrolor.settings.leavemsg.LeaveMsgSettingBody;
import cn.lorrolor.settings.nwindow.NChatWindowConfig4Visitor;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:聊窗管理模块
 */

public class VisitorSettingManager {

    private static VisitorSettingManager instance;
    /**
     * Fallback response used when the cache is empty. It holds a data object with a leaveMsg
     * section of four form fields (name, phone, email, content), sdk enable flags set to 1 and a
     * disconnectionTime of 300000 ms.
     */
    private final String defaultSetting = "{\"msg\":\"获取成功\",\"code\":200,\"data\":{\"leaveMsg\":{\"is_replay_email\":1,\"open_type\":0,\"is_replay_sms\":0,\"updateTime\":0,\"params\":[{\"isRequired\":0,\"name\":\"name\",\"show\":1,\"rank\":1,\"message\":\"请输入您的昵称\",\"title\":\"姓名\",\"type\":\"text\",\"value\":\"请填写您的真实姓名\"},{\"isRequired\":0,\"name\":\"phone\",\"show\":1,\"rank\":2,\"message\":\"请填写移动电话号码\",\"title\":\"电话\",\"type\":\"text\",\"value\":\"请填写移动电话号码\"},{\"isRequired\":0,\"name\":\"email\",\"show\":1,\"rank\":3,\"message\":\"电子邮箱地址格式错误\",\"title\":\"邮箱\",\"type\":\"text\",\"value\":\"请填写您的邮箱地址\"},{\"isRequired\":0,\"name\":\"content\",\"show\":1,\"rank\":4,\"message\":\"留言内容不能为空\",\"title\":\"留言\",\"type\":\"textarea\",\"value\":\"请将您的问题详细写下，我们会尽快与您联系。\"}],\"templateid\":\"\",\"url\":\"\",\"updater\":\"\",\"noticeContent\":\"公告内容：\\n请留下您的信息，客服会在第一时间回复您的消息\",\"createrTime\":1494403730309,\"useable\":1,\"isNotice\":0,\"emailContent\":\"邮件内容\",\"creater\":\"admin\",\"smsContent\":\"短信内容\",\"siteid\":\"\",\"plan\":1},\"chatwindowid\":1,\"name\":\"\",\"logo\":\"\",\"autoconnect\":1,\"sdk\":{\"voice_recognition_position\":0,\"enable_smallVideo\":1,\"enable_voiceInfo\":1,\"enable_face\":1,\"enable_picture\":1,\"enable_evaluate\":1,\"enable_voice_recognition\":1,\"enable_staffservice\":1,\"enable_input_guide\":1},\"disconnectionTime\":300000,\"fastQuestion\":[]},\"success\":true}";
    /** 结束会话时间 10分钟*/
    private int defaultDisconnectTime = 10 * 60 * 1000;
    /**
     * 聊窗设置
     */
    public NChatWindowConfig4Visitor chatWindowConfig;
    /**
     * 留言功能相关
     */
    public LeaveMsgConfig leaveMsgConfig = null;

    /**
     * Settings are loaded during construction, so the first getInstance call parses the cache or
     * default, and may also wait on the network request, before it returns.
     */
    private VisitorSettingManager() {
        getChatWindowSettings(GlobalUtilFactory.siteId, null);
    }

    /**
     * Lazy singleton; the second null check inside the lock keeps concurrent first calls from
     * constructing the manager, and so loading settings, twice.
     */
    public static VisitorSettingManager getInstance() {
        if (instance == null) {
            synchronized (VisitorSettingManager.class) {
                if (instance == null) {
                    instance = new VisitorSettingManager();
                }
            }
        }
        return instance;
    }

    public void initSettingsInfo() {
        // The refresh timestamp is stored as a string of epoch milliseconds, and the default "0"
        // makes the first run always refresh.
        String lastTime = (String) SDKCoreManager.getInstance().
                getConfig("settingsInfoTime", "0", "chatwindowsettings");
        final String finalLastTime = lastTime;
        final long nowTime = System.currentTimeMillis();
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                // Elapsed time in seconds, and a refresh needs more than 172800 (two days). For
                // example, a stamp saved three days ago gives about 259200 and triggers a fetch,
                // while one saved one day ago gives 86400 and does nothing.
                long apart = (nowTime - Long.valueOf(finalLastTime)) / 1000;
                if (apart > 60 * 60 * 24 * 2) {
                    Map<String, String> server = SDKCoreManager.getInstance().getServer("聊窗设置");
                    GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
                    //超过两天更新一次
                    SDKCoreManager.getInstance().saveConfig("settingsInfoTime", nowTime + "",
                            "chatwindowsettings");
                    // The fetched text is stored as the cached settings for the site id, which
                    // getChatWindowSettings reads on its next call.
                    String infoFromNet = getInfoFromNet(globalUtil, server);
                    SDKCoreManager.getInstance().saveConfig(GlobalUtilFactory.siteId, infoFromNet,
                            "chatwindowsettings");
                }
            }
        });
        // Runs on the calling thread without waiting for the background task, so it parses
        // whatever is cached at this moment and makes its own network comparison.
        getChatWindowSettings(GlobalUtilFactory.siteId, null);
    }

    /**
     * Cached settings are parsed first so a config is available at once, and the network copy is
     * parsed only if it differs, so the listener can be notified twice. The siteId argument is
     * only handed on to parseSetting, while the cache key comes from GlobalUtilFactory.siteId.
     */
    public void getChatWindowSettings(final String siteId, final NConverCoreListener converCoreListener) {

        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (globalUtil == null) {
            return;

        }
        // 置空
        GlobalUtilFactory.getGlobalUtil().leaveMsgNotice = null;
        // Clearing the notice above means it survives only if a parse below sets it again. The
        // cache is read from the chatwindowsettings store, with an empty string as default.
        String settingFromConfig = (String) SDKCoreManager.getInstance().getConfig(GlobalUtilFactory.siteId, "", "chatwindowsettings");

        if (TextUtils.isEmpty(settingFromConfig)) {
            settingFromConfig = defaultSetting;
        }
        // Always true after the fallback, so a parse with isLoadFromConfig true runs every time
        // and never re-saves the cached text.
        if (!TextUtils.isEmpty(settingFromConfig)) {
            parseSetting(siteId, converCoreListener, settingFromConfig, true);
        }

        Map<String, String> server = SDKCoreManager.getInstance().getServer("聊窗设置");
        String infoFromNet = getInfoFromNet(globalUtil, server);

        // Skips the second parse when the fetch returned nothing or exactly the cached text, so
        // there is no redundant save or listener call.
        if (TextUtils.isEmpty(infoFromNet) || infoFromNet.equals(settingFromConfig)) {
            return;
        }

        //赋值网络获取到的聊窗配置
        parseSetting(siteId, converCoreListener, infoFromNet, false);
    }

    /**
     * Fetches the raw settings JSON and returns it. The result is an empty string when there is no
     * GlobalUtil, no network or no server map, and any exception is printed and yields whatever
     * result held so far, normally empty.
     */
    private String getInfoFromNet(GlobalUtil globalUtil, Map<String, String> server) {

        String result = "";
        try {
            if (globalUtil != null && globalUtil.checkNetState() && server != null) {
                // The URL is the server's setting_server base followed by /webChat/<siteId>/sdk,
                // and the token travels as the action parameter.
                String chatSettingUrl = server.get("setting_server") + "/webChat/" + GlobalUtilFactory.siteId + "/sdk";
                Map<String, String> params = new HashMap<>();
                long timeMillis = System.currentTimeMillis();
                params.put("action", SDKCoreManager.getInstance().getToken());
                long timeMillis2 = System.currentTimeMillis();
                Map stringVectorMap = NHttpUitls.getInstance().doGet(chatSettingUrl, params);
                NLogger.t("聊窗设置").i("网络获取: " + chatSettingUrl + "  result = " + stringVectorMap.toString());
                // The response map keeps the body under key "10". A missing key returns null,
                // which callers treat as empty through TextUtils.isEmpty.
                result = (String) stringVectorMap.get("10");
                long timeMillis3 = System.currentTimeMillis();
                NLogger.t("请求时间").i("网络获取到设置的时间: " + (timeMillis3 - timeMillis2) + ";getToken=" + (timeMillis2 - timeMillis));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds fresh LeaveMsgConfig and NChatWindowConfig4Visitor objects from one settings string.
     * Text from the network (isLoadFromConfig false) is cached first, even if it later fails to
     * parse.
     */
    private void parseSetting(String siteId, NConverCoreListener converCoreListener,
                              String infoFromNet, boolean isLoadFromConfig) {
        if (TextUtils.isEmpty(infoFromNet)) {
            infoFromNet = defaultSetting;
        }
        if (!TextUtils.isEmpty(infoFromNet)) {
            if (!isLoadFromConfig) {
                //网络获取的聊窗配置存入
                SDKCoreManager.getInstance().saveConfig(GlobalUtilFactory.siteId, infoFromNet, "chatwindowsettings");
            }
            try {
                // The old leaveMsgConfig is replaced before parsing, so a parse that throws
                // part-way leaves a partly filled config and skips the listener. A missing data or
                // leaveMsg object makes it throw right here.
                leaveMsgConfig = new LeaveMsgConfig();
                JSONObject jso = new JSONObject(infoFromNet);
                NLogger.t("聊窗设置").i(jso.toString());

                JSONObject dataJSO = jso.getJSONObject("data");

                //留言相关
                JSONObject leaveMsgJSO = dataJSO.getJSONObject("leaveMsg");
                //是否启用留言功能
                int useable = leaveMsgJSO.optInt("useable", 0);
                int plan = leaveMsgJSO.optInt("plan", 0);
                leaveMsgConfig.leaveMsgPlan = plan;
                //自定义留言URL
                String leaveMsgURL = leaveMsgJSO.optString("url", "");
                leaveMsgConfig.leaveMsgURL = leaveMsgURL;

                //是否显示留言公告信息
                int isNotice = leaveMsgJSO.optInt("isNotice", 0);
                String noticeContent = "";
                if (leaveMsgJSO.has("noticeContent")) {
                    noticeContent = leaveMsgJSO.optString("noticeContent", "");
                }

                String leavejso = leaveMsgJSO.optString("leavejso", "");
                GlobalUtil noticeUtil = GlobalUtilFactory.getGlobalUtil();
                if (noticeUtil != null) {
                    // The notice text is published only when isNotice is 1, and any other value
                    // clears it.
                    noticeUtil.leaveMsgNotice = isNotice == 1 ? noticeContent : null;
                }


                // Any non-zero useable turns leave messages on, and an absent value reads as 0,
                // which means off.
                leaveMsgConfig.isAvailableLeavemsg = (useable != 0);

                // Form fields are rebuilt only when the serialized leaveMsg text contains
                // "params"; otherwise leaveMsgSettingList keeps whatever a new LeaveMsgConfig
                // starts with.
                if (leaveMsgJSO.toString().contains("params")) {
                    //留言选项
                    JSONArray jsonlist = leaveMsgJSO.getJSONArray("params");
                    List<LeaveMsgSettingBody> leaveMsgBodyList = new ArrayList<>();
                    for (int i = 0; i < jsonlist.length(); i++) {
                        JSONObject item = jsonlist.optJSONObject(i);
                        // Non-object entries are skipped. Absent fields fall back to "" or 0, show
                        // included, and array order is kept while rank is not read.
                        if (item != null) {
                            LeaveMsgSettingBody leaveMsgBody = new LeaveMsgSettingBody();
                            leaveMsgBody.title = item.optString("title", "");
                            leaveMsgBody.required = item.optInt("isRequired", 0);
                            leaveMsgBody.show = item.optInt("show", 0);
                            leaveMsgBody.value = item.optString("value", "");
                            leaveMsgBody.message = item.optString("message", "");
                            leaveMsgBodyList.add(leaveMsgBody);
                        }
                    }

                    leaveMsgConfig.leaveMsgSettingList = leaveMsgBodyList;
                }


                //界面设置相关
                chatWindowConfig = new NChatWindowConfig4Visitor();
                // autoconnect, logo and name are read for every client type and default to 0 and
                // empty strings.
                chatWindowConfig.autoconnect = dataJSO.optInt("autoconnect", 0);

                String enterpriseLogo = dataJSO.optString("logo", "");
                chatWindowConfig.enterpriseLogo = enterpriseLogo;
                String enterpriseName = dataJSO.optString("name", "");
                chatWindowConfig.enterpriseName = enterpriseName;


                if (dataJSO.toString().contains("sdk")) {
                    JSONObject sdkConfig = dataJSO.getJSONObject("sdk");
                    if (sdkConfig != null) {
                        // Missing sdk flags default to 1 (enabled), except
                        // voice_recognition_position, which defaults to 0.
                        int commonProblems = sdkConfig.optInt("common_problems", 1);

                        int enableSmallVideo = sdkConfig.optInt("enable_smallVideo", 1);
                        int enableVoiceInfo = sdkConfig.optInt("enable_voiceInfo", 1);
                        int enableFace = sdkConfig.optInt("enable_face", 1);
                        int enablePicture = sdkConfig.optInt("enable_picture", 1);
                        int enableEvaluate = sdkConfig.optInt("enable_evaluate", 1);

                        int enableStaffService = sdkConfig.optInt("enable_staffservice", 1);



                        int enableVoiceRecognition = sdkConfig.optInt("enable_voice_recognition", 1);
                        int voiceRecognitionPosition = sdkConfig.optInt("voice_recognition_position", 0);
                        int enableInputGuide = sdkConfig.optInt("enable_input_guide", 1);
                        // Only clientType 2 copies the sdk flags and the timeout; for other client
                        // types the new config's fields stay unset here and the NAPPTaskData
                        // timeouts are left unchanged. With the default JSON, which has no
                        // sdkdisconnecttime, the timeout falls back to disconnectionTime, 300000
                        // ms, and that value goes into all four NAPPTaskData timeouts.
                        if (GlobalUtilFactory.clientType == 2) {
                            chatWindowConfig.enable_evaluate = enableEvaluate;
                            chatWindowConfig.enable_face = enableFace;
                            chatWindowConfig.enable_picture = enablePicture;
                            chatWindowConfig.enable_smallVideo = enableSmallVideo;
                            chatWindowConfig.enable_voiceInfo = enableVoiceInfo;


                            //打开或关闭常见问题列表
                            chatWindowConfig.common_problems = commonProblems;

                            chatWindowConfig.enable_staffservice = enableStaffService;


                            // 语音识别位置
                            chatWindowConfig.voice_recognition_position = voiceRecognitionPosition;
                            // 是否显示语音识别
                            chatWindowConfig.enable_voice_recognition = enableVoiceRecognition;

                            //询问引导开关
                            chatWindowConfig.enable_input_guide = enableInputGuide;


                            //设置到消息接入模块断开相关属性
                            try {
                                // Falls back to data.disconnectionTime, then to 600000 ms (10
                                // minutes), when the key is absent or not a number.
                                chatWindowConfig.sdkdisconnecttime = sdkConfig.optLong("sdkdisconnecttime",
                                        dataJSO.optLong("disconnectionTime", (long) defaultDisconnectTime));
                            } catch (Exception e) {
                                //异常时重置会话结束时间为默认值
                                //客户端默认设置为10分钟
                                chatWindowConfig.sdkdisconnecttime = defaultDisconnectTime;
                            } finally {
                                //NAPPTaskData 中聊窗超时时间重置
                                NAPPTaskData.BACKGROUND_TIMEOUT = chatWindowConfig.sdkdisconnecttime;
                                //NoNet情况下超时相应修改
                                NAPPTaskData.NET_INVALID_TIMEOUT = chatWindowConfig.sdkdisconnecttime;
                                //用户在聊窗中会话超时时间重置
                                NAPPTaskData.FOREGROUND_IM_COUNTDOWN = chatWindowConfig.sdkdisconnecttime;
                                //后台IM断开时长重置
                                NAPPTaskData.BACKGROUND_IM_COUNTDOWN = chatWindowConfig.sdkdisconnecttime;
                            }

                        }
                    }
                }

                // Reached only when parsing finished without throwing, so the listener learns that
                // the configs are ready.
                if (converCoreListener != null) {
                    converCoreListener.onSettingsInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loadSettingFail(siteId, converCoreListener);
        }
    }

    /**
     * Notifies the listener without touching any config, so a caller waiting on onSettingsInfo is
     * still released.
     */
    private void loadSettingFail(String siteId, NConverCoreListener converCoreListener) {
        if (converCoreListener != null) {
            converCoreListener.onSettingsInfo();
        }
    }


    /**
     * 发送留言
     */
    public Map<String, String> sendLeaveMsg(String param) {
        // Builds setting_server/leaveMsg/addLeaveMsg/<siteId> from the 留言 server map and posts the
        // caller's param string as it is, with action json.
        Map<String, String> server = SDKCoreManager.getInstance().
                getServer("留言");
        String url = server.get("setting_server") + "/" + "leaveMsg" + "/" +
                "addLeaveMsg" + "/" +
                GlobalUtilFactory.siteId;
        Map<String, Object> params = new HashMap<>();
        params.put("action", "json");
        params.put("param", param);

        // The response goes back to the caller, its body under "10".
        return NHttpUitls.getInstance().doPost(url, params);
    }

}
