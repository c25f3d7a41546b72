/*
 * Queues integer connection events and drains them on one background thread, which the singleton's
 * constructor starts. offerEvent adds an event under the byte-array lock and wakes that thread.
 * handleEvent holds the same lock, waits while the queue is empty, then polls one event and
 * switches on it, and every value falls to the default branch and is dropped.
 */
package cn.lorrolor.network.connect;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 连接事件队列的处理
 */
public class NConnetionManager {

    /**
     * Built when the class loads, so the worker thread also starts then.
     */
    private static NConnetionManager instance = new NConnetionManager();
    private byte[] lock = new byte[0];
    private Queue<Integer> orderQueue;

    private NConnetionManager() {
        orderQueue = new ConcurrentLinkedQueue<>();
        // handleEvent loops forever, so it runs on its own thread and this constructor returns.
        new Thread(this::handleEvent).start();
    }

    public static NConnetionManager getInstance(){
        if(instance ==null){
            instance = new NConnetionManager();
        }
        return instance;
    }

    public void offerEvent(int event) {
        synchronized (lock) {
            orderQueue.offer(event);
            if (orderQueue.size() > 0) {
                lock.notifyAll();
            }
        }
    }

    private void handleEvent(){

        // The lock is held for the whole loop and released only inside wait, so offerEvent can
        // enqueue only while the worker is waiting.
        synchronized (lock) {

            while (true) {
                try {

                    // 空队列则阻塞;非空队列则处理;
                    if (orderQueue.size() == 0) {
                        lock.wait();
                    }

                    switch (orderQueue.poll()) {

                        default:
                            break;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
