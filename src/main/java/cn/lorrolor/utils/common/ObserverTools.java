package cn.lorrolor.utils.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One message channel per key (see ObMsgBean). setMsg calls every listener on the caller's thread.
 */
public class ObserverTools {

    private static final Map<Integer, ObserverTools> channels = new HashMap<>();

    private final List<Context> contexts = new ArrayList<>();
    private final List<OnObserverToolListener> listeners = new ArrayList<>();

    public static synchronized ObserverTools getInstance(int key) {
        ObserverTools tools = channels.get(key);
        if (tools == null) {
            tools = new ObserverTools();
            channels.put(key, tools);
        }
        return tools;
    }

    public synchronized void addXNObserver(Context context, OnObserverToolListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        contexts.add(context);
        listeners.add(listener);
    }

    public void setMsg(int what, Object... msg) {
        List<OnObserverToolListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnObserverToolListener listener : copy) {
            try {
                listener.onNext(what, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteObservers() {
        contexts.clear();
        listeners.clear();
    }

    public synchronized void deleteContextObservers(Context context) {
        for (int i = contexts.size() - 1; i >= 0; i--) {
            if (contexts.get(i) == context) {
                contexts.remove(i);
                listeners.remove(i);
            }
        }
    }

    public interface OnObserverToolListener {
        void onNext(int what, Object... msg) throws Exception;
    }
}
