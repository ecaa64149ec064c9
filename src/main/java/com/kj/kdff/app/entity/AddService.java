package com.kj.kdff.app.entity;

/**
 * One added service of an order (the order detail's ServiceList). No present code reads its
 * fields, so none are declared; Gson skips the keys it receives.
 */
public class AddService {
}
