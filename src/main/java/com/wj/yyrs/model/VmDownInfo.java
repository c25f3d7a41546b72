/*
 * A download-guide task item parsed from JSON that acts as the ad SDK's install listener.
 * listenInstall registers the item with AppInstallReceiver only when it has a taskId. onInstalled
 * then asks TaskApi for that task's reward and, on success, calls the UI callback given through
 * setUiChange. The other listener methods return fixed defaults.
 */
package com.wj.yyrs.model;

import com.android.base.helper.LogUtil;
import com.android.base.util.StringUtil;
import com.meltezo.adsdkgroup.download.AdUiState;
import com.meltezo.adsdkgroup.download.AppInstallListener;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.google.gson.annotations.SerializedName;
import com.wj.yyrs.component.broadcast.AppInstallReceiver;
import com.wj.yyrs.remote.api.TaskApi;
import com.wj.yyrs.remote.model.EmptyModel;
import com.wj.yyrs.remote.request.ApiCallback;

public class VmDownInfo extends BaseVm implements AppInstallListener {

    public String taskId;
    public String productName;
    public String logoPic;
    public String download;
    /**
     * The JSON key productBagName fills pkgName, which packageName() returns.
     */
    @SerializedName("productBagName")
    public String pkgName;
    /**
     * Transient and optional: it stays null unless setUiChange is called, and it is never
     * serialized.
     */
    private transient AdUiState iUiChange;

    @Override
    public int source() {
        return 0;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public ActionCallback downloadedCall() {
        return null;
    }

    @Override
    public boolean hasAward() {
        return false;
    }

    @Override
    public String packageName() {
        return pkgName;
    }

    @Override
    public void setPackageName(String pkg) {
    }

    public void setUiChange(AdUiState uichange) {
        this.iUiChange = uichange;
    }

    /**
     * With an empty taskId the item is only logged and never registered, so no reward is requested
     * for it.
     */
    public void listenInstall() {
        if (StringUtil.isNotEmpty(taskId)) {
            LogUtil.debug("##== 外部导流任务 加入监听安装完成广播 ", packageName());
            AppInstallReceiver.addInstallTask(this);
        } else {
            LogUtil.debug("##== 导流任务下载完成 ", packageName());
        }
    }

    @Override
    public int interval() {
        return 0;
    }

    @Override
    public void onInstalled() {
        if (StringUtil.isNotEmpty(taskId)) {
            // parseInt runs before the request, so a non-numeric taskId throws
            // NumberFormatException here and not inside the callback.
            TaskApi.getInstance().getReward(Integer.parseInt(taskId)).subscribe(new ApiCallback<EmptyModel>(null) {
                @Override
                public void onSuccess(EmptyModel emptyModel) {
                    LogUtil.debug("##== 任务完成", packageName());
                    // The UI is refreshed only after the reward call succeeds, and only if a
                    // callback was given.
                    if (iUiChange != null) {
                        iUiChange.onUiChange();
                    }
                }
            });
        }
    }
}
