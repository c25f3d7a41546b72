package com.meltezo.adsdkgroup.utils;

public class StringUtils {


    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equalsCharSequence(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        } else if (cs1 != null && cs2 != null) {
            int length1 = cs1.length();
            if (length1 != cs2.length()) {
                return false;
            } else {
                if (cs1 instanceof String && cs2 instanceof String) {
                    return cs1.equals(cs2);
                } else {
                    for (int i = 0; i < length1; ++i) {
                        if (cs1.charAt(i) != cs2.charAt(i)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** Two yyyyMMdd dates (or longer strings starting with one) name the same day. */
    public static boolean isSameDate(String date1, String date2) {
        return date1 != null && date2 != null && date1.length() >= 8 && date2.length() >= 8
                && date1.substring(0, 8).equals(date2.substring(0, 8));
    }
}
