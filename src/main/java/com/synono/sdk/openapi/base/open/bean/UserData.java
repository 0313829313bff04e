/*
 * Immutable player data holding only a user id, set once in the constructor.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 回调给游戏的玩家数据
 */
public class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
