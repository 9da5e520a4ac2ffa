// Stand-in for Getui's com.igexin.sdk.PushService (Getui push SDK, not served): the SDK's push service; on this
// host it keeps no connection.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
