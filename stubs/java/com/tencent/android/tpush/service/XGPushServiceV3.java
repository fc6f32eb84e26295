/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry here serves: a plain
 * replacement with only the members that this app calls. The push service that the app starts; it
 * does no work here.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushServiceV3 extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
