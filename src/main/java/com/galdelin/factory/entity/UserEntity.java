package com.galdelin.factory.entity;

import java.io.Serializable;

/**
 * The logged-in user's info, saved whole as an object (MySharedPreferences.saveObject).
 */
public class UserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    public String getUserId() {
        return userId;
    }
}
