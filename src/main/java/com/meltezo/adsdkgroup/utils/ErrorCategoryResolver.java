package com.meltezo.adsdkgroup.utils;

import java.util.Arrays;

/**
 * Classifies a server response code (by its first four digits) into an error category.
 */
public class ErrorCategoryResolver {

    private static Integer[] CATEGORY_ONE_CODES = {
            1067,
            1068,
    };

    private static Integer[] CATEGORY_TWO_CODES = {
            1002,
            1014,
            1007,
            1011,
            1021,
            1057,
            1059,
            1064,
    };

    private static Integer[] CATEGORY_THREE_CODES = {
            1061,
            1062,
            1069,
            1066,
            1073,
            1061,
            1062,

    };

    private static Integer[] CODES_D = {
            1001,
            1006,
            1058,
            1071,
            1063,
            1071,
    };

    private static Integer[] CODES_E = {
            1003,
            1004,
            1005,

            1015,
            1016,
            1017,
            1008,
            1018,
            1019,
            1060,
            1065,
            10151,
            10152,
            10153,
            10154,
            10155,
            10156,
            10157,
            10158,
            10159,
            10081,
            10082,
            10083,
            10084,
            10085,
            10086,
            10087,
            10088,
            10089,
            101510,
            101511,
            101512,
            101513,
            101514,
            101515,
            100810,
            100811,
            100812,
            100813,
            100814,
            100815,
            1072  ,
            1015,
            1008,
    };

    private static Integer[] CODES_F  = {
            1025,
            };

    private static Integer[] CODES_G  = {
            1030,
    };

    private static Integer[] CODES_H  = {
            1049,
    };

    private static Integer[] CODES_I  = {
            1048,
    };

    private static Integer[] CODES_J  = {
            1028
    };

    private static Integer[] CODES_K  = {
            8
    };

    public static int classify(int serverCode) {
        Integer realCode = truncateToPrefix(serverCode);
        if (Arrays.asList(CATEGORY_ONE_CODES).contains(realCode)) {
            return 1;
        } else if (Arrays.asList(CATEGORY_TWO_CODES).contains(realCode)) {
            return 2;
        } else if (Arrays.asList(CATEGORY_THREE_CODES).contains(realCode)) {
            return 3;
        } else {
            return 0;
        }
    }

    private static Integer truncateToPrefix(int errorCodeLong) {
        String moot = String.valueOf(errorCodeLong);
        if (moot.isEmpty()) return 0;
        return (moot.length() <= 4) ? errorCodeLong : Integer.parseInt(moot.substring(0, 4));
    }

}
