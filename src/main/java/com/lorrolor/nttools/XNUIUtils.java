package com.lorrolor.nttools;

/** UI-side copy of the current site id. */
public class XNUIUtils {

    public static String siteid;
}
