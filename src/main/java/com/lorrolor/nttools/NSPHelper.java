package com.lorrolor.nttools;

import android.content.Context;

import cn.lorrolor.utils.LorrolorSPHelper;

/** LorrolorSPHelper with its arguments in the order (preferences name, context). */
public class NSPHelper extends LorrolorSPHelper {

    public NSPHelper(String spName, Context context) {
        super(context, spName);
    }
}
