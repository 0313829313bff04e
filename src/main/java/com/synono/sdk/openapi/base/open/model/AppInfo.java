/*
 * Immutable flag holder; the status is fixed in the constructor and read through isGameStatus.
 */
package com.synono.sdk.openapi.base.open.model;

/**
 * 后台下发的应用信息，gameStatus 为 false 表示游戏已下架
 */
public class AppInfo {
    private final boolean gameStatus;

    public AppInfo(boolean gameStatus) {
        this.gameStatus = gameStatus;
    }

    public boolean isGameStatus() {
        return gameStatus;
    }
}
