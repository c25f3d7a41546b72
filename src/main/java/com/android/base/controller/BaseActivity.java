package com.android.base.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.android.base.R;
import com.android.base.permission2.PermissionUtil;

/**
 * Activity base: shows layoutId(), keeps the page stack (pageController) in viewId(), then calls
 * onInit(). Back goes to the top page first; permission results go to PermissionUtil.
 */
public class BaseActivity extends FragmentActivity {

    public PageController pageController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        pageController = new PageController(this, viewId());
        onInit();
    }

    public int layoutId() {
        return R.layout.base_activity;
    }

    /** The container of the pages. */
    public int viewId() {
        return R.id.base_activity_container;
    }

    public void onInit() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Called by PermissionUtil once the app's permissions are held. */
    public void afterPermissionGranted() {
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = pageController == null ? null : pageController.top();
        if (top != null && top.handleBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.onActivityResult(this, requestCode, resultCode, data);
    }
}
