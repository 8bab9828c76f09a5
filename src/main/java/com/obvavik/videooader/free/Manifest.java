/*
 * Holds the push-message permission name as a constant for code to use.
 */
package com.obvavik.videooader.free;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.app.appliconic.pushnotifications.permission.C2D_MESSAGE";
    }
}
