package com.kj.kdff.bluetooth;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131624038;

        private string() {
        }
    }
}
