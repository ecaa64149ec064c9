/*
 * Treats an address as valid when it's non-null and contains a colon.
 */
package com.kj.kdff.bluetooth.utils;

public class BluetoothUtils {


    public static boolean validAddress(String address) {
        return (address != null && address.contains(":"));
    }
}
