/*
 * Adds a list of CardType results to the fields inherited from CommomEntity; the list is null
 * until set.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class CardTypeResultEntity extends CommomEntity {

    private List<CardType> Result;

    public List<CardType> getResult() {
        return Result;
    }

    public void setResult(List<CardType> result) {
        Result = result;
    }
}
