/*
 * Keeps one last known device position per account, fed either by map screens through
 * setGoogleMapLocation or by startFusedLocationRequest. startFusedLocationRequest reads every
 * enabled provider's cached fix, then asks the network provider for one fresh fix delivered on the
 * main looper. Every accepted position replaces the stored one and posts newLocationAvailable on
 * the global notification center. getLastKnownLocation returns that field, which stays null until
 * the first fix is accepted.
 */
package org.telegram.messenger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The device's last known position, from the map screens or from one request to the system's
 * location service.
 */
public class LocationController extends BaseController {

    /**
     * Null until a position is accepted; each accepted fix replaces it whole.
     */
    private Location lastKnownLocation;

    /**
     * One controller per account slot, created on first use; an index at or above
     * MAX_ACCOUNT_COUNT throws because the array has that length.
     */
    private static volatile LocationController[] Instance = new LocationController[UserConfig.MAX_ACCOUNT_COUNT];

    public static LocationController getInstance(int num) {
        LocationController localInstance = Instance[num];
        if (localInstance == null) {
            // Double-checked: the unlocked read skips the lock once the slot is filled, and the
            // second read under the lock keeps two threads from both creating a controller for the
            // same slot.
            synchronized (LocationController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new LocationController(num);
                }
            }
        }
        return localInstance;
    }

    public LocationController(int instance) {
        super(instance);
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * A position the map reported; the first one of a screen is always taken, later ones only when
     * newer.
     */
    public void setGoogleMapLocation(Location location, boolean first) {
        if (location == null) {
            return;
        }
        // Equal times still replace. Example: with a stored time of 1000, an incoming fix at 900
        // is dropped when first is false and taken when first is true.
        if (first || lastKnownLocation == null || location.getTime() >= lastKnownLocation.getTime()) {
            lastKnownLocation = location;
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.newLocationAvailable);
        }
    }

    /**
     * Takes the system's last known fix and asks for one fresh fix, when location permission is
     * granted (or the caller says it is).
     */
    public void startFusedLocationRequest(boolean permissionsGranted) {
        Context context = ApplicationLoader.applicationContext;
        // Either fine or coarse permission is enough, and the caller's flag skips both checks.
        boolean granted = permissionsGranted
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!granted || manager == null) {
            return;
        }
        try {
            // Only enabled providers are read; first is true only while nothing is stored, so the
            // first cached fix is taken outright and later ones only when at least as recent.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    setGoogleMapLocation(location, lastKnownLocation == null);
                }
            }
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The callback runs on the main looper and goes through the same newer-or-equal
                // time rule as map positions.
                manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, location -> setGoogleMapLocation(location, false), Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // The system can still refuse when the caller's flag claimed a permission that is not
            // held; the refusal is logged and the request ends.
            FileLog.e(e);
        }
    }
}
