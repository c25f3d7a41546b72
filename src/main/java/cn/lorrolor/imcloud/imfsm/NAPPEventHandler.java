/*
 * Turns numbered app and IM events into decisions about the IM connection. handleEvent drops an
 * event equal to the one handled just before it, then sends codes 1 to 13 to one handler each; any
 * other code is ignored after being recorded. Each handler reads the current situation from
 * NAPPTaskData: IM availability, chat window, foreground, video call and past chat. When a change
 * is due, the handler passes one of IM_CREATE, IM_KEEP, IM_DISCONNECT or IM_DISCONNECT_DELAY to
 * the NAPPTask singleton. Handlers that only log leave the IM task state untouched.
 */
package cn.lorrolor.imcloud.imfsm;

import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.nttools.NSPHelper;

import org.json.JSONObject;

/**
 * APP 生命周期状态机 事件接收
 */

public class NAPPEventHandler implements NIMEvent{
    private static final String TAG = "APP事件处理";
    /**
     * Eagerly created; getInstance falls back to lazy creation only when this is null.
     */
    private static NAPPEventHandler instance = new NAPPEventHandler();
    /**
     * Code of the last event handled, used to skip repeats; the constructor sets it to -1, which
     * matches no case, so the first event is never skipped.
     */
    private int lastEvent = 0;
    private NAPPEventHandler(){
        lastEvent = -1;
    }


    public static NAPPEventHandler getInstance() {
        if(instance == null){
            instance = new NAPPEventHandler();
        }
        return instance;
    }

    /**
     * 生命周期事件流程处理
     * 入口
     * */
    void handleEvent(final int event){
        // Only consecutive duplicates are dropped: for the sequence 2, 2, 6, 2 the second 2 is
        // ignored, but the last 2 runs because 6 replaced lastEvent in between. A repeated
        // receive-message event therefore does not restart the disconnect countdown a second time.
        if(lastEvent == event){
            //同样的事件不重复发生
            return;
        }
        // Recorded before dispatch, so an unknown code still counts as the last event and blocks
        // an immediate repeat of itself.
        lastEvent = event;
        NLogger.t(TAG)
                .i("处理业务事件: " +  NIMEvent.Helper.name(event) +
                        ", 处理事件线程: " + Thread.currentThread().getName());
        switch (event){
            case 1: //发送消息
                onEvent_SendMsg();
                break;
            case 2: //收到消息
                onEvent_ReceiveMsg();
                break;
            case 3: //进入聊窗
                onEvent_EnterChatWindow();
                break;
            case 4: //离开聊窗
                onEvent_LeaveChatWindow();
                break;
            case 5: //返回前台
                onEvent_BackToFore();
                break;
            case 6: //切换到后台
                onEvent_ForeToBack();
                break;
            case 7: //IM连接成功
                onEvent_ImConnectSuccess();
                break;
            case 8: //连接失败
                onEvent_ImConnectFailed();
                break;
            case 9: //音视频通话开始
                onEvent_VideoChatStart();
                break;
            case 10: //音视频通话结束
                onEvent_VideoChatStop();
                break;
            case 11: //网络连接恢复
                onEvent_NetworkRestore();
                break;
            case 12: //主动断开连接
                onEvent_DisconnectAtOnce();
                break;
            case 13://IM建立
                onEvent_IMCreate();
                break;
        }

    }
    private void onEvent_IMCreate() {
        NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_CREATE);
    }

    /**
     * 发送消息
     * */
    private void onEvent_SendMsg() {
        NLogger.t(TAG)
                .i("事件: 发送消息");
        // Acts only when IM is down; with IM available, sending a message sets no task and leaves
        // the countdown as it is.
        if(!NAPPTaskData.isImAvaliable()){
            //IM不可用--> 建立 IM
            NLogger.t(TAG)
                    .i("事件: IM不可用--> [建立]");
            NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_CREATE);
            return;
        }
    }
    /**
     * 收到消息
     * */
    private void onEvent_ReceiveMsg() {
        NLogger.t(TAG)
                .i("事件: 收到消息");
        // Inside the chat window, or outside it in the foreground, flow reaches IM_KEEP at the
        // end, which restarts the countdown. Only the background case returns early with
        // IM_DISCONNECT_DELAY, which also restarts the countdown but sets the delayed-disconnect
        // flag.
        if(NAPPTaskData.inChatWindow()){
            //在聊窗内
            NLogger.t(TAG)
                    .i("事件: 收到消息, 在聊窗内");
        }else {
            NLogger.t(TAG)
                    .i("事件: 收到消息,不在聊窗内");
            if(!NAPPTaskData.inForeground()){
                //在后台
                NLogger.t(TAG)
                        .i("事件: 收到消息,在后台--> 更新断开IM时间: "+ NAPPTaskData.BACKGROUND_IM_COUNTDOWN+"毫秒");
                //更新断开IM时间
                NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_DISCONNECT_DELAY);
                return;
            }else {
                //在前台
                NLogger.t(TAG)
                        .i("事件: 收到消息,在前台");
            }
        }
        NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
    }
    /**
     * 进入聊天窗口
     */
    private void onEvent_EnterChatWindow() {
        NLogger.t(TAG)
                .i("事件: 进入聊窗");
        // In auto-connect mode, entering the chat window requests a connection even if IM is
        // already available; otherwise nothing is set.
        if(NAPPTaskData.isAutoConnect()){
            NLogger.t(TAG)
                    .i("事件: 直连模式, 将IM状态置为 [建立]");
            NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_CREATE);
        }else {
            NLogger.t(TAG)
                    .i("事件: 非直连模式, 不做操作");
        }

    }
    /**
     * 离开聊天窗口
     */
    private void onEvent_LeaveChatWindow() {
        NLogger.t(TAG)
                .i("事件: 离开聊窗");
        // A live connection gets its countdown restarted; a missing connection is not recreated on
        // leaving.
        if(NAPPTaskData.isImAvaliable()){
            NLogger.t(TAG)
                    .i("IM可用, IM状态置为 [保持]");
            NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
        }else {
            NLogger.t(TAG)
                    .i("IM不可用, 不做操作");
        }
    }
    /**
     * 从后台切换到前台
     */
    private void onEvent_BackToFore() {
        NLogger.t(TAG)
                .i("事件: 后台 -> 前台");
        if(NAPPTaskData.isImAvaliable()){
            NLogger.t(TAG)
                    .i("IM可用, IM状态置为 [保持]");
            NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
        }else {
            NLogger.t(TAG)
                    .i("IM不可用");

            // For clientType 2, reconnection depends on past chat and time spent in the
            // background. For every other client type, the code reconnects whenever the app counts
            // as logged in.
            if(GlobalUtilFactory.clientType == 2){
                if(NAPPTaskData.hasChatted()
                        && !NAPPTaskData.tooLongInBackground()){
                    //上次IM连接中有过咨询行为, 且后台未超过10分钟, 应重连IM, IM状态置为 [建立]
                    NLogger.t(TAG)
                            .i("上次IM连接中有过咨询行为, 且后台未超过10分钟, 应重连IM, IM状态置为 [建立]");
                    NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_CREATE);
                }else {
                    //上次IM连接中没有咨询行为,不重连IM
                    NLogger.t(TAG)
                            .i("上次IM连接中没有咨询行为, 或后台已超过10分钟, 不重连IM");
                }
            }else {
                // When the cached login flag is false, it is read from the stored userinfo JSON. A
                // stored false returns without reconnecting; a stored true is cached, so later
                // returns to the foreground skip the preference read.
                if(!GlobalUtilFactory.appHasLogin){
                    try {
                        String stUserinfo = new NSPHelper("userinfo",
                                GlobalUtilFactory.appContext)
                                .getString("userinfo");
                        boolean hasLogin = new JSONObject(stUserinfo).optBoolean("hasLogin",false);
                        if(!hasLogin){
                            return;
                        }
                        GlobalUtilFactory.appHasLogin = hasLogin;
                    } catch (Exception e) {
                        // A failure to read or parse the stored JSON is only printed; flow then
                        // falls through to IM_CREATE as if logged in.
                        e.printStackTrace();
                    }
                }
                NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_CREATE);
            }
        }
    }
    /**
     * 从前台切换到后台
     */
    private void onEvent_ForeToBack() {
        NLogger.t(TAG)
                .i("事件: 前台 -> 后台");
        // Three outcomes: IM down returns with no task; IM up during a video call sets IM_KEEP; IM
        // up without a video call falls through to IM_DISCONNECT_DELAY, which starts the
        // background countdown.
        if(NAPPTaskData.isImAvaliable()){
            NLogger.t(TAG)
                    .i("IM可用");
            //IM 可用
            if(NAPPTaskData.onVideoChatting()) {
                //当前视频聊天进行中, IM状态不做改变
                NLogger.t(TAG)
                        .i("当前视频聊天进行中, IM状态不做改变");
                NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
                return;
            }
        }else {
            NLogger.t(TAG)
                    .i("IM不可用, 不做操作");
            return;
        }
        /**
         * 视频聊天不在进行中, 需要将IM状态置为 [衰减]
         *          */
        //启动衰减计时
        NLogger.t(TAG)
                .i("当前没有视频聊天, IM状态置为 [衰减], 不重置衰减计时, 后台衰减计时: "+ NAPPTaskData.BACKGROUND_IM_COUNTDOWN+"毫秒");
        NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_DISCONNECT_DELAY);
    }
    /**
     * im连接成功
     */
    private void onEvent_ImConnectSuccess() {
        NLogger.t(TAG)
                .i("事件: IM连接成功");
        // In the chat window or in the foreground the countdown is restarted; in the background
        // only a log line is written and no task is set.
        if(NAPPTaskData.inChatWindow()){
            NLogger.t(TAG)
                    .i("在聊窗内, IM状态置为 [保持]");
            //在聊窗内
            NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
        }else {
            NLogger.t(TAG)
                    .i("在聊窗外");
            if(NAPPTaskData.inForeground()){
                NLogger.t(TAG)
                        .i("在前台, IM状态置为 [保持]");
                //在前台
                NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
            }else {
                NLogger.t(TAG)
                        .i("在后台, IM状态置为 [衰减], 不重置衰减计时, 后台衰减计时: "+ NAPPTaskData.BACKGROUND_IM_COUNTDOWN+"毫秒");
            }

        }
    }
    /**
     * im连接失败
     */
    private void onEvent_ImConnectFailed() {
        NLogger.t(TAG)
                .i("事件: IM连接失败");

    }
    /**
     * 开始音视频通话
     */
    private void onEvent_VideoChatStart() {
        NLogger.t(TAG)
                .i("事件: 视频通话开始,IM状态置为 [保持]");
        // A call start always keeps IM, without checking availability, window or foreground state.
        NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
    }
    /**
     *  结束音视频通话
     */
    private void onEvent_VideoChatStop() {
        NLogger.t(TAG)
                .i("事件: 视频通话结束");
        // With a live connection this follows the receive-message rule: chat window or foreground
        // keeps IM, background sets IM_DISCONNECT_DELAY. With IM down only a log line is written.
        if(NAPPTaskData.isImAvaliable()) {
            NLogger.t(TAG)
                    .i("IM可用");
            //IM已建立
            if (NAPPTaskData.inChatWindow()) {
                //在聊窗内
                NLogger.t(TAG)
                        .i("在聊窗内, IM状态置为 [保持]");
                NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
            } else {
                NLogger.t(TAG)
                        .i("在聊窗外");
                //不在聊窗内
                if (NAPPTaskData.inForeground()) {
                    NLogger.t(TAG)
                            .i("在前台, IM状态置为 [保持]");
                    //在前台
                    NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_KEEP);
                } else {
                    NLogger.t(TAG)
                            .i("在后台, IM状态置为 [衰减], 不重置衰减计时, 后台衰减计时: "+ NAPPTaskData.BACKGROUND_IM_COUNTDOWN+"毫秒");
                    //在后台
                    //启动衰减计时
                    NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_DISCONNECT_DELAY);
                }
            }
        }else {
            NLogger.t(TAG)
                    .i("IM不可用, IM状态置为 [闲置]");
        }
    }
    /**
     *  网络连接恢复
     */
    private void onEvent_NetworkRestore() {
        NLogger.t(TAG)
                .i("事件: 网络连接恢复");
        // Reconnects only when IM is down and NAPPTaskData reports a past chat; in every other
        // case, including IM down with no chat, only a log line is written.
        if(!NAPPTaskData.isImAvaliable() && NAPPTaskData.hasChatted()){
            //IM连接不可用, 且有过会话
            NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_CREATE);
        }else {
            NLogger.t(TAG)
                    .i("IM连接可用, 不做操作");
        }
    }
    /**
     *  立即断开连接
     */
    private void onEvent_DisconnectAtOnce() {
        NLogger.t(TAG)
                .i("事件: 主动断开");
        // Immediate disconnect applies only to a live connection; IM_DISCONNECT also clears the
        // delayed-disconnect flag in NAPPTask.
        if(NAPPTaskData.isImAvaliable()){
            //IM连接可用-->断开IM
            NAPPTask.getInstance().setAPPTask(NAPPTaskData.IM_DISCONNECT);
            return;
        }else {
            //IM连接不可用-->不做处理
            NLogger.t(TAG)
                    .i("IM不可用, 不做操作");
        }
    }

}
