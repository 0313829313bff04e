/*
 * Serves as the channel user plugin that JYSDK names in initPlugins and calls from its queued
 * dispatch methods. Login involves no server: the value UUIDUtils.getUUID returns for the activity
 * becomes the user id of a new UserInfo, and success is reported before login returns. The four
 * role events all end in the inherited uploadRoleData with the activity JYSDK reports as current,
 * while stage and loading events become BISysHelper calls.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.channel.library.helper.PlatformLogHelper;
import com.synono.sdk.core.proxy.plugin.base.UserBasePlugin;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道账号：以本机安装的UUID作为账号id登录，角色数据交给渠道上报，关卡与加载事件上报BI
 */
public class UserPlugin extends UserBasePlugin {

    @Override
    public void initUser(Application application) {
        PlatformLogHelper.d("账号系统初始化");
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        // There is no failure path here; with a null listener the result is only logged and then
        // dropped.
        UserInfo userInfo = new UserInfo(UUIDUtils.getUUID(activity));
        PlatformLogHelper.d("平台登录成功：" + userInfo.getUserId());
        if (null != listener) {
            listener.onLoginSuccess(userInfo);
        }
    }

    @Override
    public void logout(Activity activity, LogoutListener listener) {
        if (null == listener) {
            return;
        }
        // JYSDK.logoutInternal calls this only after its own isLoggedIn check, so on that path the
        // failure branch is not taken.
        if (JYSDK.getInstance().isLoggedIn()) {
            listener.onLogoutSuccess();
        } else {
            listener.onLogoutFailure(-1, "账号未登录");
        }
    }

    @Override
    public void createRole(JYGameInfo gameInfo) {
        uploadRoleData(JYSDK.getInstance().getCurrentActivity(), gameInfo);
    }

    @Override
    public void enterGame(JYGameInfo gameInfo) {
        uploadRoleData(JYSDK.getInstance().getCurrentActivity(), gameInfo);
    }

    @Override
    public void loginFinish(JYGameInfo gameInfo) {
        uploadRoleData(JYSDK.getInstance().getCurrentActivity(), gameInfo);
    }

    @Override
    public void roleLevel(JYGameInfo gameInfo) {
        uploadRoleData(JYSDK.getInstance().getCurrentActivity(), gameInfo);
    }

    @Override
    public void stageStart(int stage) {
        Map<String, String> params = new HashMap<>();
        // For example, stageStart(3) sends stage_start with the single parameter stage=3.
        params.put("stage", String.valueOf(stage));
        BISysHelper.getInstance().sendEventLog("stage_start", params);
    }

    @Override
    public void stageEnd(int stage, boolean result) {
        Map<String, String> params = new HashMap<>();
        params.put("stage", String.valueOf(stage));
        // For example, stageEnd(3, false) sends stage_end with stage=3 and result=false, because
        // String.valueOf writes the boolean as the text true or false.
        params.put("result", String.valueOf(result));
        BISysHelper.getInstance().sendEventLog("stage_end", params);
    }

    @Override
    public void loadingStart() {
        BISysHelper.getInstance().sendLoadingLog("loading_start");
    }

    @Override
    public void loadingEnd() {
        BISysHelper.getInstance().sendLoadingLog("loading_end");
    }
}
