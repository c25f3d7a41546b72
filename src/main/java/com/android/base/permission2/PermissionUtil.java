/*
 * Runs runtime permission requests for activities along two paths keyed by request code. Code 3000
 * asks for a fixed group of phone-state, fine-location and storage permissions. It retries, or
 * sends the user to the app settings screen, reports status strings through the static
 * pendingCallback when one is set, and finally calls afterPermissionGranted. Codes 3001–3004 each
 * stand for one permission; their PermissionCallback is parked in pendingCallbacks and removed
 * when the request result or the return from settings arrives. Neither path completes unless the
 * activity forwards onRequestPermissionsResult and onActivityResult here, and all of this state is
 * static and shared by every activity.
 */
package com.android.base.permission2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.base.controller.BaseActivity;
import com.android.base.util.Callback;
import com.android.base.util.StringUtil;
import com.android.base.helper.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限管理
 */

public class PermissionUtil {

    /**
     * Also used as the settings-screen request code, so returning from settings re-runs the
     * grouped request through onActivityResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 3000;
    /**
     * Counts interrupted grouped results across the process; once the count passes three, the
     * settings screen opens instead of another request.
     */
    private static int requestRetryCount;
    /**
     * Receives status strings for the grouped flow; it is cleared to null when everything is
     * granted and on pre-M devices.
     */
    private static Callback<String> pendingCallback;
    /**
     * Codes 3001–3004 serve as request codes for single-permission dialogs and the settings
     * screen, and as keys into pendingCallbacks.
     */
    private static final int READ_CONTACTS = 3001;
    private static final int WRITE_CALENDAR = 3002;
    private static final int CAMERA = 3003;
    private static final int ACCESS_FINE_LOCATION = 3004;
    /**
     * Keyed by request code; putting a second callback under the same code replaces the first.
     */
    private static SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    /**
     * Check to see that the Activity has all of the required permissions. If the Activity does have all
     * of the permissions, return true. If the Activity does not have at least one of the permissions,
     * request the permissions. This should only be called from an Activity.
     *
     * @param activity    Activity from which permissions will be checked/requested.
     * @param requestCode Request code to be used if permissions have to be requested.
     * @return boolean indicating whether the permission is already granted.
     */
    public static boolean checkOrRequestPermissions(Activity activity, int requestCode, String... permissions) {
        if (activity == null) {
            return false;
        }
        if (permissions != null) {
            for (String permission : permissions) {
                // Empty names are skipped. At the first missing permission the whole array is
                // requested at once, and the answer arrives later through
                // onRequestPermissionsResult.
                if (StringUtil.isNotEmpty(permission)
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    return false;
                }
            }
        }
        // A null or all-empty array counts as already granted, and nothing is requested.
        return true;
    }

    /**
     * Performs the same check as checkOrRequestPermissions but never prompts. A null activity
     * returns false, and an empty list of names returns true.
     */
    public static boolean hasPermissions(BaseActivity baseActivity, String... permissions) {
        if (baseActivity == null) {
            return false;
        }
        if (permissions != null) {
            for (String permission : permissions) {
                if (StringUtil.isNotEmpty(permission)
                        && ContextCompat.checkSelfPermission(baseActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * onRequestPermissionResult处理权限请求结果
     */
    public static void onRequestPermissionsResult(final BaseActivity activity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_REQUEST_CODE: {
                // 请求被中断时 grantResults 是空的.
                if (grantResults.length <= 0) {
                    // For example, the fourth empty result raises the count to 4, which opens
                    // settings, shows the hint toast and reports a caught exception instead of
                    // asking again.
                    requestRetryCount++;
                    if (requestRetryCount > 3) {
                        openAppSettings(activity, REQUEST_PERMISSIONS_REQUEST_CODE);
                        ToastUtil.show("点击权限并打开\"电话\"、\"存储\"、\"位置\"权限");
                        CrashReport.postCatchedException(new Exception("permission resultToRequestTimes > 3"));
                    } else {
                        requestPermissions(activity);
                    }
                    return;
                }
                // Only the first denied entry is acted on, because the loop breaks after it by
                // either re-asking or opening settings.
                boolean allGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    allGranted = false;
                    // permissions and grantResults are parallel arrays from the same request, so
                    // index i names the denied permission.
                    final String permission = permissions[i];
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permission)) {
                        // 用户拒绝了权限弹框，但是没有勾选"不再提醒"，所以再次请求权限
                        requestPermissions(activity);
                    } else {
                        openAppSettings(activity, REQUEST_PERMISSIONS_REQUEST_CODE);
                        ToastUtil.show("点击权限并打开\"电话\"、\"存储\"、\"位置\"权限");
                        if (pendingCallback != null) {
                            pendingCallback.back("设置");
                        }
                    }
                    break;
                }
                // After a denial the callback can receive "设置" and then "失败" from the same result,
                // and pendingCallback stays set for the next round.
                if (allGranted) {
                    if (pendingCallback != null) {
                        pendingCallback.back("成功");
                    }
                    // Only the all-granted path clears pendingCallback here.
                    pendingCallback = null;
                    activity.afterPermissionGranted();
                } else {
                    if (pendingCallback != null) {
                        pendingCallback.back("失败");
                    }
                }
                break;
            }
            case READ_CONTACTS: {
                // The rationale flag is read after the dialog has closed, and it is passed along
                // with any denial.
                boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.READ_CONTACTS);
                handlePermissionResult(requestCode, grantResults, showRequestPermissionRationale);
                break;
            }
            case WRITE_CALENDAR: {
                boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.WRITE_CALENDAR);
                handlePermissionResult(requestCode, grantResults, showRequestPermissionRationale);
                break;
            }
            case CAMERA: {
                boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.CAMERA);
                handlePermissionResult(requestCode, grantResults, showRequestPermissionRationale);
                break;
            }
            case ACCESS_FINE_LOCATION: {
                boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.ACCESS_FINE_LOCATION);
                handlePermissionResult(requestCode, grantResults, showRequestPermissionRationale);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The callback is removed before it is invoked, so it fires at most once per parked request.
     * Only grantResults[0] decides the outcome. For the calendar request, which asks for write and
     * read together, only the write result counts. An empty, interrupted result counts as a
     * denial. The second argument is false because this result did not come from settings.
     */
    private static void handlePermissionResult(int requestCode, int[] grantResults,
                                               boolean showRequestPermissionRationale) {
        PermissionCallback callback = removeCallback(requestCode);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            if (callback != null) {
                callback.onDenied(showRequestPermissionRationale, false);
            }
        }
    }

    /**
     * Handles the return from the settings screen opened with the same code. The grouped code
     * re-runs requestAllPermissions with startRequest true, which prompts again for anything still
     * missing. Each single code re-checks its permission without prompting.
     */
    public static void onActivityResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_REQUEST_CODE: {
                requestAllPermissions(baseActivity, true);
                break;
            }
            case READ_CONTACTS:
                requestSinglePermission(baseActivity, requestCode, Manifest.permission.READ_CONTACTS);
                break;
            case WRITE_CALENDAR: {
                requestSinglePermission(baseActivity, requestCode, Manifest.permission.WRITE_CALENDAR);
                break;
            }
            case CAMERA: {
                requestSinglePermission(baseActivity, requestCode, Manifest.permission.CAMERA);
                break;
            }
            case ACCESS_FINE_LOCATION: {
                requestSinglePermission(baseActivity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Shows no dialog: it takes the parked callback and reports the current state, passing true as
     * the second argument to mark a check made after settings. Without a parked callback, no check
     * happens at all.
     */
    private static void requestSinglePermission(BaseActivity activity, int requestCode,
                                                String permission) {
        PermissionCallback callback = removeCallback(requestCode);

        if (callback != null) {
            if (hasPermissions(activity, permission)) {
                callback.onGranted();
            } else {
                // Here the flag is read without a dialog having just closed, and it reflects the
                // state the user left in settings.
                boolean acted = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission);
                callback.onDenied(acted, true);
            }
        }
    }

    /**
     * Request the permissions at run time.
     *
     * @param activity The activity to be checked.
     */
    public static void requestPermissions(BaseActivity activity) {
        // With startRequest false, an already complete grant clears pendingCallback without
        // sending it "成功".
        requestAllPermissions(activity, false);
    }

    /**
     * On API 23 and later, only the missing permissions among the three are requested. For
     * example, with location already granted, a two-element array of phone state and storage goes
     * out under code 3000. When none are missing, or below API 23, it proceeds straight to
     * afterPermissionGranted.
     */
    public static void requestAllPermissions(BaseActivity activity, boolean startRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // 把还未赋予的权限传到该数组集合
            List<String> neededPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if (hasPermissions(activity, permission)) {
                    continue;
                }
                neededPermissions.add(permission);
            }
            if (neededPermissions.isEmpty()) {
                //已经有所有权限
                if (startRequest) {
                    // Within this class, startRequest is true only on the return from settings, so
                    // only that path sends "成功" from here.
                    if (pendingCallback != null) {
                        pendingCallback.back("成功");
                    }
                }
                pendingCallback = null;
                activity.afterPermissionGranted();
            } else {
                //请求没有的权限
                String[] requestedPermissions = neededPermissions.toArray(new String[neededPermissions.size()]);
                ActivityCompat.requestPermissions(activity,
                        requestedPermissions,
                        REQUEST_PERMISSIONS_REQUEST_CODE);
            }
        } else {
            activity.afterPermissionGranted();
            // No status string is sent on this branch.
            pendingCallback = null;
        }
    }

    /**
     * Asks for write and read calendar permissions together under code 3002. If both are already
     * held, the callback runs at once. Otherwise it is parked and fired by handlePermissionResult,
     * or by requestSinglePermission after a trip to settings. The return value says whether both
     * were already granted.
     */
    public static boolean requestCalendarPermission(Activity activity, PermissionCallback callback) {
        boolean isHasPermission = checkOrRequestPermissions(activity, WRITE_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        if (isHasPermission && callback != null) {
            callback.onGranted();
        } else {
            if (callback != null) {
                pendingCallbacks.put(WRITE_CALENDAR, callback);
            }
        }
        return isHasPermission;
    }

    /**
     * Parks no callback, so a callback already stored under the code stays in place.
     */
    public static void openAppSettings(BaseActivity baseActivity, int requestCode) {
        openAppSettingsForResult(baseActivity, requestCode, null);
    }

    /**
     * The given code comes back in onActivityResult, which is how both flows resume after
     * settings. A non-null callback replaces any callback parked under the same code.
     */
    public static void openAppSettingsForResult(Activity activity, int requestCode,
                                                PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        if (callback != null) {
            pendingCallbacks.put(requestCode, callback);
        }
        Intent intent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page instead of the general settings list.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads and then deletes the entry, so each parked callback is handed out once; it returns
     * null when nothing was parked under the code.
     */
    private static PermissionCallback removeCallback(int requestCode) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.delete(requestCode);
        return callback;
    }

}
