/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry here serves: a plain
 * replacement with only the members that this app calls. A registration's answer.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{token=" + token + "}";
    }
}
