package com.kj.kdff.app.business;

/**
 * 公共业务逻辑
 */

public class PublicBusiness {
}
