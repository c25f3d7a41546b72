/*
 * Maps server task codes to ad task kinds, each carrying a parent and a child code. getCredit
 * matches on child only, so a code with no match, such as 5, yields ERROR.
 */
package com.wj.yyrs.adconfig;

public enum AdTaskType {
    ERROR(3, 0),
    AD_TASK_WITHDRAW(3, 1),
    AD_TASK_START_SIGN(3, 2),
    AD_TASK_SCRAPING_CARD(3, 3),
    AD_TASK_ZHIKE_ADVERTISING(3, 4),
    AD_TASK_UNLOCK_TEN_PET(3, 7),
    AD_TASK_UNLOCK_TWENTY_PET(3, 8),
    AD_UNLOCK_THIRTY_PET(3, 9),
    AD_TASK_AUTO_SIGN(3,10),
    ;



    public int parent;
    public int child;

    AdTaskType(int pavent, int child) {
        this.parent = pavent;
        this.child = child;
    }

    public static AdTaskType getCredit(int task) {
        for (AdTaskType action : AdTaskType.values()) {
            if(task == action.child) {
                return action;
            }
        }
        return ERROR;
    }
}
