/*
 * Declares the application's custom permission name as a string constant.
 */
package com.milelio.imarry2;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.milelio.imarry2.permission.JPUSH_MESSAGE";
    }
}
