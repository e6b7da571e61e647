/*
 * Holds the app's custom permission name for cloud-to-device messages.
 */
package com.garberia.bigcoin.free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garberia.bigcoin.free.permission.C2D_MESSAGE";
    }
}
