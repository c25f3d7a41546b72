/*
 * Screen actions a start-up strategy calls to prompt, request permission or navigate.
 */
package com.wj.yyrs.about_cocos.pager.initialize;

/**
 * 启动视图接口
 */
public interface InitView {
    void showSplash(boolean isFirst);
    void showPermissionHit();
    void applyForPermission(boolean update);
    void goLogin(boolean isFirst);
    void goMainGame();
}
