// Stand-in for Huawei Mobile Services push (served by no registry; a push service that can't be had):
// getToken hands back a push token derived from the app id and package, and fails without an app id.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id (client/app_id of agconnect-services.json)");
        }
        return UUID.nameUUIDFromBytes(("hms:" + appId + ":" + scope + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
