package cn.lorrolor.settings.sum;

/** Conversation summary settings. */
public class NSumCoreMananger {

    private static final NSumCoreMananger INSTANCE = new NSumCoreMananger();

    public static NSumCoreMananger getInstance() {
        return INSTANCE;
    }
}
