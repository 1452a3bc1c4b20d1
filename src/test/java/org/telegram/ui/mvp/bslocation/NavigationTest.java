/*
 * Installs a single map app package through Robolectric's package manager and opens a place screen
 * with fixed coordinates. Tapping go shows a sheet of map apps, which must not offer the BaiduMap
 * entry. Choosing the GaodeMap entry must start an activity whose URI routes to the place's
 * latitude and longitude.
 */
package org.telegram.ui.mvp.bslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.bslocation.activity.ShowBSLocationActivity;

/** myUtil-05: a shown place offers the map apps the phone has and starts navigation in the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void theChosenMapAppNavigatesToThePlace() {
        // Only this package is installed, so the sheet should leave out the map app that isn't.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        app = TestApp.restore();
        shadowOf(app.activity.getPackageManager()).installPackage(amap);
        ShowBSLocationActivity place = app.present(ShowBSLocationActivity.instance(0, 0, "People's Square", "120 Renmin Avenue", 31.2304, 121.4737));
        TestApp.click(place.getFragmentView().findViewById(R.id.iv_go));
        String sheet = Screen.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertFalse(sheet, sheet.contains(app.activity.getString(R.string.BaiduMap)));

        Screen.tapInDialog(app.activity.getString(R.string.GaodeMap));
        // Robolectric records the intent the tap started; its data must start with the route
        // scheme and carry the place as dlat and dlon.
        Intent navigation = shadowOf(app.activity).getNextStartedActivity();
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("androidamap://route?"));
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("dlat=31.2304&dlon=121.4737"));
    }
}
