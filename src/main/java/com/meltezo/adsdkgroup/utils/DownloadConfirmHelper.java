package com.meltezo.adsdkgroup.utils;

import android.app.AlertDialog;

import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Asks the user before a GDT ad downloads an app; the download goes on only after "下载".
 */
public class DownloadConfirmHelper {

    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = (activity, appInfoUrl, confirm) ->
            new AlertDialog.Builder(activity).setTitle("下载确认").setMessage("确定下载该应用吗？")
                    .setPositiveButton("下载", (d, w) -> confirm.run())
                    .setNegativeButton("取消", null)
                    .show();
}
