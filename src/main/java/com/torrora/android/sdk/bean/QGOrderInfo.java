/*
 * Holds the game's purchase request. The game fills it with setters, and QuickGameManager.pay
 * reads its ids for the callbacks and puts every field into the order body. Nothing is checked
 * here, so unset fields stay null and amount stays 0.
 */
package com.torrora.android.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private int amount;
    private String suggestCurrency;
    private String goodsId;
    private String extrasParams;

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    /** Adds the order's fields to a request body. */
    public JSONObject putInto(JSONObject body) throws JSONException {
        // suggestCurrency is sent under the key currency. The same object is returned, so the
        // calls chain, as in roleInfo.putInto(order.putInto(session())).
        return body.put("orderSubject", orderSubject).put("productOrderId", productOrderId).put("amount", amount)
                .put("currency", suggestCurrency).put("goodsId", goodsId).put("extrasParams", extrasParams);
    }
}
