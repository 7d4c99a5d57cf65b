package com.galdelin.factory.entity;

/**
 * Answer of a login: code is "OK" on success (or a picture-code code such as "invalid.pic.code"),
 * and data is then the access token.
 */
public class LoginEntity {

    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
