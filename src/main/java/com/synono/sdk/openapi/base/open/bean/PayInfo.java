/*
 * Carries payment details filled only through the nested Builder, since the fields have no public
 * setters. A caller starts with Builder.create(), chains setters that each write straight into the
 * one PayInfo held by the builder, and calls build() to get that same object back.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 支付信息，回调给游戏并用于支付日志
 */
public class PayInfo {
    /**
     * Starts as an empty string rather than null, and the Builder has no method for it, so
     * builder-made objects keep it empty.
     */
    private String payType = "";
    private String orderId;
    private int price;
    private String productId;
    private String productName;
    private String extra;
    private String notify_url;

    public String getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExtra() {
        return extra;
    }

    public String getNotify_url() {
        return notify_url;
    }

    /**
     * String fields are quoted, so a null value shows as 'null' in logs; price is printed bare as
     * an int.
     */
    @Override
    public String toString() {
        return "PayInfo{payType='" + payType + "', orderId='" + orderId + "', price=" + price
                + ", productId='" + productId + "', productName='" + productName + "', extra='" + extra
                + "', notify_url='" + notify_url + "'}";
    }

    public static class Builder {
        /**
         * Every setter mutates this single instance and build() hands it out without copying, so
         * later setter calls on the same builder still change the returned object.
         */
        private final PayInfo info = new PayInfo();

        public static Builder create() {
            return new Builder();
        }

        public Builder setOrderId(String orderId) {
            info.orderId = orderId;
            return this;
        }

        public Builder setPrice(int price) {
            info.price = price;
            return this;
        }

        public Builder setProductId(String productId) {
            info.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setExtra(String extra) {
            info.extra = extra;
            return this;
        }

        public Builder setNotify_url(String notify_url) {
            info.notify_url = notify_url;
            return this;
        }

        public PayInfo build() {
            return info;
        }
    }
}
