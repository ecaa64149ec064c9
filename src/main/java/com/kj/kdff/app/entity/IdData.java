package com.kj.kdff.app.entity;

/**
 * ID card data of an OCR result (IdDataEntity.data). No present code reads its fields, so none
 * are declared; Gson skips the keys it receives.
 */
public class IdData {
}
