/*
 * One eager instance held in memory only. QuickGameManager sets the user on sign-in and nulls it
 * on logout or a refused session. It also sets the product code in init for the guest login body.
 */
package com.torrora.android.sdk.manager;

import com.torrora.android.sdk.bean.QGUserData;

/**
 * What the SDK knows at run time: the signed-in user (null when signed out) and the product code.
 */
public class SDKDataManager {
    private static final SDKDataManager INSTANCE = new SDKDataManager();

    private QGUserData userData;
    private String productCode;

    public static SDKDataManager getInstance() {
        return INSTANCE;
    }

    public QGUserData getUserData() {
        return userData;
    }

    public void setUserData(QGUserData userData) {
        this.userData = userData;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
