/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry here serves: a plain
 * replacement with only the members that this app calls. The callback of a registration.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
