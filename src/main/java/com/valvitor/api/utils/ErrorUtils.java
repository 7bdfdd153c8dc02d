/*
 * Maps numeric server error codes to localized messages, loaded once from a string array resource
 * when the class is first used. The static block reads the array through the application context
 * and binds each code to a fixed array position, so the codes here and the order of the resource
 * entries must stay aligned. getErrorString looks up the message, except that code 104 passes the
 * caller's own message through unchanged.
 */
package com.valvitor.api.utils;

import android.util.SparseArray;

import com.valvitor.R;
import com.valvitor.ui.WJApplication;

public class ErrorUtils {
    private static SparseArray<String> errorMap = new SparseArray<String>();

    static {
        // Runs at class load, so the application context must already exist before the first call;
        // the array needs at least 66 entries, since the highest index used is 65.
        String[] arrays = WJApplication.getAppContext().getResources().getStringArray(R.array.error_utils);
        // Codes are grouped by their leading digit, and array indices run on without gaps across
        // groups, for example 1001 through 1016 take indices 4 to 13; inserting a code in the
        // middle means shifting every later index in both places.
        errorMap.put(100, arrays[0]);
        errorMap.put(101, arrays[1]);
        errorMap.put(102, arrays[2]);
        errorMap.put(103, arrays[3]);

        errorMap.put(1001, arrays[4]);
        errorMap.put(1002, arrays[5]);
        errorMap.put(1003, arrays[6]);
        errorMap.put(1004, arrays[7]);
        errorMap.put(1011, arrays[8]);
        errorMap.put(1012, arrays[9]);
        errorMap.put(1013, arrays[10]);
        errorMap.put(1014, arrays[11]);
        errorMap.put(1015, arrays[12]);
        errorMap.put(1016, arrays[13]);

        errorMap.put(2001, arrays[14]);
        errorMap.put(2002, arrays[15]);
        errorMap.put(2003, arrays[16]);
        errorMap.put(2101, arrays[17]);
        errorMap.put(2102, arrays[18]);
        errorMap.put(2103, arrays[19]);

        errorMap.put(3001, arrays[20]);
        errorMap.put(3011, arrays[21]);
        errorMap.put(3012, arrays[22]);
        errorMap.put(3013, arrays[23]);
        errorMap.put(3021, arrays[24]);
        errorMap.put(3022, arrays[25]);
        errorMap.put(3023, arrays[26]);
        errorMap.put(3024, arrays[27]);
        errorMap.put(3031, arrays[28]);
        errorMap.put(3032, arrays[29]);
        errorMap.put(3033, arrays[30]);
        errorMap.put(3034, arrays[31]);
        errorMap.put(3041, arrays[32]);
        errorMap.put(3042, arrays[33]);
        errorMap.put(3043, arrays[34]);
        errorMap.put(3044, arrays[35]);
        errorMap.put(3045, arrays[36]);
        errorMap.put(3046, arrays[37]);
        errorMap.put(3047, arrays[38]);
        errorMap.put(3051, arrays[39]);
        errorMap.put(3052, arrays[40]);
        errorMap.put(3053, arrays[41]);
        errorMap.put(3054, arrays[42]);
        errorMap.put(3061, arrays[43]);
        errorMap.put(3062, arrays[44]);
        errorMap.put(3063, arrays[45]);
        errorMap.put(3064, arrays[46]);
        errorMap.put(3071, arrays[47]);

        errorMap.put(4001, arrays[48]);
        errorMap.put(4002, arrays[49]);
        errorMap.put(4003, arrays[50]);
        errorMap.put(4012, arrays[51]);

        errorMap.put(5001, arrays[52]);
        errorMap.put(5002, arrays[53]);
        errorMap.put(5003, arrays[54]);
        errorMap.put(5004, arrays[55]);
        errorMap.put(5005, arrays[56]);

        errorMap.put(6001, arrays[57]);
        errorMap.put(6002, arrays[58]);
        errorMap.put(6003, arrays[59]);
        errorMap.put(6004, arrays[60]);

        errorMap.put(7001, arrays[61]);
        errorMap.put(7002, arrays[62]);
        errorMap.put(9001, arrays[63]);
        errorMap.put(9002, arrays[64]);
        errorMap.put(9003, arrays[65]);

    }

    /**
     * 获取错误信息（错误码为104时返回后台传回的错误描述）
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @return String
     */
    public static String getErrorString(int errorCode, String errorMsg) {
        // Codes that were never put, such as 105, make SparseArray.get return null, so callers
        // must handle a missing message.
        if (errorCode != 104) {
            return errorMap.get(errorCode);
        } else {
            return errorMsg;
        }
    }

}
