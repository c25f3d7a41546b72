/*
 * Single entry point for reading the configured summary types for the current site from the SDK
 * settings. Both getters pass GlobalUtilFactory.siteId, so results follow whatever site is current
 * when called; the upload screen calls getSumInfoOften from a pool thread.
 */
package cn.lorrolor.conversationsum.mg;

import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.settings.sum.NConversationSummary;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.List;

/**
 * 总结信息list
 */
public class NConverationSumManager {
    private static NConverationSumManager instance = new NConverationSumManager();

    private NConverationSumManager() {
    }

    /**
     * The instance is created eagerly, so the null check only rebuilds it if the field is ever
     * cleared.
     */
    public static NConverationSumManager getInstance() {
        if (instance == null) {
            instance = new NConverationSumManager();
        }
        return instance;
    }

    public List<NConversationSummary> getSumInfoOften() {
        List<NConversationSummary> summaryOften = SDKCoreManager.getInstance().getSettings().getSumManager()
                .getSummaryOften(GlobalUtilFactory.siteId);
        return summaryOften;
    }
    /**
     * Full set of summary types for the site, as opposed to the frequently used subset above.
     */
    public List<NConversationSummary> getSummaryEntire() {
        List<NConversationSummary> summary = SDKCoreManager.getInstance().getSettings().getSumManager()
                .getSummaryEntire(GlobalUtilFactory.siteId);
        return summary;
    }

}
