/*
 * Adds and subtracts doubles by going through BigDecimal.
 */
package com.kj.kdff.app.utils;

import java.math.BigDecimal;

/**
 * Addition and subtraction of amounts without binary rounding errors (0.1 + 0.2 gives 0.3).
 */
public class MathUtils {

    private MathUtils() {
    }

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * Double.toString gives the shortest decimal text, so sub(1.0, 0.9) subtracts 0.9 from 1.0
     * exactly and returns 0.1, not 0.09999999999999998.
     */
    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
