/*
 * The caller fills these fields before buying; G7PayKit sends them and then sets orderId.
 */
package com.g7.sdk.model;

// 游戏下单的参数；orderId 由 G7 服务器生成
public class G7OrderModel {
    public String productId;
    public String amount;
    public String currencyCode;
    public String channelId;
    public String cpOrderId;
    public String orderId;
}
