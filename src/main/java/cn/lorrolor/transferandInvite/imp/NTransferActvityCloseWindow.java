/*
 * Singleton that holds a single CloseWindowListener, so one part of the code can register a
 * chat-window close callback and another can fetch and call it; setting a new listener replaces
 * the old one, and passing null clears it.
 */
package cn.lorrolor.transferandInvite.imp;

public class NTransferActvityCloseWindow {

    private CloseWindowListener closeWindowListener;
    private static NTransferActvityCloseWindow instance = new NTransferActvityCloseWindow();
    private NTransferActvityCloseWindow(){
    }
    public static NTransferActvityCloseWindow getInstance(){
        if(instance == null){
            instance = new NTransferActvityCloseWindow();
        }
        return instance;
    }
    public void setCloseWindowListener(CloseWindowListener closeWindowListener){
        this.closeWindowListener = closeWindowListener;
    }
    public CloseWindowListener getCloseWindowListener(){
        return closeWindowListener;
    }
    public interface CloseWindowListener{
        /**
         * 通知关闭聊天窗口
         */
        void closeWindow();
    }
}
