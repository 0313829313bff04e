/*
 * Mutable record of a player's account, server and in-game role, set field by field through plain
 * getters and setters with no validation. String fields start empty rather than null, while
 * numeric levels and creation times default to zero until set.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 游戏内玩家与角色信息
 */
public class JYGameInfo {
    /**
     * The empty-string defaults keep getters from returning null for strings that were never set,
     * though a setter can still store null.
     */
    private String user_id = "";
    private String user_name = "";
    /**
     * Levels are ints and creation times are longs; neither is range-checked, so negative values
     * pass through unchanged.
     */
    private int user_level;
    private long user_create_time;
    private String server_id = "";
    private String server_name = "";
    private String role_id = "";
    private String role_name = "";
    private int role_level;
    private long role_create_time;
    /**
     * This is zero both when no VIP level was set and when the level really is zero, and the class
     * cannot tell these apart.
     */
    private int vip_level;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public long getUser_create_time() {
        return user_create_time;
    }

    public void setUser_create_time(long user_create_time) {
        this.user_create_time = user_create_time;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public int getRole_level() {
        return role_level;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public long getRole_create_time() {
        return role_create_time;
    }

    public void setRole_create_time(long role_create_time) {
        this.role_create_time = role_create_time;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }
}
