/*
 * Keeps one controller per account slot, created lazily on first use, and sends requests through
 * that account's connection manager. The location request is built from a geo point and the users
 * request from three fixed id and hash pairs. Both callbacks only log the response and error as
 * JSON, so callers get no result back.
 */
package org.telegram.messenger;

import android.location.Location;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;

import org.telegram.entity.response.BoolResponse;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class CommonController extends BaseController {
    /**
     * Three slots, indexed by account number, so getInstance accepts only 0 to 2; any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private static volatile CommonController[] Instance = new CommonController[3];

    /**
     * Double-checked locking: the slot is read again inside the class lock so two threads racing
     * on an empty slot build only one controller.
     */
    public static CommonController getInstance(int num) {
        CommonController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (CommonController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new CommonController(num);
                }
            }
        }
        return localInstance;
    }

    public CommonController(int instance) {
        super(instance);
    }

    /**
     * A null location sends nothing; otherwise one request is sent per call, with no throttling or
     * deduplication.
     */
    public void uploadLocation(Location location) {
        if (location == null) {
            return;
        }
        // Latitude and longitude are copied in degrees, exactly as Location reports them.
        TLRPC.TL_inputGeoPoint geoPoint = new TLRPC.TL_inputGeoPoint();
        geoPoint.lat = location.getLatitude();
        geoPoint._long = location.getLongitude();

        // constructor id of the location request, followed by the point
        RequestParams bool = new BoolResponse().addParam(0x54a7d8d8).addParam(geoPoint);
        // The response and error are both logged under the same tag, so a failure shows a null
        // response next to the error object.
        getConnectionsManager().sendRequest(bool, (response, error) -> {
            LogUtils.dTag("位置信息", GsonUtils.toJson(response));
            LogUtils.dTag("位置信息", GsonUtils.toJson(error));
        });
    }

    /**
     * Builds a users.getUsers request for three hard-coded users and only logs the outcome, under
     * the same tag as the location upload.
     */
    public void test() {
        TLRPC.TL_users_getUsers bool = new TLRPC.TL_users_getUsers();
        ArrayList<TLRPC.InputUser> list = new ArrayList<>();
        TLRPC.TL_inputUser user1 = new TLRPC.TL_inputUser();
        user1.user_id = 136817712;
        user1.access_hash = 7522210979267138449L;

        TLRPC.TL_inputUser user2 = new TLRPC.TL_inputUser();
        user2.user_id = 136817713;
        user2.access_hash = 7792578662676331458L;

        TLRPC.TL_inputUser user3 = new TLRPC.TL_inputUser();
        user3.user_id = 136817714;
        user3.access_hash = 1519765667761623492L;

        list.add(user1);
        list.add(user2);
        list.add(user3);
        bool.id = list;
        getConnectionsManager().sendRequest(bool, (response, error) -> {
            LogUtils.dTag("位置信息", GsonUtils.toJson(response));
            LogUtils.dTag("位置信息", GsonUtils.toJson(error));
        });
    }
}
