/*
 * Gives stored entities a mutable long id that subclasses can read directly. It is 0 until set.
 */
package com.synono.sdk.openapi.union;

/**
 * Base of the stored entities; baseObjId is the entity's id.
 */
public class BaseEntity {

    protected long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
