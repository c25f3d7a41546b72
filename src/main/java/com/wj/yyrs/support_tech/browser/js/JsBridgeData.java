package com.wj.yyrs.support_tech.browser.js;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.base.helper.JsonHelper;
import com.android.base.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.wj.yyrs.R;
import com.wj.yyrs.controller.reward.ReadRewardTask;
import com.wj.yyrs.core.session.UrlRouter;

/**
 * One message from an H5 page over the JS bridge: {"action": ..., "params": {...}}. Actions:
 * "openPage" (params.url, an app link for UrlRouter), "close", and the article-reading reward:
 * "startReadTask" (pages, step, seconds; answered with {"reward":true} once the task is done),
 * "pageRead", "touch", "scroll" (scrolling) and "exitReadTask" (confirms an early exit). The
 * running task passes from one message to the next. Other actions are answered with "".
 */
public class JsBridgeData {

    public String action = "";
    public JsonObject params = new JsonObject();
    private transient ReadRewardTask readTask;

    public static JsBridgeData parse(String data) {
        try {
            JsBridgeData parsed = JsonHelper.gson().fromJson(data, JsBridgeData.class);
            if (parsed != null && parsed.action != null) {
                if (parsed.params == null) parsed.params = new JsonObject();
                return parsed;
            }
        } catch (JsonSyntaxException ignored) {
        }
        return new JsBridgeData();
    }

    public void handle(Activity activity, CallBackFunction function, JsBridgeData previous) {
        if (previous != null && readTask == null) readTask = previous.readTask;
        switch (action) {
            case "openPage":
                function.onCallBack(String.valueOf(UrlRouter.route(activity, string("url"), false)));
                return;
            case "close":
                activity.finish();
                return;
            case "startReadTask":
                if (readTask == null) {
                    readTask = ReadRewardTask.create(activity, activity.findViewById(R.id.browser_read_area),
                            integer("pages"), integer("step"), integer("seconds"));
                    readTask.setRewardListener(() -> function.onCallBack("{\"reward\":true}"));
                    readTask.startCountdown();
                }
                return;
            case "pageRead":
                if (readTask != null) readTask.onPageRead();
                break;
            case "touch":
                if (readTask != null) readTask.onUserTouch(System.currentTimeMillis());
                break;
            case "scroll":
                if (readTask != null) readTask.setScrolling(params.has("scrolling") && params.get("scrolling").getAsBoolean());
                break;
            case "exitReadTask":
                if (readTask != null) {
                    readTask.requestExit(new ReadRewardTask.RewardCallback() {
                        @Override
                        public void onAccept() {
                            activity.finish();
                        }

                        @Override
                        public void onExit() {
                            activity.finish();
                        }
                    });
                    return;
                }
                activity.finish();
                return;
            default:
                break;
        }
        function.onCallBack("");
    }

    private String string(String name) {
        return params.has(name) ? params.get(name).getAsString() : "";
    }

    private int integer(String name) {
        return params.has(name) ? params.get(name).getAsInt() : 0;
    }
}
