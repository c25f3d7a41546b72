/*
 * Holds one process-wide listener that the presenter's matchTextContent calls with the matching
 * quick replies. A screen registers it through setIntelligentListener. Until then the field is
 * null and results are dropped.
 */
package cn.lorrolor.fastresponse.Intelligent;

import cn.lorrolor.settings.fastR.NFastResponseChildren;

import java.util.List;

public class NIntelligentCallback {

    private static NIntelligentCallback instance;

    private NIntelligentCallback() {

    }

    public static NIntelligentCallback getInstance() {
        if (instance == null) {
            synchronized (NIntelligentCallback.class) {
                instance = new NIntelligentCallback();
            }
        }
        return instance;
    }

    /**
     * Read directly by the presenter, which checks it for null before each delivery.
     */
    public NIntelligentListener intelligentListener;

    public void setIntelligentListener(NIntelligentListener intelligentListener) {
        this.intelligentListener = intelligentListener;
    }

    public interface NIntelligentListener {
        void onResult(List<NFastResponseChildren> resultList);
    }


}
