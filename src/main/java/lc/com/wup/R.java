package lc.com.wup;

/**
 * Wrapper class for resources
 */
public final class R {

    private R() {
    }

    /**
     * [String] Wrapper class for resources
     */
    public static final class string {

        private string() {
        }


		/**
         * Name of the application
         */
        public static final int app_name = 0x7F0E0066;

	}

}
