package com.kj.kdff.app.entity;

/**
 * EventBus event carrying the total count of a customer or payment list, like OrderCountEvent.
 */
public class CustomerCountEvent {
    public String type;
    public String count;

    public CustomerCountEvent(String type, String count) {
        this.type = type;
        this.count = count;
    }
}
