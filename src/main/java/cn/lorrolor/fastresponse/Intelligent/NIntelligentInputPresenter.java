/*
 * Keeps the suggestion on/off flag and a cached list of quick-reply groups, and filters the cache
 * against typed text. getIntelligentInputStatus reads the flag from preferences, and changStatus
 * sets it; when the flag is on, either one starts a background load. The load makes two fetches
 * with an empty second argument: first with the shop id, then, after a one-second pause, with an
 * empty id. It stores both results in that order. matchTextContent sends every reply whose
 * response contains the input to the listener held by NIntelligentCallback.
 */
package cn.lorrolor.fastresponse.Intelligent;

import android.content.Context;
import android.text.TextUtils;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.settings.fastR.NFastResponseBean;
import cn.lorrolor.settings.fastR.NFastResponseChildren;
import cn.lorrolor.settings.fastR.NFastResponseManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NSPHelper;

import java.util.ArrayList;
import java.util.List;

public class NIntelligentInputPresenter {

    private static NIntelligentInputPresenter instance;


    private boolean isOpen;
    /**
     * Written from the pool thread in updateData and read on the caller's thread in
     * matchTextContent; it stays null until the first load completes.
     */
    private List<NFastResponseBean> allData;

    private NIntelligentInputPresenter() {

    }

    public static NIntelligentInputPresenter getInstance() {
        if (instance == null) {
            synchronized (NIntelligentInputPresenter.class) {
                if (instance == null) {
                    instance = new NIntelligentInputPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * 是否开启智能输入提示
     */
    public boolean getIntelligentInputStatus(Context context) {
        NSPHelper nspHelper = new NSPHelper("intelligent_input", context);
        isOpen = nspHelper.getBoolean("isopen");

        if (isOpen) {
            getAllData();
        }
        
        return isOpen;
    }

    private void getAllData() {
        // A cache is reused only when it is non-empty, so an empty earlier result is fetched again
        // on the next call.
        if (allData != null && allData.size() > 0) {
            return;
        }
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                List<NFastResponseBean> dataList = new ArrayList<>();

                GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
                // Returning here stores nothing, so the cache keeps its previous value and a later
                // call retries.
                if (globalUtil == null) {
                    return;
                }

                NFastResponseManager responseManager = NFastResponseManager.getInstance();
                List<NFastResponseBean> commmon = responseManager.getFastRespones(GlobalUtilFactory.siteId, "", globalUtil.shopId);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<NFastResponseBean> all = responseManager.getFastRespones(GlobalUtilFactory.siteId, "", "");

                if (commmon != null && commmon.size() > 0) {
                    // Results are concatenated without removing duplicates, so the shop-id results
                    // come before the empty-id results.
                    dataList.addAll(commmon);
                }

                if (all != null && all.size() > 0) {
                    dataList.addAll(all);
                }

                updateData(dataList);
            }
        });
    }

    private void updateData(List<NFastResponseBean> dataList) {
        allData = dataList;
    }

    /**
     * 匹配输入的文字
     */
    public void matchTextContent(String content) {
        // When suggestions are off, the listener is not called at all and keeps whatever it last
        // received.
        if (!isOpen) {
            return;
        }
        List<NFastResponseChildren> resultList = new ArrayList<>();
        // Empty input or a cache that is not yet loaded still delivers an empty list, which lets
        // the listener clear shown suggestions.
        if (!TextUtils.isEmpty(content) && allData != null) {

            for (NFastResponseBean fastResponseBean : allData) {
                List<NFastResponseChildren> children = fastResponseBean.fastResponses;
                for (NFastResponseChildren fastResponse : children) {

                    String response = fastResponse.response;
                    // This is a case-sensitive substring match against the response only, not the
                    // title. For example, input "ok" matches "ok, thanks" but not "OK".
                    if (response.contains(content)) {
                        resultList.add(fastResponse);
                    }
                }
            }
        }

        if(NIntelligentCallback.getInstance().intelligentListener != null){
            NIntelligentCallback.getInstance().intelligentListener.onResult(resultList);
        }
    }

    public void changStatus(boolean open) {
        isOpen = open;
        // A load starts here only while the cache is null; a non-null empty cache is left as is
        // until getIntelligentInputStatus runs.
        if(open && allData == null){
            getAllData();
        }
    }
}
