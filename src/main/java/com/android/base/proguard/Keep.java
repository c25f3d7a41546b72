package com.android.base.proguard;

/** Marks classes whose members must keep their names (e.g. for gson). */
public interface Keep {
}
