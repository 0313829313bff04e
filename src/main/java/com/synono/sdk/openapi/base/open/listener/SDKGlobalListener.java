/*
 * A single global callback that takes a notice type, a data object and an Error; the nested Error
 * is built through its own Builder.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * SDK全局回调监听，noticeType 见 SdkBaseProxy
 */
public interface SDKGlobalListener {

    /**
     * data is a plain Object, so receivers cast it according to noticeType.
     */
    void onResult(int noticeType, Object data, Error error);

    class Error {
        private int errorCode;
        private String errorMsg;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public static class Builder {
            /**
             * As with PayInfo.Builder, setters write into this one Error and build returns it
             * without copying, so later setter calls still change it; unset fields stay 0 and
             * null.
             */
            private final Error error = new Error();

            public static Builder create() {
                return new Builder();
            }

            public Builder setErrorCode(int errorCode) {
                error.errorCode = errorCode;
                return this;
            }

            public Builder setErrorMsg(String errorMsg) {
                error.errorMsg = errorMsg;
                return this;
            }

            public Error build() {
                return error;
            }
        }
    }
}
