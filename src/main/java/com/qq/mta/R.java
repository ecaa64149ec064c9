package com.qq.mta;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        /** Defined in values/strings.xml.*/
        public static final int app_name = 0x7f0e0066;
    }
}
