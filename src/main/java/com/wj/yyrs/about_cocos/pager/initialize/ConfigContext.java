/*
 * Picks one start-up strategy from the AnalyticsSwitch modes at construction and forwards each
 * screen call to it, while observing the given Lifecycle so it can tear the strategy down. The
 * caller must call attach before start or the other calls, because the strategies use the view
 * that attach stores. On ON_DESTROY the strategy is stopped and the shared CompositeDisposable is
 * disposed.
 */
package com.wj.yyrs.about_cocos.pager.initialize;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.base.helper.LogUtil;
import com.wj.yyrs.session.AnalyticsSwitch;
import com.wj.yyrs.utils.PrivacyUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 启动流程上下文，负责生命周期管理
 */
public class ConfigContext implements LifecycleObserver {
    private InitStrategy strategy;
    private Lifecycle lifecycle;
    /**
     * Handed to the strategy on attach and passed by it to each ApiCallback; set to null after
     * destroy, so an attach after that passes null.
     */
    private CompositeDisposable subscriptions;

    public ConfigContext(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
        this.subscriptions = new CompositeDisposable();
        // Simple mode takes precedence over the flow flags; the copy-write strategy runs only when
        // neither standard nor legacy flow is set.
        if (AnalyticsSwitch.isSimpleMode()) {
            strategy = new SimpleInitStrategy();
        } else if (AnalyticsSwitch.isStandardFlow() || AnalyticsSwitch.isLegacyFlow()) {
            strategy = new StandardInitStrategy();
        } else {
            strategy = new CopyWriteInitStrategy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        LogUtil.log("");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        LogUtil.log("");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destory() {
        if (strategy != null) {
            strategy.stop();
        }
        if (subscriptions != null) {
            subscriptions.dispose();
            subscriptions = null;
        }
        LogUtil.log("【ConfigContext】=", "");
    }

    public void attach(InitView view) {
        if (strategy != null) {
            strategy.attach(view, subscriptions);
        }
    }

    public void start() {
        if (strategy != null) {
            strategy.start();
        }
    }

    public void onPrivacyAccepted(boolean accept) {
        // The stored privacy flag is set to true whatever accept holds; accept is only passed on
        // to the strategy.
        PrivacyUtils.setPrivacyAccepted(true);
        if (strategy != null) {
            strategy.onPrivacyAccepted(accept);
        }
    }

    public void navigateAfterDelay(int delay, boolean isFirst) {
        if (strategy != null) {
            strategy.navigateAfterDelay(delay, isFirst);
        }
    }
}
