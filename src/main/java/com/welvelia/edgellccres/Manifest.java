/*
 * Holds the package's custom permission name for cloud-to-device messages.
 */
package com.welvelia.edgellccres;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welvelia.edgellccres.permission.C2D_MESSAGE";
    }
}
