/*
 * Holds a request URL and its cache time, both as strings. The id comes from BaseEntity's
 * getBaseObjId, and the fields are public alongside their accessors.
 */
package com.synono.sdk.openapi.base.open.model;

import com.synono.sdk.openapi.union.BaseEntity;

/**
 *            获取访问链接 和 过期时间
 */
public class RequestURLEntity extends BaseEntity {

    public String requestURL;
    public String cacheTime;

    public long getId() {
        return getBaseObjId();
    }

    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public String getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(String cacheTime) {
        this.cacheTime = cacheTime;
    }

}
