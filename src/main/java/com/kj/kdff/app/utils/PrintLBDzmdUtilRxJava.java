/*
 * Declares an empty class with no fields or methods.
 */
package com.kj.kdff.app.utils;

public class PrintLBDzmdUtilRxJava {
}
