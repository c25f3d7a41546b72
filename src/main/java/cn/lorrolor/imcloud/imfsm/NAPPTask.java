/*
 * Carries out the IM tasks chosen by NAPPEventHandler: connect, restart the disconnect countdown,
 * disconnect now, or disconnect after a delay. The countdown is a start timestamp. A
 * CheckIMRunnable scheduled on NSTimer disconnects once the time since that stamp exceeds
 * BACKGROUND_TIMEOUT while the delayed-disconnect flag is set, and removes itself once the flag is
 * cleared.
 */
package cn.lorrolor.imcloud.imfsm;

import cn.lorrolor.imcloud.NIMCoreManager;
import cn.lorrolor.manager.SDKCoreManager;
import com.lorrolor.statistics.NSTimer;

/**
 * App 状态任务
 */

public class NAPPTask {
    private static NAPPTask instance = new NAPPTask();
    private CheckIMRunnable checkIMRunnable;
    private long im_disconnect_delay_time_start;
    private boolean isDisconnectIMLast;
    private NAPPTask(){
    }

    public static NAPPTask getInstance() {
        if(instance == null){
            instance = new NAPPTask();
        }
        return instance;
    }

    void setAPPTask(int task){
        boolean hasDisconnectIM = false;
        // IM_KEEP and IM_DISCONNECT_DELAY both restart the countdown, but only the latter sets the
        // delayed-disconnect flag; every other task, including an unknown value, clears it.
        if(NAPPTaskData.IM_CREATE == task){
            //建立IM
            onIMCreate();
        }else if(NAPPTaskData.IM_KEEP == task){
            //保持IM, 更新衰减时间
            updateTime();
        }else if(NAPPTaskData.IM_DISCONNECT == task){
            //立即断开IM
            onIMDisconnect();
        }else if(NAPPTaskData.IM_DISCONNECT_DELAY == task){
            //延迟断开IM
            //更新断开时间
            hasDisconnectIM = true;
            updateTime();
        }
        checkIMStatusTask(hasDisconnectIM);
    }

    /**
     * 重置衰减时间
     */
    private void updateTime() {
        im_disconnect_delay_time_start = System.currentTimeMillis();
    }

    /**
     * 立即断开IM
     */
    private void onIMDisconnect() {
        NIMCoreManager.getInstance().disconnectXNIMCC();
    }
    private void checkIMStatusTask(final boolean hasDisconnectIM_Task){
        // Schedules only when the flag flips. The first IM_DISCONNECT_DELAY schedules the check,
        // and later ones just move the timestamp. A following IM_KEEP flips the flag back and
        // schedules the same runnable, which then sees the flag off and stops.
        if(this.isDisconnectIMLast == hasDisconnectIM_Task){
            return;
        }
        this.isDisconnectIMLast = hasDisconnectIM_Task;
        //断开任务状态变化时, 加入检查任务
        if(checkIMRunnable == null){
            checkIMRunnable = new CheckIMRunnable();
        }
        NSTimer.addRunable(checkIMRunnable,2000L);
    }
    //停止任务
    private void stopCheckRun(){
        NSTimer.removeRunable(checkIMRunnable);
        checkIMRunnable = null;
    }
    //开启IM任务
    private void onIMCreate() {
        SDKCoreManager.getInstance().autoLoginIM(0);
    }

    public class CheckIMRunnable implements Runnable{
        @Override
        public void run() {
            if(!isDisconnectIMLast){
                //上次IM状态已不是 断开任务
                //需要从循环任务移除返回
                stopCheckRun();
                return;
            }
            // With the stamp reset at time T, the disconnect happens on the first check after T +
            // BACKGROUND_TIMEOUT. The flag stays set afterwards, so a new IM_DISCONNECT_DELAY
            // schedules no check until another task has cleared it.
            if(System.currentTimeMillis() - im_disconnect_delay_time_start
                    > NAPPTaskData.BACKGROUND_TIMEOUT){
                //后台任务超时,断开IM连接
                onIMDisconnect();
                //停止任务 将任务从任务队列中移除
                stopCheckRun();
            }
        }
    }
}
