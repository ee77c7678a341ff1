/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code.
 */
package com.melneren.hyt;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melneren.hyt.permission.C2D_MESSAGE";
    }
}
