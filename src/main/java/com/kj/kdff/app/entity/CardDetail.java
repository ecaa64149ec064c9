package com.kj.kdff.app.entity;

/**
 * Result of the card detail request (CardDetails). No present code reads its fields, so none are
 * declared; Gson skips the keys it receives.
 */
public class CardDetail {
}
