/*
 * Keeps one shared registry of listeners for transfer and invite events and relays each event to
 * every registered listener in the order they were added. It also tracks pending requests by
 * conversation id and checks them for timeouts. checkTransferTimeout stores a bean in timeoutMap
 * and makes sure one TransferRun is registered with NSTimer. Each run compares the bean's send and
 * receive timestamps with transferTimeout, sends a timeout option and notifies the listeners for
 * each expired side, then drops the handled beans. When a run finds the map empty, it unregisters
 * itself and clears mTransferRun, so the next checkTransferTimeout registers a fresh one.
 */
package cn.lorrolor.transferandInvite.imp;

import android.util.Log;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.http.NtThreadPools;
import com.lorrolor.statistics.NSTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NTransfer {

    /**
     * Created when the class loads, so getInstance returns this same object.
     */
    private static NTransfer instance = new NTransfer();
    /**
     * Keyed by conversation id, so a second bean for the same converId replaces the first and only
     * its timestamps are checked.
     */
    private Map<String, NTransferBean> timeoutMap;
    /**
     * In milliseconds, compared against System.currentTimeMillis() differences; the default of 3 *
     * 60 * 1000 is 180000.
     */
    private long transferTimeout;
    /**
     * Non-null while a TransferRun is registered with NSTimer; checkTime relies on it so that only
     * one is registered at a time.
     */
    private TransferRun mTransferRun;
    /**
     * A plain list, so adding the same listener twice makes it receive each event twice, and one
     * remove call takes out only one of those entries.
     */
    private List<NTransferListener> transferListeners;
    private NTransfer(){
        transferTimeout = 3 * 60 * 1000;//默认3分钟
        transferListeners = new ArrayList<>();
        timeoutMap = new HashMap<>();
    }
    public static NTransfer getInstance(){
        if(instance == null){
            instance = new NTransfer();
        }
        return instance;
    }
    public interface  NTransferListener{
        /**
         * 邀请0或转接1
         * @param transferBean
         */
        void onStartTransder(NTransferBean transferBean);

        void transferCancel(NTransferBean transferBean);
        /**
         * 发起转接/转接信息
         * @param transferBean
         * @param cooptype 0转接信息，1邀请信息，3转接超时，4邀请超时，5转接评价，6邀请评价,7转接中
         */
        void onNotifyTransferOption(NTransferBean transferBean, int cooptype);

        /**
         * 被转接方无应答
         * @param transferBean
         */
        void sendTransferTimeout(NTransferBean transferBean);


        /**
         * 转接方无应答
         * @param transferBean
         */
        void receiveTransferTimeout(NTransferBean transferBean);

    }
    public void addTransferListener(NTransferListener listener){
        if(listener != null){
            transferListeners.add(listener);
        }
    }

    public void removeTransferListener(NTransferListener listener){
        if(listener != null){
            transferListeners.remove(listener);
        }
    }
    public void notifyTransferInfo(NTransferBean transferBean){
        if(0 == transferListeners.size()){
            return;
        }
        for (NTransferListener listener : transferListeners){
            listener.onStartTransder(transferBean);
        }
    }


    public void transferCancel(NTransferBean transferBean){
        if(0 == transferListeners.size()){
            return;
        }
        for (NTransferListener listener : transferListeners){
            listener.transferCancel(transferBean);
        }
    }
    /**
     * cooptype is passed to each listener unchanged; the value meanings are in the listener's
     * javadoc.
     */
    public void onNotifyTransferOption(NTransferBean transferBean, int cooptype){
        if( 0 == transferListeners.size()){
            return;
        }
        for(NTransferListener listener : transferListeners){
            listener.onNotifyTransferOption(transferBean,cooptype);
        }
    }



    /**
     * 检查是否超时
     * @param transferBean 转接或邀请消息
     */
    public void checkTransferTimeout(NTransferBean transferBean){
        Log.i("转接超时测试","加入转接超时: "+transferBean.toString());
        // Replaces any earlier bean for this conversation, then makes sure the periodic check is
        // running.
        timeoutMap.put(transferBean.getConverId(), transferBean);
        checkTime();
    }

    /**
     * Removing an id that is absent does nothing; the timer keeps running until a run finds the
     * map empty.
     */
    public void clearTransferTimeout(String converId){
        Log.i("转接超时测试","移除转接超时: "+converId);
        timeoutMap.remove(converId);
    }
    /**
     * Zero or negative values are ignored and the previous timeout stays; a new value also applies
     * to beans already waiting, because each run reads it afresh.
     */
    public  void setTransferTimeout(long timeout){
        if(timeout > 0){
            transferTimeout = timeout;
        }
    }
    private void checkTime(){
        if ( mTransferRun != null ) {
            return;
        }
        mTransferRun = new TransferRun();
        // Registers the check with NSTimer using the argument 3000; mTransferRun stays set until a
        // run finds the map empty and unregisters it.
        NSTimer.addRunable(mTransferRun, 3000);
    }
    private class TransferRun implements Runnable{
        @Override
        public void run() {
            if( timeoutMap.size() > 0 ) {
                // Expired beans are collected and removed after the loop, because removing from
                // the HashMap while iterating its values would throw
                // ConcurrentModificationException.
                List<NTransferBean> updateTransferBeans = new ArrayList<>();
                for ( final NTransferBean bean : timeoutMap.values() )  {
                    long sendTransferTime = bean.getSendTransferTime();
                    long  receiveTransferTime = bean.getReceiveTransferTime();
                    long currentTime = System.currentTimeMillis();
                    // With the default 180000, a request sent at time t times out from t + 180000
                    // on; at t + 179999 it is kept for a later run.
                    if( sendTransferTime != 0 && ( currentTime - sendTransferTime ) >= transferTimeout ) {
                        updateTransferBeans.add(bean);
                        NtThreadPools.getInstance().getThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Sent on a pool thread with option 1 and value 3 for the sender
                                // side; the receiver branch below sends option 3 instead.
                                NSDKMsgUtils.getInstance().sendConversationAssociateOption(bean.getConverId(),1,bean.getTaskId(),3,"");
                            }
                        });
                        if(transferListeners.size() != 0){
                            for (NTransferListener listener : transferListeners){
                                listener.sendTransferTimeout(bean);
                            }
                        }
                    }
                    // If both timestamps have expired, both sides are notified and the bean is
                    // added twice; the second remove below finds nothing.
                    if( receiveTransferTime != 0 && ( currentTime - receiveTransferTime ) >= transferTimeout ) {
                        updateTransferBeans.add(bean);
                        NtThreadPools.getInstance().getThread().execute(new Runnable() {
                            @Override
                            public void run() {

                                NSDKMsgUtils.getInstance().sendConversationAssociateOption(bean.getConverId(),3,bean.getTaskId(),3,"");
                            }
                        });
                        if(transferListeners.size() != 0){
                            for (NTransferListener listener : transferListeners){
                                listener.receiveTransferTimeout(bean);
                            }
                        }
                    }
                    // A bean with neither timestamp set is dropped silently, without sending
                    // anything or notifying listeners.
                    if(0 == sendTransferTime && 0 == receiveTransferTime){
                        updateTransferBeans.add(bean);
                    }
                }
                // Beans with a timestamp that has not yet expired stay in the map for the next
                // run.
                for ( NTransferBean transferBean : updateTransferBeans ) {
                    timeoutMap.remove(transferBean.getConverId());
                }

            }
            else if ( mTransferRun != null ) {
                // Reached only when a run finds the map empty; clearing the field lets checkTime
                // register a new run later.
                NSTimer.removeRunable(mTransferRun);
                mTransferRun = null;
            }
        }
    }

}
