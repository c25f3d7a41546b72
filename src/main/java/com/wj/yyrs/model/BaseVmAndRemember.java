/*
 * A view model that Pref persists, keyed by its runtime class name, so each subclass gets its own
 * slot.
 */
package com.wj.yyrs.model;

import com.android.base.helper.Pref;

public class BaseVmAndRemember extends BaseVm implements Pref.Rememberable {
    public Pref.Rememberable save() {
        return Pref.remember(this);
    }

    @Override
    public String key() {
        return getClass().getName();
    }
}
