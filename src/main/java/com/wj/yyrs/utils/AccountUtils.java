package com.wj.yyrs.utils;

import com.wj.yyrs.application.App;

/**
 * Clears the stored account (logout, account cancellation, environment switch): the user record
 * with its accessKey, so the next start registers again.
 */
public class AccountUtils {

    public static void clearAccount() {
        App.resetUser();
    }
}
