/*
 * Pairs a type tag with a count, both public strings that callers can also overwrite directly.
 */
package com.kj.kdff.app.entity;

public class OrderCountEvent {
    public String type;
    public String count;

    public OrderCountEvent(String type, String count) {
        this.type = type;
        this.count = count;
    }


}
