package cn.lorrolor.inputguide;

import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NSPHelper;

/** The local on/off switch of the input guide, kept in preferences. */
public class InputGuidePresenterImpl {

    public static void toggleEnableInputGuideLocal(boolean enable) {
        new NSPHelper("inputguide", GlobalUtilFactory.appContext).putBoolean("enable", enable);
    }

    public static boolean getEnableInputGuideLocal() {
        return new NSPHelper("inputguide", GlobalUtilFactory.appContext).getBoolean("enable", true);
    }
}
