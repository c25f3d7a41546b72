/*
 * Wraps PackageManager and intent calls used to install, detect, launch and open apps, mostly
 * through the context that AdSdkManager holds. Installing and opening a URI catch exceptions and
 * return false. The package listing falls back from all installed packages to launcher entries
 * when the first list is empty. isOnlyAppRunning counts the running processes that do not match a
 * fixed package string.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.service.RunningProcessProvider;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageHelper {

    public static boolean installApk(String path, Context context) {
        // The path is wrapped in a File without checking that the file exists.
        return installApk(new File(path), context);
    }

    /**
     * 安装应用
     */
    public static boolean installApk(File file, Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because the caller may pass a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // From API 24, file URIs cannot be shared with other apps, so a FileProvider
                // content URI is used with a read grant. The authority is the vest package plus
                // ".AppFileProvider" and must match a provider declared in the manifest; otherwise
                // getUriForFile throws and the method returns false.
                uri = FileProvider.getUriForFile(context, AdSdkManager.getInstance().getUserProperty().getVestPackge() + ".AppFileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            context.startActivity(intent);
            // Returns true once the installer screen is started, not when the installation
            // finishes.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        try {
            // A null or empty name returns false before any query is made.
            if (StringUtils.isEmpty(packageName)) return false;
            List<PackageInfo> pinfo = AdSdkManager.getInstance().getContext().getPackageManager().getInstalledPackages(0);
            int packageCount = CollectionUtils.isEmpty(pinfo) ? 0 : pinfo.size();
            // Scans every installed package in order and keeps going after a match. An exception
            // leaves the result at whatever was found so far.
            for (int i = 0; i < packageCount; i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    installed = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    public static boolean launchApp(String packageName) {
        Intent intent = AdSdkManager.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, and the method then returns false.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdSdkManager.getInstance().getContext().startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * 打开URI
     *
     * @param packageName 包名
     */
    public static boolean openUri(String packageName, String uriStr) {
        try {
            Uri uri = Uri.parse(uriStr);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Without a package name, any app that handles the URI may open it. With one, only
            // that package is asked, and if it has no handler startActivity throws and the method
            // returns false.
            if (StringUtils.isNotEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdSdkManager.getInstance().getContext().startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 获取已安装的包名
     */
    public static List<String> getInstalledPackageNames() {
        // Fallback order is the full package list, then apps with launcher activities, then an
        // empty list, so the result is never null.
        List<String> packageNames = listAllPackageNames();
        if (CollectionUtils.isEmpty(packageNames)) {
            packageNames = listLauncherPackageNames();
        }
        if (CollectionUtils.isEmpty(packageNames)) {
            packageNames = new ArrayList<String>();
        }
        return packageNames;
    }

    private static List<String> listAllPackageNames() {
        List<String> packageNames = new ArrayList<String>();
        List<PackageInfo> packageInfos = AdSdkManager.getInstance().getContext().getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo p : packageInfos) {
            packageNames.add(p.packageName);
        }
        return packageNames;
    }

    private static List<String> listLauncherPackageNames() {
        List<String> packageList = new ArrayList<String>();
        PackageManager packageManager = AdSdkManager.getInstance().getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        // Adds one entry per launcher activity, so a package with several launcher activities
        // appears more than once.
        for (int i = 0; i < resolveInfoList.size(); i++) {
            packageList.add(resolveInfoList.get(i).activityInfo.packageName);
        }
        return packageList;
    }

    /**
     * 获取apk文件的包名
     *
     * @param archiveFilePath apk文件路径
     * @return 包名
     */
    public static String getArchivePackageName(String archiveFilePath) {
        PackageManager pm = AdSdkManager.getInstance().getContext().getPackageManager();
        // Reads the archive without installing it. Flags 0 asks for basic info only.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath,
                0);
        if (packageInfo != null) {
            return packageInfo.packageName;
        }
        // Returns an empty string when the file is missing or cannot be parsed as an APK.
        return "";
    }

    /**
     * 检查是否唯一应用进程
     */
    public static boolean isOnlyAppRunning() {
        // Checked only on API levels above 19; older levels always return false.
        if (Build.VERSION.SDK_INT > 19) {
            // 获取运行的进程集合
            List<ActivityManager.RunningAppProcessInfo> plist = new RunningProcessProvider().getRunningProcesses();
            // A list that CollectionUtils reports as empty returns false.
            if (CollectionUtils.isEmpty(plist)) return false;
            int processCount = plist.size();
            // Processes whose name contains the fixed package string are subtracted from the
            // count. For example, 3 processes with 2 matches leave 1, so the method returns true.
            for (ActivityManager.RunningAppProcessInfo p : plist) {
                if (p.processName.contains("com.meltezo.xinwenzhuan")) {
                    processCount--;
                }
            }
            return processCount <= 1;
        } else {
            return false;
        }
    }
}
