/*
 * Wraps the state code that QuickGameManager.reportLogin hands the game with onLoginFinished; the
 * code is fixed at construction.
 */
package com.torrora.android.sdk.model;

/**
 * The outcome of a login: 1 success, 2 cancelled, 3 failed.
 */
public class QGUserHolder {
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_CANCEL = 2;
    public static final int LOGIN_FAIL = 3;

    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
