package com.caltelix.himalayatv;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name scoped by this app's package, com.caltelix.himalayatv.
         */
        public static final java.lang.String C2D_MESSAGE = "com.caltelix.himalayatv.permission.C2D_MESSAGE";
    }
}
