/*
 * Callback for a text check: a MsgSec result on success, or a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.bean.MsgSec;

/**
 * 文字检测监听（公用）
 *
 */
public interface MsgSecCheckListener {

    void onSuccess(MsgSec msgSec);

    void onFailure(int code, String message);

}
