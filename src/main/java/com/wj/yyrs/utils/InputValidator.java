package com.wj.yyrs.utils;

/** An invite code (an inviter's user id) as typed: letters and digits, 4 to 16 of them. */
public class InputValidator {

    public static boolean isValid(String code) {
        return code != null && code.trim().matches("[0-9A-Za-z]{4,16}");
    }
}
