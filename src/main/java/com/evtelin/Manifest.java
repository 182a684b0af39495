/*
 * Holds the package-scoped permission name constant for C2D_MESSAGE.
 */
package com.evtelin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evtelin.permission.C2D_MESSAGE";
    }
}
