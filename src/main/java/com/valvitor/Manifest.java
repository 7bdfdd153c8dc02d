/*
 * Declares the app's custom MIPUSH receive permission name as a string constant.
 */
package com.valvitor;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.valvitor.permission.MIPUSH_RECEIVE";
    }
}
