/*
 * Immutable account holder with a single user id; the static createUserData copies that id into a
 * UserData for the game.
 */
package com.synono.sdk.openapi.base.open.model;

import com.synono.sdk.openapi.base.open.bean.UserData;

/**
 * 渠道登录返回的账号信息
 */
public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 由账号信息生成回调给游戏的玩家数据，userInfo 为 null 时返回 null
     */
    public static UserData createUserData(UserInfo userInfo) {
        if (null == userInfo) {
            return null;
        }
        // Only the id is carried over, and a null id is passed through unchanged.
        return new UserData(userInfo.getUserId());
    }
}
