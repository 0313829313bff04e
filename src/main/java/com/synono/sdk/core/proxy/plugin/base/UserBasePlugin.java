/*
 * Gathers role data from a JYGameInfo into a map and reports it through
 * ECUnionSDK.reportUserGameInfoData. Reporting happens only when an activity is given and JYSDK
 * says the SDK is initialized; otherwise the call does nothing.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ec.union.ecu.pub.ECUnionSDK;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.proxy.UserBaseProxy;

import java.util.HashMap;
import java.util.Map;

public abstract class UserBasePlugin implements UserBaseProxy {
    protected void uploadRoleData(Activity activity, JYGameInfo gameInfo) {
        if (null == activity) {
            return;
        }

        // Before SDK initialization the call is dropped silently and is not queued, so a caller
        // must report again after init.
        if (JYSDK.getInstance().isSdkInitialized()) {
            String roleId = "";
            String roleName = "";
            int roleLevel = 0;
            String areaId = "";
            String areaName = "";
            // A null gameInfo still produces a report with empty strings and level 0.
            if (null != gameInfo) {
                areaId = gameInfo.getServer_id();
                areaName = gameInfo.getServer_name();

                // Role fields win over user fields. With role_id "" and user_id "u1", roleId
                // becomes "u1", and name and level come from the user getters. If both ids are
                // empty, roleId stays "" and level 0, while the area fields are still filled.
                if (!TextUtils.isEmpty(gameInfo.getRole_id())) {
                    roleId = gameInfo.getRole_id();
                    roleName = gameInfo.getRole_name();
                    roleLevel = gameInfo.getRole_level();
                } else if (!TextUtils.isEmpty(gameInfo.getUser_id())) {
                    roleId = gameInfo.getUser_id();
                    roleName = gameInfo.getUser_name();
                    roleLevel = gameInfo.getUser_level();
                }
            }

            // roleLevel goes in as a boxed Integer while every other value is a String.
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("roleId", roleId);
            dataMap.put("roleName", roleName);
            dataMap.put("roleLevel", roleLevel);
            dataMap.put("areaId", areaId);
            dataMap.put("areaName", areaName);
            // chapter, combatValue and pointValue are always sent as empty strings.
            dataMap.put("chapter", "");
            dataMap.put("combatValue", "");
            dataMap.put("pointValue", "");

            // 上报游戏角色数据
            ECUnionSDK.reportUserGameInfoData(activity, dataMap);
        }
    }
}
