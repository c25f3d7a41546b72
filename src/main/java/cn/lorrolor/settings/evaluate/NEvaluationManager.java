package cn.lorrolor.settings.evaluate;

import cn.lorrolor.settings.VisitorSettingManager;

/** Evaluation settings. */
public class NEvaluationManager {

    private static final NEvaluationManager INSTANCE = new NEvaluationManager();

    public static NEvaluationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The site's evaluation switch comes with its window settings (enable_evaluate): loads those
     * when they are not there yet.
     */
    public void getEvaluationConfigs(String siteId, String templateId) {
        VisitorSettingManager settings = VisitorSettingManager.getInstance();
        if (settings.chatWindowConfig == null) {
            settings.initSettingsInfo();
        }
    }
}
