/*
 * Builds the chat window's plus-panel function list and handles taps on its entries.
 * getChatBottomList clears the XNSDKUICore shortcut registry and registers system functions again,
 * based on GlobalUtilFactory.clientType and the server's visitor window config. It returns the
 * first five shortcuts and then calls setFunctionsClick. setFunctionsClick hands all default and
 * shortcut functions to FunctionCallBack with a callback that finds the tapped entry by name, runs
 * checkFunctionPermissions, and then either notifies a host listener or starts the entry's
 * activity. Entries are matched by their localized string-resource text, so registration and click
 * handling must resolve the same strings.
 */
package cn.lorrolor.chatuicore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.lorrolor.album.ShowAlbumActivity;
import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.cManager.ConversationInfo;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.settings.nwindow.NChatWindowConfig4Visitor;
import cn.lorrolor.transferandInvite.TransferActivity;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNGeneralDialog;
import cn.lorrolor.utils.permisions.PermissionUtils;
import cn.lorrolor.video.RecordVideoActivity;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-chat state apart from the permission result flag and a toast helper; all function
 * data lives in the XNSDKUICore registries.
 */
public class NChatUIUtil {

    private static NChatUIUtil util = null;

    /**
     * Lazily creates the shared instance on the first call; later calls return that same object.
     */
    public static NChatUIUtil getIns() {
        if (util == null) util = new NChatUIUtil();
        return util;
    }

    /**
     * Returns null when no GlobalUtil or no conversation manager exists. In both cases the
     * shortcut registry has already been cleared, so nothing stays registered.
     */
    public ArrayList<FunctionSettingsBody> getChatBottomList(Context ctx) {
        //清空 QuickFunctionList 插件
        XNSDKUICore.getInstance().clearshortCutFunctions();
        GlobalUtil util = GlobalUtilFactory.getGlobalUtil();
        if (util == null) {
            return null;
        }
        NChatWindowConfig4Visitor windowConfig4Visitor;
        NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
        windowConfig4Visitor = SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig;
        if (manager == null) return null;

        // For clientType 2, album and camera are added only when enable_picture is 1. Album is
        // registered without a class, and the click handler supplies ShowAlbumActivity instead.
        if (windowConfig4Visitor.enable_picture == 1 && GlobalUtilFactory.clientType == 2) {

            XNSDKUICore.getInstance().addSystemPlusFunction(null, ctx.getString(R.string.xn_function_album), R.drawable.nt_new_chat_album_style, false, 1);

            XNSDKUICore.getInstance().addSystemPlusFunction(RecordVideoActivity.class, ctx.getString(R.string.xn_function_camera), R.drawable.nt_new_chat_camera_style, false, 1);
        }
        // clientType 1 always gets album, emoji and transfer. It also gets conversation-evaluate
        // unless shopFlag is 101.
        if (GlobalUtilFactory.clientType == 1) {

            XNSDKUICore.getInstance().addSystemPlusFunction(null, ctx.getString(R.string.xn_function_album), R.drawable.nt_chat_album_kf, false, 1);

            XNSDKUICore.getInstance().addSystemPlusFunction(null, ctx.getString(R.string.xn_function_emoji), R.drawable.nt_chat_emoji_kf, false, 1);

            // Transfer is registered either way and only its icon depends on transferstatus. At
            // click time only status 1 actually launches TransferActivity.
            if (SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.transferstatus == 1) {
                XNSDKUICore.getInstance().addSystemPlusFunction(TransferActivity.class, ctx.getString(R.string.xn_function_transfer), R.drawable.xn_function_transfer_new, false, 1);

            } else {
                XNSDKUICore.getInstance().addSystemPlusFunction(TransferActivity.class, ctx.getString(R.string.xn_function_transfer), R.drawable.xn_function_notransfer, false, 1);
            }
            if (util.shopFlag != 101)
                XNSDKUICore.getInstance().addSystemPlusFunction(null, ctx.getString(R.string.xn_function_conversation_evaluate), R.drawable.nt_chat_invite_evaluate_kf, false, 1);
        }
        // clientType 2 adds video and evaluate only when their window-config flags equal 1.
        if (GlobalUtilFactory.clientType == 2) {
            if (windowConfig4Visitor.enable_smallVideo == 1) {
                XNSDKUICore.getInstance().addSystemPlusFunction(RecordVideoActivity.class, ctx.getString(R.string.xn_function_video), R.drawable.nt_new_chat_video_style, false, 1);
            }
            if (windowConfig4Visitor.enable_evaluate == 1) {
                XNSDKUICore.getInstance().addSystemPlusFunction(EvaluationActivity.class, ctx.getString(R.string.xn_function_evaluate), R.drawable.nt_new_chat_evaluate_style, false, 1);
            }
        }

        // Emoji is registered after the other clientType 2 entries, so its position depends on
        // this call order.
        if (windowConfig4Visitor.enable_face == 1 && GlobalUtilFactory.clientType == 2) {
            XNSDKUICore.getInstance().addSystemPlusFunction(null, ctx.getString(R.string.xn_function_emoji), R.drawable.nt_new_chat_emoji_style, false, 1);
        }

        // The loop keeps whatever order getAllShortCutFunctions returns. For example, with seven
        // registered shortcuts it adds indices 0 to 4, finds size 5 at i=5 and stops. The last two
        // are left out of the result but stay in the registry.
        ArrayList<FunctionSettingsBody> shortcutitems = new ArrayList<>();

        List<FunctionSettingsBody> allFuns = new ArrayList<>();

        FunctionSettingsBody bodyTmp = new FunctionSettingsBody();

        allFuns = XNSDKUICore.getInstance().getAllShortCutFunctions();

        // at most five shortcut functions are shown
        for (int i = 0; i < allFuns.size(); i++) {
            FunctionSettingsBody body = allFuns.get(i);
            if (shortcutitems.size() >= 5) {
                break;
            }
            shortcutitems.add(body);
        }
        // Click routing is set after registration, so the callback's list includes every shortcut
        // just registered, including ones cut off by the five-item limit.
        setFunctionsClick(ctx);
        return shortcutitems;
    }

    /**
     * Writes straight into the shared server config. The click handler reads the new value on the
     * next transfer tap, while the transfer icon changes only when getChatBottomList runs again.
     */
    public void setTransferStatus(int transferstatus) {
        SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.transferstatus = transferstatus;
    }

    /**
     * 设置评价成功,置灰评价按钮
     */
    public void setEvaluateSuccess(final Context ctx) {
        // Matches only the visitor evaluate name (xn_function_evaluate), so the
        // conversation-evaluate entry keeps its state.
        List<FunctionSettingsBody> allFuns;
        allFuns = XNSDKUICore.getInstance().getAllShortCutFunctions();
        for (FunctionSettingsBody body : allFuns) {
            if (body.functionName.equals(ctx.getResources().getString(R.string.xn_function_evaluate))) {
                body.isClickable = false;
            }
        }
    }

    /**
     * Recomputes the evaluate entry's clickable flag from the current conversation. For example,
     * evaluated 0 with initiative_evaluate true gives clickable; evaluated 1 or no conversation
     * gives not clickable.
     */
    public void refreshEvaluateSuccess(final Context ctx) {
        List<FunctionSettingsBody> allFuns;
        allFuns = XNSDKUICore.getInstance().getAllShortCutFunctions();
        for (FunctionSettingsBody body : allFuns) {
            if (body.functionName.equals(ctx.getApplicationContext().getResources().getString(R.string.xn_function_evaluate))) {
                ConversationInfo info = NSDKMsgUtils.getInstance().getCurrentConversationInfo();
                body.isClickable = info != null && info.getEvaluated() == 0 && info.isInitiative_evaluate();
            }
        }
    }


    /**
     * The combined list is captured by the callback below. Default plus functions come first,
     * followed by shortcuts.
     */
    public void setFunctionsClick(final Context context) {
        FunctionSettingsBody body = new FunctionSettingsBody();
        ArrayList<FunctionSettingsBody> finalFunctionList;
        GlobalUtil globalUtil;
        globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (globalUtil == null) {
            return;
        }
        finalFunctionList = new ArrayList<>();

        finalFunctionList.addAll(XNSDKUICore.getInstance().getAllDefaultPlusFunctions());

        finalFunctionList.addAll(XNSDKUICore.getInstance().getAllShortCutFunctions());

        FunctionCallBack.getInstance().setXNFunctions(finalFunctionList, new FunctionCallBack.lorrolorCallBack() {
            @Override
            public void onClickToSelect(Context context, String functionname) {
                NConversationManager manager = NSDKMsgUtils.getInstance().getConversationManager();
                // While queuing, every tap only shows a toast, unless waiterType is 3.
                if (manager.isQueuing && manager.waiterType != 3) {
                    ToastUtils.getInstance().showToast(context, context.getResources().getString(R.string.xn_queuing_toast));
                    return;
                }

                FunctionSettingsBody body = null;
                // The loop does not break, so if two entries share a name the last one wins.
                for (FunctionSettingsBody temp : finalFunctionList) {
                    if (temp.functionName.equals(functionname)) {
                        body = temp;
                    }
                }
                //黑名单
                if (functionname.equals(context.getResources().getString(R.string.xn_function_blacklist))) {
                    // A nonzero forbiddend makes a blacklist tap do nothing.
                    if (globalUtil.forbiddend != 0) {
                        return;
                    }
                }
                // Album taps always use a new body, so the registered album entry's fields
                // (isDefineFunc, class) are ignored.
                if (functionname.equals(context.getResources().getString(R.string.xn_function_album))) {
                    // The album function (added without a class) gets a fresh body pointing at
                    // ShowAlbumActivity.
                    body = new FunctionSettingsBody();
                    body.functionClass = ShowAlbumActivity.class;
                } else {
                    // A tap on a name with no registered entry is ignored.
                    if (body == null) {
                        return;
                    }
                }

                // Returning false here covers three cases: permission prompts that are still
                // pending, evaluation rules, and the invite-evaluation action, which finishes
                // inside the check.
                if (!checkFunctionPermissions(context, functionname, body)) {
                    return;
                }

                try {
                    // Host-defined functions are passed by name to the plus-function listener.
                    // Built-in ones launch their class, or fall through to the default listener
                    // when they have no class.
                    if (body.isDefineFunc) {
                        if (NSDKMsgUtils.getInstance()._OnPlusFunctionClickListener != null) {
                            NSDKMsgUtils.getInstance()._OnPlusFunctionClickListener.onPlusFunctionClick(functionname);
                        }
                    } else {
                        if (body.functionClass != null) {
                            Class c = body.functionClass;
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the
                            // context is not an Activity.
                            Intent i = new Intent(context, c);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // A transfer tap with transferstatus other than 1 creates the intent
                            // but starts nothing.
                            if (functionname.equals(context.getResources().getString(R.string.xn_function_transfer))) {
                                if (SDKCoreManager.getInstance().getSettings().getVisitorSettingManagerByServer().chatWindowConfig.transferstatus == 1) {
                                    context.startActivity(i);
                                }
                            } else if (functionname.equals(context.getResources().getString(R.string.xn_function_camera))) {
                                // Camera and video both register RecordVideoActivity; only the
                                // camera launch passes isSupportRecord=false.
                                i.putExtra("isSupportRecord", false);
                                context.startActivity(i);
                            } else if (functionname.equals(context.getResources().getString(R.string.xn_function_video_chat))) {
                                // video chat starts no activity here
                            } else {
                                context.startActivity(i);
                            }
                        } else {
                            // Reached for entries with no class that are not host-defined, such as
                            // emoji.
                            if (NSDKMsgUtils.getInstance()._onDefaultPlusFuncClickListener != null) {
                                NSDKMsgUtils.getInstance()._onDefaultPlusFuncClickListener.onDefaultPlusFunctionClick(functionname);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from listeners or activity launches are printed and do not leave
                    // the callback.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Written by the dialog confirm callbacks below. showPermissionTips returns it when a dialog
     * is shown, so that call returns the value left by an earlier confirm (false until one sets
     * it).
     */
    boolean getPermission = false;

    /**
     * Casts the context to Activity, so callers must pass an Activity.
     */
    private boolean showPermissionTips(final Context context, String functionName) {
        final Resources res = context.getResources();
        if (functionName.equals(res.getString(R.string.xn_function_camera))) {
            final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};//摄像头权限
            final int code = XNSDKUICore.getInstance().setPermissions((Activity) context, PermissionUtils.OPEN_CAMERA, permissions);
            // When setPermissions returns 50003 the request helper runs at once. Any other code
            // first shows an explanatory dialog and runs the helper only when the user confirms.
            if (code == 50003) {

                return requestCamera(context, permissions, code);
            } else {

                XNGeneralDialog dialog = new XNGeneralDialog(context, R.style.XNDialog);
                dialog.builder(dialog, context.getResources().getString(R.string.picture_note), "下一步", null, new XNGeneralDialog.OnCustomDialogListener() {
                    @Override
                    public void confirm(String username) {
                        getPermission = requestCamera(context, permissions, code);
                    }

                    @Override
                    public void back(String msg) {

                    }
                }).show();
            }
        } else if (functionName.equals(res.getString(R.string.xn_function_video))) {
            // The order matters: permissions[1] is RECORD_AUDIO here, while in the camera array it
            // is CAMERA.
            final String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final int code = XNSDKUICore.getInstance().setPermissions((Activity) context, PermissionUtils.OPEN_VIDEO, permissions);


            if (code == 50003) {

                return requestVideo(context, permissions, code);
            } else {

                XNGeneralDialog dialog = new XNGeneralDialog(context, R.style.XNDialog);
                dialog.builder(dialog, context.getResources().getString(R.string.video_note), "下一步", null, new XNGeneralDialog.OnCustomDialogListener() {
                    @Override
                    public void confirm(String username) {
                        getPermission = requestVideo(context, permissions, code);
                    }

                    @Override
                    public void back(String msg) {

                    }
                }).show();
            }
        }
        return getPermission;
    }

    /**
     * Separate instance used only for the pre-M toasts in the two request helpers; other toasts go
     * through ToastUtils.getInstance().
     */
    ToastUtils mToastUtils = new ToastUtils();

    /**
     * Below API 23 there are no runtime permission prompts, so device usability is probed instead.
     * If the camera is unusable or checkAudioPermission returns true, it shows a toast and returns
     * false.
     */
    private boolean requestVideo(Context context, String[] permissions, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (!PermissionUtils.cameraIsCanUse() || PermissionUtils.checkAudioPermission(context))) {
            ToastUtils.getInstance().showToast(context, context.getResources().getString(R.string.xn_toast_videoauthority));
            return false;
        } else {
            // Code 50003 means proceed. Otherwise, on API 23+, it requests the shared
            // permissionlist and clears that list so the next request starts empty. It returns
            // false because the answer arrives later through the Activity's permission-result
            // callback.
            if (code == 50003) {
                return true;
            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mToastUtils.showToast(context, context.getResources().getString(R.string.xn_toast_videoauthority));
                } else {
                    Activity activity = (Activity) context;
                    ActivityCompat.requestPermissions((Activity) context, XNSDKUICore.getInstance().permissionlist.toArray(new String[0]), PermissionUtils.OPEN_VIDEO);
                    XNSDKUICore.getInstance().permissionlist.clear();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[1]);
                    }
                }
                return false;
            }
        }
    }

    /**
     * Same flow as requestVideo, except that only camera usability is checked and a pre-M failure
     * shows no toast.
     */
    private boolean requestCamera(Context context, String[] permissions, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !PermissionUtils.cameraIsCanUse()) {
            return false;
        } else {
            if (code == 50003) {
                return true;
            } else {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    mToastUtils.showToast(context, context.getResources().getString(R.string.xn_toast_storecamauthority));
                } else {
                    Activity activity = (Activity) context;
                    ActivityCompat.requestPermissions(activity, XNSDKUICore.getInstance().permissionlist.toArray(new String[0]), PermissionUtils.OPEN_CAMERA);
                    XNSDKUICore.getInstance().permissionlist.clear();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[1]);
                    }
                }
                return false;
            }
        }
    }

    /**
     * Returns true only when the tapped function may go on to launch or notify. Camera and video
     * depend on the permission flow. Conversation-evaluate sends an invitation for the current
     * converId, posts a system message and always stops. Visitor evaluate is gated only for
     * clientType 2.
     */
    private boolean checkFunctionPermissions(final Context context, String functionname, FunctionSettingsBody body) {
        if (functionname.equals(context.getResources().getString(R.string.xn_function_camera)) || functionname.equals(context.getResources().getString(R.string.xn_function_video))) {
            if (!showPermissionTips(context, functionname)) {
                return false;
            }
        } else if (functionname.equals(context.getResources().getString(R.string.xn_function_conversation_evaluate))) {
            SDKCoreManager.getInstance().sendInviteEvaluationConverstion(GlobalUtilFactory.getGlobalUtil().converId);
            //显示到窗口
            NSDKMsgUtils.getInstance().sendSystemMsg("evaluate", context.getResources().getString(R.string.xn_app_inviteevaluate));
            return false;
        } else if (functionname.equals(context.getResources().getString(R.string.xn_function_evaluate))) {
            if (GlobalUtilFactory.clientType == 2) {
                ConversationInfo info = NSDKMsgUtils.getInstance().getCurrentConversationInfo();
                // First case: the conversation is not initiatively evaluable and not yet
                // evaluated. Second case: it is already evaluated. Both disable the entry and
                // stop. A missing conversation, or one with evaluated 0 and initiative_evaluate
                // true, falls through to true.
                if (info != null && !info.isInitiative_evaluate() && info.getEvaluated() == 0) {
                    ToastUtils.getInstance().showToast(context, context.getResources().getString(R.string.xn_noevaluate));
                    body.isClickable = false;
                    return false;
                } else if (info != null && info.getEvaluated() == 1) {
                    Toast.makeText(context, context.getResources().getString(R.string.xn_evaluate_yet), Toast.LENGTH_SHORT).show();
                    body.isClickable = false;
                    return false;
                }
            }
        }
        return true;
    }
}
