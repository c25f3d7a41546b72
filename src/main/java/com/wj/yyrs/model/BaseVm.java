/*
 * Base for view models. It gives a Gson JSON toString and the page markers for the end page and
 * the first page.
 */
package com.wj.yyrs.model;

import com.android.base.helper.JsonHelper;
import com.android.base.proguard.Keep;

public abstract class BaseVm implements Keep{

    public static final int PAGE_END = -1;
    public static final int PAGE_FIRST = 0;

    @Override
    public String toString() {
        return JsonHelper.gson().toJson(this);
    }
}
