package com.android.base.permission2;

public interface PermissionCallback {

    /**
     * Called when the permission is held, immediately or after the result returns.
     */
    void onGranted();

    /**
     * @param showRequestPermissionRationale 是否应显示请求权限的理由
     * @param adviseUserWhenDenied 是否为从设置页面返回后的检查结果
     */
    void onDenied(boolean showRequestPermissionRationale, boolean adviseUserWhenDenied);
}
