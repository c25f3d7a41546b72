package com.wj.yyrs.utils.idcard;

import java.util.Calendar;

/** What an 18-digit ID number tells: the holder's age in full years today. */
public class IdCardInfo {

    private final int birthYear;
    private final int birthMonth;
    private final int birthDay;

    public IdCardInfo(String idCard) {
        birthYear = Integer.parseInt(idCard.substring(6, 10));
        birthMonth = Integer.parseInt(idCard.substring(10, 12));
        birthDay = Integer.parseInt(idCard.substring(12, 14));
    }

    /** Full years: the birthday must have come this year for it to count. */
    public int getAge() {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthYear;
        int month = now.get(Calendar.MONTH) + 1;
        if (month < birthMonth || (month == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birthDay)) {
            age--;
        }
        return age;
    }
}
