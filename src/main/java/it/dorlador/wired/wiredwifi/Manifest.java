package it.dorlador.wired.wiredwifi;

public final class Manifest {
    /**
     * Permission name strings. Each one is prefixed with the application package.
     */
    public static final class permission {
        /**
         * Permission to access Google Maps v2
         */
        public static final java.lang.String MAPS_RECEIVE = "it.dorlador.wired.wiredwifi.permission.MAPS_RECEIVE";
    }
}
