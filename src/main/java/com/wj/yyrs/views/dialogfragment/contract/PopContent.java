package com.wj.yyrs.views.dialogfragment.contract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * PopContent
 */
public interface PopContent {

    /**
     * 获取视图
     *
     * @param inflater  LayoutInflater
     * @param container ViewGroup
     * @param delegate  PopDelegate
     *
     * @return 视图
     */
    View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable PopDelegate delegate);

    /**
     * 播放进入的动画
     *
     * @param context  Context
     * @param resId    动画
     * @param animated true-播放
     */
    void playEnterAnim(Context context, @AnimRes int resId, boolean animated);

    /**
     * 播放退出的动画
     *
     * @param context  Context
     * @param resId    动画
     * @param animated true-播放
     */
    void playExitAnim(Context context, @AnimRes int resId, boolean animated, @NonNull AnimEndListener listener);
}
