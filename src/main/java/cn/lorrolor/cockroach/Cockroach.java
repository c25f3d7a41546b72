package cn.lorrolor.cockroach;

/**
 * Keeps the app alive when a background thread of the chat SDK throws: while installed, an
 * exception that no one caught on a thread other than the main one goes to the handler instead
 * of ending the process. Exceptions of the main thread still go to the previous handler.
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static Thread.UncaughtExceptionHandler previous;
    private static boolean installed;

    private Cockroach() {
    }

    public static synchronized void install(final ExceptionHandler handler) {
        if (installed) {
            return;
        }
        installed = true;
        previous = Thread.getDefaultUncaughtExceptionHandler();
        final Thread main = android.os.Looper.getMainLooper().getThread();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (t != main && handler != null) {
                    handler.handlerException(t, e);
                } else if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static synchronized void uninstall() {
        if (!installed) {
            return;
        }
        installed = false;
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }
}
