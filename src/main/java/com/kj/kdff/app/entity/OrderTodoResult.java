package com.kj.kdff.app.entity;

import java.util.List;

/**
 * Result of the TD group actions: the orders still to handle, how many the server already handled,
 * the total count and the total fee to collect.
 */
public class OrderTodoResult {

    private String TotalCount;
    private int DoneCount;
    private String TotalFee;
    private List<OrderTodo> ToDoList;

    public String getTotalCount() {
        return TotalCount;
    }

    public int getDoneCount() {
        return DoneCount;
    }

    public String getTotalFee() {
        return TotalFee;
    }

    public List<OrderTodo> getToDoList() {
        return ToDoList;
    }
}
