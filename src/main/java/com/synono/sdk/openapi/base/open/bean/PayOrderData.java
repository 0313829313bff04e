/*
 * Mutable order request that the game fills with plain setters and hands to PayBaseProxy.pay.
 * Every field starts as null or zero, and nothing here checks or limits the values.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 游戏下单数据，price 单位为分
 */
public class PayOrderData {
    private String orderId;
    /**
     * An int in cents caps one order at 2,147,483,647 cents; for example, 600 stands for 6.00 in
     * the major unit.
     */
    private int price;
    private String productId;
    private String productName;
    private String extra;
    private String notify_url;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
}
