/*
 * Adds a single CardDetail result to the fields inherited from CommomEntity; it starts null.
 */
package com.kj.kdff.app.entity;

public class CardDetailEntity extends CommomEntity {

    private CardDetail Result;

    public CardDetail getResult() {
        return Result;
    }

    public void setResult(CardDetail result) {
        Result = result;
    }
}
