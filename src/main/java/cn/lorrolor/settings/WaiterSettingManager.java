package cn.lorrolor.settings;

/** The agent side's settings. */
public class WaiterSettingManager {

    private static final WaiterSettingManager INSTANCE = new WaiterSettingManager();

    public static WaiterSettingManager getInstance() {
        return INSTANCE;
    }
}
