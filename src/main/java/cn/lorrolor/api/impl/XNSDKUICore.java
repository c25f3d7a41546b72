/*
 * Public entry point of the chat SDK, reached through getInstance, that mostly forwards calls to
 * the NSDKMsgUtils singleton or writes settings into the static fields of GlobalUtilFactory and
 * the current GlobalUtil. An initSDK overload fills a GlobalConfig, saves the site id and hands
 * off to NSDKMsgUtils.init; login, logout and startChat return early unless
 * GlobalUtilFactory.isInitSDK is set. Opening a chat goes startChat, then a storage permission
 * check through setPermissions (which refills permissionlist), then an optional confirm dialog,
 * then checkGetPermissionToChat, which may switch sites via checkRepeateInit before it starts the
 * chat activity and copies the chat parameters into GlobalUtil. The instance also keeps three
 * lists of function entries for the plus panel and the shortcut bar, plus the layout ids that
 * setOnShowCustomMsgListener stores and setOnSendCustomMsgListener later sends with.
 */
package cn.lorrolor.api.impl;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.lorrolor.api.inf.LorrolorAPI4User;
import cn.lorrolor.api.inf.inner.OnRefreshCurrentMsgListener;
import cn.lorrolor.api.inf.outer.CustomGoodsUICallback;
import cn.lorrolor.api.inf.outer.CustomVideoProfileCallback;
import cn.lorrolor.api.inf.outer.GetUmengTokenListener;
import cn.lorrolor.api.inf.outer.OnBackBtnClickListener;
import cn.lorrolor.api.inf.outer.OnClientOffline;
import cn.lorrolor.api.inf.outer.OnCloseBtnClickListener;
import cn.lorrolor.api.inf.outer.OnCustomButtonListener;
import cn.lorrolor.api.inf.outer.OnDealWithUMNotifiMsgListener;
import cn.lorrolor.api.inf.outer.OnGoodsBtnClickListener;
import cn.lorrolor.api.inf.outer.OnHyperPageListener;
import cn.lorrolor.api.inf.outer.OnHyperUrlListener;
import cn.lorrolor.api.inf.outer.OnMsgLongClickListener;
import cn.lorrolor.api.inf.outer.OnPlusFunctionClickListener;
import cn.lorrolor.api.inf.outer.OnReceiveNMsgListener;
import cn.lorrolor.api.inf.outer.OnSendMsgResultListener;
import cn.lorrolor.api.inf.outer.OnShowCustomMsgListener;
import cn.lorrolor.api.inf.outer.OnUnreadMsgListener;
import cn.lorrolor.api.inf.outer.OnUnreadNMsgListener;
import cn.lorrolor.api.inf.outer.OnUrlClickListener;
import cn.lorrolor.api.inf.outer.XNGoodsListener;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.imcloud.NIMCoreManager;
import cn.lorrolor.inputguide.InputGuidePresenterImpl;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.manager.bean.ChatParamsBody;
import cn.lorrolor.manager.inf.outer.LorrolorCoreCallback;
import cn.lorrolor.manager.inf.outer.LorrolorGetTemplateIdsCallbak;
import cn.lorrolor.multilingual.LocaleUtils;
import cn.lorrolor.robotwindow.RobotChatActivity;
import cn.lorrolor.trailcollector.TrailCollector;
import cn.lorrolor.utils.LorrolorSPHelper;
import cn.lorrolor.utils.base.GlobalConfig;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNGeneralDialog;
import cn.lorrolor.utils.permisions.PermissionUtils;

import com.lorrolor.nttools.NLogger.AndroidLogAdapter;
import com.lorrolor.nttools.NLogger.CsvFormatStrategy;
import com.lorrolor.nttools.NLogger.DiskLogAdapter;
import com.lorrolor.nttools.NLogger.LogStrategy;
import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.nttools.NLogger.PrettyFormatStrategy;
import com.lorrolor.nttools.NSPHelper;
import com.lorrolor.nttools.XNUIUtils;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 外部调用SDK功能的接口
 */
public class XNSDKUICore implements LorrolorAPI4User
{
    /**
     * The single instance; the constructor below is private, so getInstance is the only way to
     * obtain it.
     */
    private static XNSDKUICore _XNSDKUICore = null;

    private XNSDKUICore()
    {
    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public static XNSDKUICore getInstance()
    {
        // Created on the first call; every later call returns the same object, so the lists and
        // layout ids below are shared by all callers.
        if (_XNSDKUICore == null)
        {
            _XNSDKUICore = new XNSDKUICore();
        }
        return _XNSDKUICore;
    }

    /**
     * Kept only in this object, unlike most listeners, which are handed to NSDKMsgUtils;
     * getCustomVideoProfile reads it back.
     */
    private CustomVideoProfileCallback _customVideoProfileCallback;

    /**
     * The listener most recently passed to getConversationList, stored even when it is null.
     */
    private OnRefreshCurrentMsgListener conversationListListener;

    /**
     * Filled by addSystemPlusFunction with plusType 0; like the two lists below it stays null
     * until first use, and getFuntionList turns null into a fresh empty list for readers.
     */
    private List<FunctionSettingsBody> plusFunctionList = null;
    /**
     * Filled only by addPlusFunction; these entries are marked as caller-defined functions.
     */
    private List<FunctionSettingsBody> customeFunctionList = null;
    /**
     * Filled by addSystemPlusFunction with plusType 1 and read through getAllShortCutFunctions.
     */
    private List<FunctionSettingsBody> shortCutFunctionList = null;

    /**
     * Permissions that the last setPermissions call found not granted (PermissionUtils requests
     * them).
     */
    public List<String> permissionlist = new ArrayList<>();

    private int checkPermission = 50002;

    /**
     * Builds permissionlist from the permissions that are not yet granted. Returns 50001 when
     * activity or the array is null or when a check throws, 50003 when nothing is missing, and
     * 50002 otherwise. For example, with READ granted and WRITE denied the list becomes [WRITE]
     * and the result is 50002. requestPermissions and startChat read permissionlist right after
     * this call.
     */
    @Override
    public int setPermissions(Activity activity, int requestCode, String... permissions)
    {
        if (activity != null && permissions != null)
        {
            int size;
            // Cleared on every call so requestPermissions never asks again for entries left over
            // from an earlier check.
            permissionlist.clear();
            // 收集尚未授予的权限
            try
            {
                for (String permission : permissions)
                {
                    // Null or blank entries are skipped, so an array holding only blanks leaves
                    // the list empty and returns 50003.
                    if (permission != null && permission.trim().length() != 0)
                    {
                        int checkPer = ContextCompat.checkSelfPermission(activity, permission);
                        if (checkPer != PackageManager.PERMISSION_GRANTED)
                        {
                            permissionlist.add(permission);
                        }
                    }
                }
                size = permissionlist.size();
            } catch (Exception e)
            {
                e.printStackTrace();
                // An exception part way through can leave some entries in permissionlist even
                // though the result is 50001.
                return 50001;
            }
            if (size == 0)
            {
                return 50003;
            }
            return 50002;
        }
        return 50001;
    }

    /**
     * sdk的销毁
     *
     * @return
     */
    @Override
    public int destroySDK()
    {
        return NSDKMsgUtils.getInstance().destroyNSDK();
    }

    /**
     * Stored as plusFunctionType on every entry built here, for caller-defined functions and
     * system functions alike.
     */
    private final int FUNC_SELFDEFINE = 1;  //自定义功能点

    /**
     * 输出开发者是否需要日志
     *
     * @param isDebug
     */

    @Override
    public void enableDebug(boolean isDebug, Context mContext)
    {
        // mContext must not be null; the logger keeps the application context rather than the
        // given one, and the int overload then applies the flag.
        NLogger.context = mContext.getApplicationContext();
        enableDebug(isDebug);
    }

    @Override
    public int enableDebug(boolean isDebug)
    {
        // The global debug flag is written in both branches, before the log adapters change.
        GlobalUtilFactory.isDebug = isDebug;
        if (isDebug)
        {
            // The pretty strategy shows thread info and eight stack lines, uses the tag
            // LorrolorLog, and writes through the LogStrategy below to android.util.Log.
            PrettyFormatStrategy strategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)

                    .methodCount(8)// (Optional) How many method line to show

                    .logStrategy(new LogStrategy()
                    {
                        // The digit used for the previous log line; it starts at 0, so the first
                        // line never gets 0 as its prefix.
                        private int last;

                        @Override
                        public void log(int priority, String tag, String message)
                        {
                            // tag 前加一位与上次不同的随机数字
                            Log.println(priority, randomKey() + tag, message);
                        }

                        private String randomKey()
                        {
                            // Draws 0 to 9 and moves up by one if the draw repeats the previous
                            // digit, wrapping with modulo 10. For example, last 9 and a draw of 9
                            // give 0, so two lines in a row never share a prefix.
                            int random = (int) (10 * Math.random());
                            if (random == last)
                            {
                                random = (random + 1) % 10;
                            }
                            last = random;
                            return String.valueOf(random);
                        }
                    })
                    .tag("LorrolorLog")

                    .build();
            // Adapters are cleared before they are added, so calling enableDebug(true) again does
            // not register duplicate console and disk adapters.
            NLogger.clearLogAdapters();
            NLogger.addLogAdapter(AndroidLogAdapter.getInstance(strategy));
            // A second adapter writes each line to disk in CSV format under the same tag.
            NLogger.addLogAdapter(DiskLogAdapter.getInstance(CsvFormatStrategy.newBuilder()
                    .tag("LorrolorLog")
                    .build()));
        } else
        {
            // Turning debug off removes every adapter, so NLogger output, the disk file included,
            // stops.
            NLogger.clearLogAdapters();
        }

        // Returns 0 whether logging was turned on or off.
        return 0;
    }


    /**
     * 设置状态栏是否是深色模式
     *
     * @param darkMode
     */
    @Override
    public void statusBarDarkMode(boolean darkMode)
    {
        GlobalUtilFactory.statusBarDarkMode = darkMode;
    }

    /**
     * 设置登录用户信息
     *
     * @param uid
     * @param uname
     */
    @Override
    public int login(String uid, String uname, LorrolorCoreCallback notify)
    {
        // Uses login type 0.
        return login(uid, uname, 0, notify);
    }

    @Override
    public int login(String uid, String uname, int type, LorrolorCoreCallback notify)
    {
        // The init check runs before the uid check, so an uninitialized SDK returns 20001 even
        // when uid is empty.
        if (!checkSDKHasInit())
        {
            return 20001;
        }
        // 校验 userId
        if (TextUtils.isEmpty(uid))
        {
            return 20003;
        }
        NLogger.i("登录操作，1，userid = " + uid + " uname = " + uname);
        // The code from NSDKMsgUtils.login is returned unchanged.
        return NSDKMsgUtils.getInstance().login(uid, uname, type, notify);
    }

    /**
     * 检测相同用户是否重复登录
     * 已存的userId与传进来的userId相同时返回2，否则返回0。
     *
     * @param userid
     * @return
     */
    private int checkDuplicateLogin(String userid)
    {
        // Reads a JSON string stored under the key DuplicateLoginSP in the preferences file of the
        // same name. It looks at only one entry, whose key is also DuplicateLoginSP, splits that
        // entry's value on "@lorrolor@" and compares the first part with userid. For example,
        // {"DuplicateLoginSP":"u1@lorrolor@Tom"} and userid "u1" give 2. Any parse error is
        // swallowed and gives 0.
        NSPHelper nSharedPreferences = new NSPHelper("DuplicateLoginSP", GlobalUtilFactory.appContext);
        String userlistString = nSharedPreferences.getString("DuplicateLoginSP");
        // A null or blank userid, or nothing stored, returns 0 before any parsing.
        if (userid == null || userid.trim().length() == 0 || userlistString == null)
        {
            return 0;
        }

        try
        {
            // An empty stored string skips the scan and also falls through to 0.
            if (userlistString.trim().length() != 0)
            {
                JSONObject info = new JSONObject(userlistString);
                Iterator<String> iter = info.keys();
                // 查找已存的用户信息
                while (iter.hasNext())
                {
                    String sitekey = iter.next();
                    if (sitekey == null)
                    {
                        continue;
                    }
                    if (sitekey.equals("DuplicateLoginSP"))
                    {
                        String userString = info.getString(sitekey);
                        String[] userArr = userString.split("@lorrolor@");
                        String id = userArr[0];
                        if (id.equals(userid))
                        {
                            return 2;
                        }
                    } else
                    {
                        continue;
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 注销用户登录
     */
    @Override
    public int logout()
    {

        if (!checkSDKHasInit())
        {
            // The uninitialized code here is 11004, while login returns 20001 for the same
            // condition.
            return 11004;
        }

        return NSDKMsgUtils.getInstance().logout();
    }

    @Override
    public int startTrail(TrailCollector... params)
    {
        // Forwarded without the init check that login and logout perform.
        return NSDKMsgUtils.getInstance().startTrail(params);
    }

    /**
     * 未读消息监听
     *
     * @param listener
     */
    @Override
    public void  setOnUnreadMsgListener(OnUnreadMsgListener listener)
    {
        NSDKMsgUtils.getInstance().setOnUnreadMsgListener(listener);
    }

    /**
     * 机器人未读消息监听
     * @param listener
     */
    @Override
    public void setOnUnreadNMsgListener(OnUnreadNMsgListener listener) {
        NSDKMsgUtils.getInstance().setOnUnreadNMsgListener(listener);
    }

    @Override
    public void requestPermissions(Activity activity, String... permission)
    {
        // setPermissions refills permissionlist just before this call, so only permissions that
        // are still missing are requested, with request code 10. On 50001 or 50003 nothing is
        // requested.
        if (setPermissions(activity, 10, permission) == 50002)
        {
            ActivityCompat.requestPermissions(activity, permissionlist.toArray(new String[0]), 10);
        }
    }


    private boolean checkSDKHasInit()
    {
        // GlobalUtilFactory.isInitSDK is set outside this class; when it is false the error is
        // logged under the tag sdk初始化.
        if (GlobalUtilFactory.isInitSDK)
        {
            return true;
        } else
        {
            NLogger.t("sdk初始化").e("SDK 未初始化 ErrorCode: 11004");
            return false;
        }
    }

    /**
     * With null chatparams this calls startChat(context), which comes back here with empty params.
     * It returns 11004 if the SDK is not
     * initialized, 50001 for a context that is not an activity, and 1 otherwise, even when the
     * chat screen is only opened later from the dialog.
     */
    @Override
    public int startChat(final Context context, final ChatParamsBody chatparams)
    {
        // Because a null chatparams is replaced through startChat(context), the code below can
        // read chatparams fields directly.
        if (null != chatparams)
        {
            if (!checkSDKHasInit())
            {
                return 11004;
            }

            // The permission request and its dialog need an activity: another context gets
            // setPermissions' own code for a missing activity.
            if (!(context instanceof Activity))
            {
                return 50001;
            }
            // 检查存储读写权限
            String[] permisson = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // permissionlist now holds whichever of the two storage permissions are missing.
            int state = setPermissions((Activity) context, 7, permisson);
            // With both permissions already granted the chat opens at once. Otherwise a note
            // dialog is shown, and only its confirm button continues; back does nothing, so the
            // chat stays closed.
            if (state == 50003)
            {
                checkGetPermissionToChat(context, chatparams);
            } else
            {
                XNGeneralDialog com = new XNGeneralDialog(context, R.style.XNDialog);
                com.builder(com, context.getResources().getString(R.string.writeandread_note), "下一步",
                        null, new XNGeneralDialog.OnCustomDialogListener()
                        {
                            @Override
                            public void confirm(String result)
                            {
                                checkGetPermissionToChat(context, chatparams);
                            }

                            @Override
                            public void back(String from)
                            {
                            }
                        }).show();
            }
        } else
        {
            return startChat(context);
        }
        return 1;
    }

    private void checkGetPermissionToChat(Context context, ChatParamsBody chatparams)
    {
        String[] permisson = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // startChat only calls this with an Activity, so the cast holds. Any result other than
        // 50003 leaves the chat unopened in this method.
        int checkPermisson = PermissionUtils.checkPermissions((Activity) context, 7, permisson);
        if (checkPermisson == 50003)
        {
            // A non-empty templateId may switch the active site before the chat screen starts.
            if (!TextUtils.isEmpty(chatparams.templateId))
            {
                checkRepeateInit(context, chatparams.templateId);
            }
            SDKCoreManager.getInstance().setLoginFlag(true);
            getAllDefaultPlusFunctions();
            int windowType = chatparams.windowType;
            Intent intent = new Intent();
            // windowType 0 opens the class named by GlobalUtilFactory.chatClass and 1 opens
            // RobotChatActivity; any other value leaves the intent with no target class.
            if (windowType == 0)
            {
                intent.setClassName(context, GlobalUtilFactory.chatClass);
            } else if (windowType == 1)
            {
                intent.setClass(context, RobotChatActivity.class);
            }
            // Goods, template and waiter values travel as intent extras; the remaining parameters
            // go into GlobalUtil below.
            intent.putExtra("GOODS_ID", chatparams.goodsId);
            intent.putExtra("goodsDetailURL", chatparams.goodsDetailURL);
            intent.putExtra("templateId", chatparams.templateId);
            intent.putExtra("templateName", chatparams.templateName);
            intent.putExtra("touser", chatparams.waiterId);
            context.startActivity(intent);

            GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
            // When GlobalUtil is null these parameters are dropped, but the activity has already
            // been started.
            if (util != null)
            {
                util.erpparam = chatparams.erpparam;
                util.kfSendMsg = chatparams.waiterSendMsg;
                util.visitorSendMsg = chatparams.visitorSendMsg;
                util.showVisitorSendMsg = chatparams.showVisitorSendMsg;
                util.showWaiterMsgToVisitor = chatparams.showWaiterMsgToVisitor;
                util.pageLevel = chatparams.pageLevel;
                util.robotparams = chatparams.robotParams;
                util.extraparams = chatparams.extraParams;
                util.newchat = chatparams.newchat;
                util.shopId = chatparams.shopId;
            }
        }
    }

    /**
     * Takes the site id from templateId as the text that ends one character before "template":
     * "kf_1000_template_1" has "template" at index 8, so substring(0, 7) gives "kf_1000". When the
     * result differs from the stored merchantsId, or from platformId if nothing is stored yet, the
     * SDK is set up again for that site. Returns false only when GlobalUtilFactory.init fails; a
     * templateId without "template" makes substring throw, and the catch then returns true.
     */
    private boolean checkRepeateInit(final Context context, String templateId)
    {
        try
        {
            String siteinfo = templateId.substring(0, templateId.indexOf("template") - 1);
            //从SP里查看站点信息
            NSPHelper helper = new NSPHelper("merchantsId", context);
            String siteid = helper.getString("merchantsId");

            // Example: nothing is stored and platformId is "abc", so siteinfo "abc" takes the else
            // branch and is simply saved, while "xyz" re-initializes.
            if ((TextUtils.isEmpty(siteid) && !GlobalUtilFactory.platformId.equals(siteinfo)) ||
                    (!TextUtils.isEmpty(siteid) && !siteid.equals(siteinfo)))
            {
                NLogger.i("打开聊窗，初始化当前站点siteid: " + siteinfo);
                helper.putString("merchantsId", siteinfo);
                // 初始化config信息
                GlobalConfig config = new GlobalConfig();
                config.siteId = siteinfo;
                GlobalUtilFactory.siteId = siteinfo;
                // The server address is taken from the current GlobalUtil, so the new site uses
                // the same server as the old one.
                config.serverHeader = GlobalUtilFactory.getGlobalUtil().serverHeader;
                NLogger.t("服务器地址").i("打开聊窗，初始化服务器地址serverHeader: " + config.serverHeader);
                boolean initResult = GlobalUtilFactory.init(config);
                if (!initResult)
                {
                    return false;
                }
                // NIMCoreManager's isInit flag is reset before the background work starts.
                NIMCoreManager.getInstance().isInit = false;
                NtThreadPools.getInstance().getThread().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Settings are fetched again from the server first, then the saved account
                        // is replayed. That account is looked up under platformId, the id passed
                        // to initSDK, not under the new siteinfo.
                        SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().initSettingsInfo();
                        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
                        if (globalUtil == null)
                        {
                            return;
                        }
                        JSONObject jsonObject = SDKCoreManager.getInstance().getLoginUserInfo(GlobalUtilFactory.platformId);
                        if (jsonObject != null)
                        {
                            NLogger.t("sdk初始化").i("新init，获取已存账号信息 : %s", jsonObject);
                            String uname = jsonObject.optString("uname");
                            String uid = jsonObject.optString("userId");

                            Map<String, String> server = SDKCoreManager.getInstance().getServer("sdk新的初始化");
                            // The saved user is logged in again only when a non-empty server map
                            // is available, with a null callback.
                            if (server != null && server.size() > 0)
                            {
                                SDKCoreManager.getInstance().login(uid, uname, null, false);
                            }
                        }
                    }
                });

            } else
            {
                // When the site matches, the id is still written back, which fills merchantsId the
                // first time a template of the initial site is opened.
                helper.putString("merchantsId", siteinfo);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 进入窗口接口
     *
     * @param context
     * @return
     */
    @Override
    public int startChat(Context context)
    {
        // The new ChatParamsBody supplies that class's defaults for windowType, templateId and the
        // other fields read later.
        return startChat(context, new ChatParamsBody());
    }

    /**
     * 设置获取模版信息监听
     *
     * @param getTemplateIdsCallbak
     */
    @Override
    public void getTemplateIdInfo(LorrolorGetTemplateIdsCallbak getTemplateIdsCallbak)
    {
        NSDKMsgUtils.getInstance().setOnGetTemplateIdInfos(getTemplateIdsCallbak);
    }

    @Override
    public void setOnReceiveNMsgListener(OnReceiveNMsgListener onReceiveNMsgListener)
    {
        NSDKMsgUtils.getInstance().setOnReceiveNMsgListener(onReceiveNMsgListener);
    }

    @Override
    public void removeReceiveNmsgListener()
    {
        NSDKMsgUtils.getInstance().removeReceiveNMsgListener();
    }

    @Override
    public void sendNMsg(String keyword)
    {
        // An empty or null keyword sends nothing; otherwise the text goes out with type 0 and
        // layout 0.
        if (!TextUtils.isEmpty(keyword))
        {
            NSDKMsgUtils.getInstance().sendTextMsg2Net(keyword, 0, 0);
        }
    }

    @Override
    public void setOnSendNmsgResultListener(OnSendMsgResultListener sendMsgResultListener)
    {
        NSDKMsgUtils.getInstance().setSendMsgResultListener(sendMsgResultListener);
    }

    @Override
    public void removeSendNmsgResultListener()
    {
        NSDKMsgUtils.getInstance().removeSendMsgResultListener();
    }

    @Override
    public void setKeyBoardType(int functionType)
    {
        // The keyboard type is stored only when a GlobalUtil exists; otherwise the call is
        // silently lost.
        if (GlobalUtilFactory.getGlobalUtil() != null)
        {
            GlobalUtilFactory.getGlobalUtil().functype = functionType;
        }
    }

    @Override
    public void setOnGoodsBtnClickListener(OnGoodsBtnClickListener listener)
    {
        NSDKMsgUtils.getInstance().setOnGoodsBtnClickListener(listener);
    }

    /**
     * Layout resource ids for custom card types 1, 2 and 3, stored by setOnShowCustomMsgListener
     * and sent with matching cards by setOnSendCustomMsgListener; each stays 0 until it is set.
     */
    private int xCustomGoodsMsgLayout = 0;
    private int xCustomOrderMsgLayout = 0;
    private int xCustomRecentMsgLayout = 0;

    @Override
    public void setOnShowCustomMsgListener(int codes, int layouts, OnShowCustomMsgListener listener)
    {
        // A code other than 1, 2 or 3 stores no layout, but the listener is still registered.
        if (codes == 1)
        {
            xCustomGoodsMsgLayout = layouts;
        } else if (codes == 2)
        {
            xCustomOrderMsgLayout = layouts;
        } else if (codes == 3)
        {
            xCustomRecentMsgLayout = layouts;
        }
        NSDKMsgUtils.getInstance().setOnShowCustomMsgListener(listener);
    }

    @Override
    public void setNotifyIcon(int icon)
    {
        NSDKMsgUtils.getInstance().notifyIcon = icon;
    }

    @Override
    public void setOnDealWithUMNotifiMsgListener(OnDealWithUMNotifiMsgListener listener)
    {
        NSDKMsgUtils.getInstance().setOnDealWithUMNotifiMsgListener(listener);
    }

    @Override
    public void setGetUmengTokenListener(GetUmengTokenListener listener)
    {
        NSDKMsgUtils.getInstance().setUmengTokenListener(listener);
    }

    @Override
    public void openNotifications(boolean open)
    {
        NSDKMsgUtils.getInstance().openNotifications = open;
    }

    @Override
    public void deleteSettingIdInfoItem(String settingId)
    {
        NSDKMsgUtils.getInstance().deleteSettingInfoItem(settingId);
    }

    @Override
    public void clearSettingIdMsgCount(String settingId)
    {
        NSDKMsgUtils.getInstance().clearSettingIdMsgCount(settingId);
    }

    @Override
    public void registerPush(String pId, String pAlias, int token)
    {
        NSDKMsgUtils.getInstance().registerPush(pId, pAlias, token);
    }

    @Override
    public void setLorrolorPushEnable(boolean enable)
    {
        GlobalUtilFactory.pushEnable = enable;
    }

    @Override
    public void useDefaultEmoj(boolean emoj)
    {
        GlobalUtilFactory.useDefaultEmoj = emoj;
    }

    @Override
    public void setAccountMode(int notifyType)
    {
        NSDKMsgUtils.getInstance().setAccountMode(notifyType);
    }

    @Override
    public void setAcountSynchronization(boolean accountSynchronization)
    {
        NSDKMsgUtils.getInstance().setAcountSynchronization(accountSynchronization);
    }

    @Override
    public void setTransBtnLocation(int robottype)
    {
        GlobalUtilFactory.robottype = robottype;
    }

    /**
     * 自定义发送卡片
     *
     * @param type      类型，用于区分这卡片属于商品卡片还是订单卡片
     * @param params    自定义发送文本信息
     */
    @Override
    public void setOnSendCustomMsgListener(int type, String[] params)
    {
        // Each param is followed by a newline, so {"A","B"} becomes "A\nB\n". Type 1, 2 or 3 sends
        // it as message type 101, 102 or 103 with that type's stored layout; any other type sends
        // nothing.
        StringBuilder content = new StringBuilder(); // 自定义CustomMsg 遍历的字符串
        // A null or empty array returns before anything is sent.
        if (null == params || params.length == 0)
        {
            return;
        }
        for (String param : params)
        {
            content.append(param).append("\n");
        }
        if (type == 1)
        {
            NSDKMsgUtils.getInstance().sendTextMsg2Net(content.toString(),
                    101, xCustomGoodsMsgLayout);
        } else if (type == 2)
        {
            NSDKMsgUtils.getInstance().sendTextMsg2Net(content.toString(),
                    102, xCustomOrderMsgLayout);
        } else if (type == 3)
        {
            NSDKMsgUtils.getInstance().sendTextMsg2Net(content.toString(),
                    103, xCustomRecentMsgLayout);
        }
    }

    /**
     * 监听长按消息事件
     *
     * @param listener
     */
    @Override
    public void setOnMsgLongClickListener(OnMsgLongClickListener listener)
    {
        NSDKMsgUtils.getInstance().setOnMsgLongClickListener(listener);
    }

    @Override
    public void removeMsgLongClickListener()
    {
        NSDKMsgUtils.getInstance().removeMsgLongClickListener();
    }

    /**
     * Url跳转接口
     *
     * @param listener
     */
    @Override
    public void setOnUrlClickListener(OnUrlClickListener listener)
    {
        NSDKMsgUtils.getInstance().setOnUrlClickListener(listener);
    }

    @Override
    public void removeUrlClickListener()
    {
        NSDKMsgUtils.getInstance().removeUrlClickListener();
    }

    /**
     * 所有正文接口
     *
     * @param listener
     */
    @Override
    public void setOnHyperUrlListener(OnHyperUrlListener listener)
    {
        NSDKMsgUtils.getInstance().setOnHyperMsgListener(listener);
    }
    /**
     * 直接接入模板
     *
     * @param listener
     */
    @Override
    public void setOnHyperPageListener(OnHyperPageListener listener)
    {
        NSDKMsgUtils.getInstance().setOnHyperPageListener(listener);
    }

    /**
     * 初始化sdk
     *
     * @param applicationContext
     * @param siteId 站点id
     */
    @Override
    public int initSDK(Application applicationContext, String siteId)
    {
        // Only this overload rejects an empty siteId with 10001; the other two go ahead with
        // whatever they are given.
        if (TextUtils.isEmpty(siteId))
        {
            return 10001;
        }
        GlobalConfig config = new GlobalConfig();
        config.siteId = siteId;
        GlobalUtilFactory.siteId = siteId;
        // siteId and platformId get the same value here; checkRepeateInit and setEncryption later
        // rely on platformId.
        GlobalUtilFactory.platformId = siteId;
        XNUIUtils.siteid = siteId;
        //添加 保存当前的Context
        GlobalUtilFactory.appContext = applicationContext;
        GlobalUtilFactory.clientType = 2;
        // The platform id is written to preferences under PLATFORMID.
        LorrolorSPHelper mSnSPHelper = new LorrolorSPHelper(applicationContext, "PLATFORMID");
        mSnSPHelper.putString("PLATFORMID", GlobalUtilFactory.platformId);
        String serverUrl = NSDKMsgUtils.getInstance().getFlashServer(applicationContext);
        // When getFlashServer returns null, config.serverHeader keeps whatever default
        // GlobalConfig gives it.
        if (serverUrl != null)
        {
            config.serverHeader = serverUrl;
            NLogger.t("服务器地址").i("获取的服务器地址，config.serverHeader=" + config.serverHeader + ";企业id=" + siteId);
        }
        // Unlike the other two overloads, this one returns the result of init to the caller.
        return NSDKMsgUtils.getInstance().init(applicationContext, config, null);
    }

    @Override
    public void initSDK(Application applicationContext, String siteId,
                        LorrolorCoreCallback callback)
    {
        GlobalConfig config = new GlobalConfig();
        config.siteId = siteId;
        GlobalUtilFactory.siteId = siteId;
        GlobalUtilFactory.platformId = siteId;
        XNUIUtils.siteid = siteId;
        //添加 保存当前的Context
        GlobalUtilFactory.appContext = applicationContext;
        GlobalUtilFactory.clientType = 2;
        LorrolorSPHelper mSnSPHelper = new LorrolorSPHelper(applicationContext, "PLATFORMID");
        mSnSPHelper.putString("PLATFORMID", GlobalUtilFactory.platformId);
        String serverUrl = NSDKMsgUtils.getInstance().getFlashServer(applicationContext);
        if (serverUrl != null)
        {
            config.serverHeader = serverUrl;
            NLogger.t("服务器地址").i(config.serverHeader);
        }
        // The result of init is discarded; the caller hears about it only through callback.
        NSDKMsgUtils.getInstance().init(applicationContext, config, callback);
    }

    @Override
    public void initSDK(android.app.Application applicationContext, String siteId, String serverAddress)
    {
        // 初始化config信息
        GlobalConfig config = new GlobalConfig();
        config.siteId = siteId;
        GlobalUtilFactory.siteId = siteId;
        GlobalUtilFactory.platformId = siteId;
        XNUIUtils.siteid = siteId;
        //添加 保存当前的Context
        GlobalUtilFactory.appContext = applicationContext;
        GlobalUtilFactory.clientType = 2;
        LorrolorSPHelper mSnSPHelper = new LorrolorSPHelper(applicationContext, "PLATFORMID");
        mSnSPHelper.putString("PLATFORMID", GlobalUtilFactory.platformId);

        //判断是否存在自定义地址 不存在则执行默认跳转逻辑
        if (!TextUtils.isEmpty(serverAddress))
        {
            config.serverHeader = serverAddress;
        } else
        {
            if (NSDKMsgUtils.getInstance().getFlashServer(applicationContext) != null)
            {
                config.serverHeader = NSDKMsgUtils.getInstance().getFlashServer(applicationContext);
                NLogger.t("服务器地址").i("初始化获取服务器地址=" + config.serverHeader);
            }
        }
        // The header is copied into an existing GlobalUtil before init, so the current GlobalUtil
        // already carries the new address.
        if (GlobalUtilFactory.getGlobalUtil() != null)
        {

            GlobalUtilFactory.getGlobalUtil().serverHeader = config.serverHeader;
        }
        NSDKMsgUtils.getInstance().init(applicationContext, config, null);
    }

    @Override
    public void removeHyperMsgListener()
    {
        NSDKMsgUtils.getInstance().removeHyperMsgListener();
    }

    /***
     *
     * 添加功能点 变量
     *
     */
    @Override
    public int addPlusFunction(String functionName, int imageId)
    {
        // The list is created even when the name turns out to be invalid.
        if (customeFunctionList == null)
        {
            customeFunctionList = new ArrayList<>();
        }

        // A null or blank name returns 30 and adds nothing.
        if (functionName == null || functionName.trim().length() == 0)
        {
            return 30;
        } else
        {
            FunctionSettingsBody bean = new FunctionSettingsBody();
            bean.plusFunctionType = FUNC_SELFDEFINE;
            bean.isDefineFunc = true;
            bean.functionName = functionName;
            bean.functionIcon = imageId;
            // Whether a repeated name is dropped depends on how FunctionSettingsBody implements
            // equals.
            if (!customeFunctionList.contains(bean))
            {
                customeFunctionList.add(bean);
            }
        }
        return 0;
    }

    @Override
    public void isAfterSettings(boolean mAfterSettings)
    {
        GlobalUtilFactory.isAfterSettings = mAfterSettings;
    }

    /**
     * 系统功能点名称
     */
    public void addSystemPlusFunction(Class<?> functionClass, String functionName, int imageId, boolean isDefineFunc, int plusType)
    {
        // plusType 0 targets the plus panel and 1 the shortcut bar; any other value adds nothing
        // and creates no list.
        if (plusType == 0)
        {
            if (plusFunctionList == null)
            {
                plusFunctionList = new ArrayList<>();
            }
            setFunctionList(plusFunctionList, functionClass, functionName, imageId, isDefineFunc);
        }

        if (plusType == 1)
        {
            if (shortCutFunctionList == null)
            {
                shortCutFunctionList = new ArrayList<>();
            }
            setFunctionList(shortCutFunctionList, functionClass, functionName, imageId, isDefineFunc);
        }
    }

    private void setFunctionList(List<FunctionSettingsBody> functionList, Class<?> functionClass, String functionName, int imageId, boolean isDefineFunc)
    {
        // A null or blank name is ignored silently, with no code returned.
        if (functionName == null || functionName.trim().length() == 0)
        {
        } else
        {
            FunctionSettingsBody bean = new FunctionSettingsBody();
            bean.plusFunctionType = FUNC_SELFDEFINE;
            bean.isDefineFunc = isDefineFunc;
            bean.functionName = functionName;
            bean.functionIcon = imageId;
            bean.functionClass = functionClass;
            // The evaluate entry is clickable only when a current conversation exists, has
            // evaluated == 0 and allows initiative evaluation. The name comparison needs
            // GlobalUtilFactory.appContext, which initSDK sets.
            if (functionName.equals(GlobalUtilFactory.appContext.getResources().getString(R.string.xn_function_evaluate)))
            {
                ConversationInfo info = NSDKMsgUtils.getInstance().getCurrentConversationInfo();
                boolean isClickable = true;
                if (info == null)
                {
                    isClickable = false;
                } else
                {
                    isClickable = info.getEvaluated() == 0 && info.isInitiative_evaluate(); //未评价状态
                }
                bean.isClickable = isClickable;
            }

            if (!functionList.contains(bean))
            {
                functionList.add(bean);
            }
        }
    }

    /**
     * 获取全部快捷栏功能
     *
     * @return
     */
    public List<FunctionSettingsBody> getAllShortCutFunctions()
    {
        return getFuntionList(shortCutFunctionList);
    }

    /**
     * For null this returns a new empty list that is not stored, so adding to it registers
     * nothing; otherwise the live list is returned, and changes to it reach this object.
     */
    private List<FunctionSettingsBody> getFuntionList(List<FunctionSettingsBody> functionList)
    {
        if (functionList == null)
        {
            return new ArrayList<>();
        }
        return functionList;
    }

    /**
     * 获取"+"下的 自定义功能点
     */
    public List<FunctionSettingsBody> getAllDefinePlusFunctions()
    {
        return getFuntionList(customeFunctionList);
    }

    /**
     * 获取遍历自带的功能
     *
     * @return
     */
    public List<FunctionSettingsBody> getAllDefaultPlusFunctions()
    {
        return getFuntionList(plusFunctionList);
    }

    /**
     * Empties the list but keeps the same list object, so references already handed out see it
     * empty.
     */
    public void clearAllDefaultPlusFunctions()
    {
        if (plusFunctionList != null)
        {
            plusFunctionList.clear();
        }
    }

    /**
     * The same rule applies to the shortcut list.
     */
    public void clearshortCutFunctions()
    {
        if (shortCutFunctionList != null)
        {
            shortCutFunctionList.clear();
        }
    }

    @Override
    public void setOnPlusFunctionClickListener(OnPlusFunctionClickListener listener)
    {
        NSDKMsgUtils.getInstance().setOnPlusFunctionClickListener(listener);
    }

    @Override
    public void removePlusFunctionClickListener()
    {
        NSDKMsgUtils.getInstance().removePlusFunctionClickListener();
    }

    /**
     * 后退按钮点击后回调
     *
     * @param listener
     */
    @Override
    public void setOnBackBtnListener(OnBackBtnClickListener listener)
    {
        NSDKMsgUtils.getInstance().setOnBackBtnClickListener(listener);
    }

    /**
     * 窗口关闭按钮点击后回调
     *
     * @param listener
     */
    @Override
    public void setOnCloseBtnListener(OnCloseBtnClickListener listener)
    {
        NSDKMsgUtils.getInstance().setOnCloseBtnClickListener(listener);
    }

    @Override
    public void removeBackBtnClickListener()
    {
        NSDKMsgUtils.getInstance().removeBackBtnClickListener();
    }

    @Override
    public void removeCloseBtnClickListener()
    {
        NSDKMsgUtils.getInstance().removeCloseBtnClickListener();
    }

    /**
     * 自定义商品卡片UI
     *
     * @param callback
     */
    @Override
    public void setCustomGoodsUICallback(CustomGoodsUICallback callback)
    {
        NSDKMsgUtils.getInstance().setCustomGoodsUI(callback);
    }

    @Override
    public void setCustomVideoProfile(CustomVideoProfileCallback videoProfileCallback)
    {
        // A new callback replaces the old one; getCustomVideoProfile returns whatever is stored,
        // possibly null.
        _customVideoProfileCallback = videoProfileCallback;
    }

    @Override
    public void removeCustomVideoProfile()
    {
        if (_customVideoProfileCallback != null)
        {
            _customVideoProfileCallback = null;
        }
    }

    @Override
    public CustomVideoProfileCallback getCustomVideoProfile()
    {
        return _customVideoProfileCallback;
    }

    @Override
    public void removeCustomGoodsUICallback()
    {
        NSDKMsgUtils.getInstance().removeCustomGoodsUI();
    }

    /**
     * 外部设置当前自定义UI的用户设定（图标）
     *
     * @param icon
     */
    @Override
    public void setUsersHeadIcon(Bitmap icon)
    {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        // A null icon is ignored, so the portrait cannot be cleared by passing null.
        if (icon != null && util != null)
        {
            util.vistorPortrait = icon;
        }
    }

    /**
     * 由api外部设置超链接数据格式
     * @param data
     */
    @Override
    public void setHyperMediaData(Map<String, String> data)
    {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        // A null map is ignored in the same way, keeping the previous data.
        if (data != null && util != null)
        {
            util.hyperdata = data;
        }
    }

    /**
     * 透传异构标识
     *
     * @param trailSignId
     */
    @Override
    public void setTrailSignId(String trailSignId)
    {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        // Without a GlobalUtil the id is dropped; the same applies to the history mode and the
        // speech appid below.
        if (util != null)
        {
            util.setTrailSignId(trailSignId);
        }
    }

    /**
     * 设置历史记录加载模式
     *
     * @param loadHistoryMsgMode
     */
    @Override
    public void settLoadHistoryMsgMode(int loadHistoryMsgMode)
    {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util != null)
        {
            util.setHistoryDataMode(loadHistoryMsgMode);
        }
    }

    /**
     * 该用户设置了自己的商品卡片信息，判断客服发送的商品卡片规则不同
     * @param xnGoodsListener
     */
    @Override
    public void setXNGoodsListenerCallback(XNGoodsListener xnGoodsListener)
    {
        NSDKMsgUtils.getInstance().setXNGoodsListener(xnGoodsListener);
    }

    @Override
    public void removeXNGoodsListenerCallback() {
        NSDKMsgUtils.getInstance().removeXNGoodsListener();
    }

    /**
     * 设置新的模版id
     * @param templateId 模版id
     */
    @Override
    public void setTemplateID(String templateId)
    {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        // An empty templateId leaves the current template unchanged.
        if (util != null && !TextUtils.isEmpty(templateId))
        {
            util.templateId = templateId;
        }
    }

    @Override
    public void setCustomButton(OnCustomButtonListener listener) {
        NSDKMsgUtils.getInstance().setOnCustomButtonListener(listener);
    }

    @Override
    public void removeCustomButton() {
        NSDKMsgUtils.getInstance().removeOnCustomButtonListener();
    }

    /**
     * 设置消息加密
     *
     * @param mEncryption
     */
    @Override
    public void setEncryption(int mEncryption)
    {
        // Saved as text under the platformId plus "encryption" key in sdkParamData; for site "abc"
        // and 1 the key is "abcencryption" and the value is "1".
        NSDKMsgUtils.getInstance().saveConfig(GlobalUtilFactory.platformId + "encryption",
                String.valueOf(mEncryption), "sdkParamData");
    }

    /**
     * 强制变更企业配置
     */
    @Override
    public void changeSiteId()
    {
        NSDKMsgUtils.getInstance().changeSiteId();
    }

    /**
     * 设置讯飞语音输入的 appid
     * @param value
     */
    @Override
    public void setSttAppid(String value)
    {
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util != null)
        {
            util.xfyunAppKey = value;
        }
    }

    @Override
    public void  getConversationList(OnRefreshCurrentMsgListener listener)
    {
        conversationListListener = listener;
        // The listener is stored even when null, but only a non-null one triggers the history
        // refresh.
        if (conversationListListener != null)
        {
            NSDKMsgUtils.getInstance().showHistoryCurrentMsg(conversationListListener);
        }
    }

    /**
     * 判断指定用户是否为当前登录用户
     *
     * @return
     */
    @Override
    public boolean hasLogin(String userid,String userName)
    {
        // Both id and name must match the current user; TextUtils.equals treats two nulls as
        // equal, so a null pair matches when no user name or id is set.
        return TextUtils.equals(userid,NSDKMsgUtils.getInstance().getUserId()) && TextUtils.equals(userName,NSDKMsgUtils.getInstance().getUserName());
    }

    @Override
    public void pushUmengMessageInfo(String vnameTitle)
    {
        NSDKMsgUtils.getInstance().pushUmengMessageInfo(vnameTitle);
    }

    @Override
    public void setentErpriseLogoVisible(boolean visible)
    {
        GlobalUtilFactory.enterpiseLogoVisiblity = visible;
    }

    @Override
    public void setIsHistoryPull2Bottom(boolean historyPull2Bottom)
    {
        GlobalUtilFactory.historyPull2Bottom = historyPull2Bottom;
    }

    @Override
    public void setLanguage(Locale language)
    {
        LocaleUtils.language = language;
        // language must not be null and appContext must already be set by initSDK; the value is
        // saved in Locale.toString form, such as "zh_CN".
        new NSPHelper("xnlanguage", GlobalUtilFactory.appContext).putString("xnlanguage", language.toString());
    }

    @Override
    public void syncHistoryMsg(boolean isSyncHistoryMsg)
    {
        GlobalUtilFactory.isSyncHistoryMsg = isSyncHistoryMsg;
    }

    @Override
    public void toggleEnableInputGuideLocal(boolean enable) {
        InputGuidePresenterImpl.toggleEnableInputGuideLocal(enable);
    }

    @Override
    public void setOnClientOfflineListener(OnClientOffline listener) {
        NSDKMsgUtils.getInstance().setOnClientOfflineListener(listener);
    }

    public void initMerchants(String merchantsId)
    {
    }
}
