package com.migu.sanguo.bridetra.baidu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    public static String buildServerUrl(String address) {
        return address == null ? "" : address.trim();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
