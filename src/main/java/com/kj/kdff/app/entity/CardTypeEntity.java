/*
 * Holds a CardType list under CardTypeList; unlike CardTypeResultEntity, it carries no Code or
 * Message fields.
 */
package com.kj.kdff.app.entity;

import java.util.List;

public class CardTypeEntity {

    private List<CardType> CardTypeList;

    public List<CardType> getCardTypeList() {
        return CardTypeList;
    }

    public void setCardTypeList(List<CardType> cardTypeList) {
        CardTypeList = cardTypeList;
    }
}
