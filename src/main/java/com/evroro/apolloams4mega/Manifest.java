/*
 * Holds the app's own C2D_MESSAGE permission name as a string constant.
 */
package com.evroro.apolloams4mega;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.evroro.apolloams4mega.permission.C2D_MESSAGE";
    }
}
