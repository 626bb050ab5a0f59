/*
 * Holds the app's custom permission name strings under a nested permission class, for code that
 * refers to them.
 */
package com.zalveno.familykid;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalveno.familykid.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.zalveno.familykid.permission.JPUSH_MESSAGE";
    }
}
