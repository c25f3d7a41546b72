package cn.lorrolor.cockroach;

import com.lorrolor.nttools.NLogger.NLogger;

/** Installs Cockroach for the chat window, logging what it catches. */
public class CockroachManger {

    private static final CockroachManger INSTANCE = new CockroachManger();

    public static CockroachManger getInstance() {
        return INSTANCE;
    }

    public void initCockroach() {
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override
            public void handlerException(Thread thread, Throwable throwable) {
                NLogger.t("Cockroach").e("线程 " + thread.getName() + " 异常: " + android.util.Log.getStackTraceString(throwable));
            }
        });
    }
}
