/*
 * Helps with in-app links: it recognises http(s) URLs, splits a link into a base and decoded query
 * parameters, and dispatches the one custom read-task link, whose JSON "data" parameter describes
 * the task. After the user confirms the task dialog, the task's open type picks a browser with a
 * reading timer, the video activity or the read-task activity. openInBrowser prefers known browser
 * activities when they are present and otherwise lets the system choose.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meltezo.adsdkgroup.activity.H5TaskActivity;
import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.activity.ZkVideoActivity;
import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.JsonUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class LinkHandler {

    public static boolean isHttpUrl(String link) {
        if (StringUtils.isNotEmpty(link)) {
            link = link.toLowerCase();
            return link.startsWith("http://") || link.startsWith("https://");
        }
        return false;
    }

    public static boolean handleLink(Activity activity, String link) {
        if (StringUtils.isEmpty(link) || activity == null) {
            return false;
        }
        final HashMap<String, String> params = new HashMap<>();
        // params is filled as a side effect, and base is everything before the first '?'.
        final String base = parseQuery(link, params);
        final Intent intent = new Intent();
        switch (base) {
            case "adsdk://task-read":
                final ReadTask task = JsonUtils.fromJson2(params.get("data"), ReadTask.class);

                DialogHelper.showReadTaskDialog(activity, task.adId, task.detail, new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Type 1 opens the browser and times the read, in H5TaskActivity itself or
                        // else with a ReadTaskTimer; type 3 plays video; any other value opens
                        // ReadTaskActivity.
                        switch (task.openType) {
                            case 1:
                                openInBrowser(Uri.parse(task.clkUrl));
                                if (activity instanceof H5TaskActivity) {
                                    ((H5TaskActivity) activity).startReadTask(task);
                                } else {
                                    new ReadTaskTimer(activity, task).start();
                                }
                                break;
                            case 3:
                                intent.setClass(activity, ZkVideoActivity.class);
                                intent.putExtra("data", task);
                                activity.startActivity(intent);
                                break;
                            default:
                                intent.setClass(activity, ReadTaskActivity.class);
                                intent.putExtra("data", task);
                                activity.startActivity(intent);
                                break;
                        }


                    }
                });
                // True as soon as the dialog is shown, whatever the user does afterwards.
                return true;

            default:

                return false;
        }
    }

    public static String parseQuery(String path, HashMap<String, String> params) {
        String base = path;
        if (path.contains("?")) {
            base = path.substring(0, path.indexOf("?"));
            String query = path.substring(path.indexOf("?") + 1, path.length());
            if (query.contains("&")) {
                String[] strings = query.split("&");
                for (String group : strings) {
                    parseParam(group, params);
                }
            } else {
                parseParam(query, params);
            }
        }
        return base;
    }

    /**
     * The value is the text between the first and second '='; a pair with nothing after '=' is
     * skipped.
     */
    private static void parseParam(String group, HashMap<String, String> params) {
        String[] strings;
        strings = group.split("=");
        try {
            if (strings.length > 1) {
                params.put(strings[0], URLDecoder.decode(strings[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                params.put(strings[0], URLDecoder.decode(strings[1].replaceAll("", "%25")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Uses the stock browser activity if present, then the second named activity, else lets the
     * system resolve the VIEW intent. NEW_TASK is needed because it starts from the application
     * context; any failure is only printed.
     */
    public static void openInBrowser(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String packageName = "com.android.browser";
            String clazz = packageName + ".BrowserActivity";
            if (ComponentChecker.isClassAvailable(packageName, clazz)) {
                intent.setClassName(packageName, clazz);
            } else if (ComponentChecker.isClassAvailable("", "com.tencent.mtt.MainActivity")) {
                packageName = "";
                clazz = "com.tencent.mtt.MainActivity";
                intent.setClassName(packageName, clazz);
            }
            AdSdkManager.getInstance().getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
