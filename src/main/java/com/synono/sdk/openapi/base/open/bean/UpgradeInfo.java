/*
 * Plain mutable holder for one upgrade notice, filled through setters and read back through
 * getters, with no checks or defaults beyond the field initial values.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 版本更新信息：版本号、更新说明、下载地址，force 为 true 时不能关闭更新弹窗
 */
public class UpgradeInfo {
    private String version;
    private String content;
    private String url;
    /**
     * Defaults to false when never set, so the prompt stays closable unless force is set to true
     * explicitly.
     */
    private boolean force;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
