// Stand-in for the JPush SDK (served by no registry): the service an app subclasses for the SDK; the
// stand-in binds nothing to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
