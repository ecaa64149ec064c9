package com.kj.kdff.app.entity;

/**
 * Result of LoginByPwd / LoginByValidateCode: the token later sent as the auth header.
 */
public class LoginResult {

    private String Token;

    public String getToken() {
        return Token;
    }
}
