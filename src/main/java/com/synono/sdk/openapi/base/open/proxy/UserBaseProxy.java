/*
 * Account contract: initUser takes the Application, login and logout report through listeners, and
 * the remaining methods forward the game's progress events.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;

/**
 * 账号相关的接口
 */
public interface UserBaseProxy {

    void initUser(Application application);

    void login(Activity activity, LoginListener listener);

    void logout(Activity activity, LogoutListener listener);

    /**
     * The four role methods take JYGameInfo, the same type that BISysHelper turns into a
     * game_login record.
     */
    void createRole(JYGameInfo gameInfo);

    void enterGame(JYGameInfo gameInfo);

    void loginFinish(JYGameInfo gameInfo);

    void roleLevel(JYGameInfo gameInfo);

    /**
     * Stage events are keyed by the int stage, and stageEnd adds a boolean result.
     */
    void stageStart(int stage);

    void stageEnd(int stage, boolean result);

    void loadingStart();

    void loadingEnd();
}
