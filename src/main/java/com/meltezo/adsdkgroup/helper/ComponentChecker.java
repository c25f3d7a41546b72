/*
 * Tells whether an explicit intent resolves to an installed activity, given either a ComponentName
 * or a package and class name, by querying the package manager of the context that AdSdkManager
 * holds, which must already be set.
 */
package com.meltezo.adsdkgroup.helper;

import android.content.ComponentName;
import android.content.Intent;

import com.meltezo.adsdkgroup.AdSdkManager;

public class ComponentChecker {

    public static boolean isComponentAvailable(ComponentName componentToCheck) {
        Intent intent = new Intent();
        intent.setComponent(componentToCheck);
        // Flags 0 sets no match filter. The explicit component limits the results to that one
        // activity, so any non-empty list means it exists.
        int size = AdSdkManager.getInstance().getContext().getPackageManager().queryIntentActivities(intent, 0).size();
        return size > 0;
    }

    public static boolean isClassAvailable(String packageName, String className) {
        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        int size = AdSdkManager.getInstance().getContext().getPackageManager().queryIntentActivities(intent, 0).size();
        return size > 0;
    }
}
