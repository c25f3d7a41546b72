/*
 * Hands out the settings managers for the waiter, visitor, quick-reply, session-summary and
 * evaluation modules from one shared factory. Each getter simply forwards to that manager's own
 * getInstance, so the factory keeps no state besides its own singleton.
 */
package cn.lorrolor.settings;

import cn.lorrolor.settings.evaluate.NEvaluationManager;
import cn.lorrolor.settings.fastR.NFastResponseManager;
import cn.lorrolor.settings.sum.NSumCoreMananger;

public class NSettingsMangerFactory {

    private static NSettingsMangerFactory instance;

    private NSettingsMangerFactory() {
    }

    /**
     * Creates the factory lazily. The field is checked again inside the class lock, so two threads
     * that both pass the first null test still build only one object.
     */
    public static NSettingsMangerFactory getInstance() {
        if (instance == null) {
            synchronized (NSettingsMangerFactory.class) {
                if (instance == null) {
                    instance = new NSettingsMangerFactory();
                }
            }
        }
        return instance;
    }


    /**
     * 接待组模块设置
     */
    public WaiterSettingManager getWaiterSettingByServer() {
        return WaiterSettingManager.getInstance();
    }


    /**
     * 获取用户模块设置
     */
    public VisitorSettingManager getVisitorSettingManagerByServer() {
        return VisitorSettingManager.getInstance();
    }


    /**
     * 快捷回复
     */
    public NFastResponseManager getFastResponseManager() {
        return NFastResponseManager.getInstance();
    }

    /**
     * 会话总结
     */
    public NSumCoreMananger getSumManager() {
        return NSumCoreMananger.getInstance();
    }


    /**
     * 自定义评价
     */
    public NEvaluationManager getEvaluation() {
        return NEvaluationManager.getInstance();
    }


}
