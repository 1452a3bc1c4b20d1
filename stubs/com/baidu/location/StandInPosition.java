// Stand-in for the Baidu location SDK (served by no registry; a device service): the position that
// the stand-in's location client reports and its searches know, read from system properties:
//   standin.location          "latitude,longitude" (no fix is reported while it is unset)
//   standin.location.city     city name of that place (optional)
//   standin.location.address  street address of that place (optional)
//   standin.location.name     name of the place there (optional; defaults to the address)
package com.baidu.location;

public final class StandInPosition {

    public final double latitude;
    public final double longitude;
    public final String city;
    public final String address;
    public final String name;

    private StandInPosition(double latitude, double longitude, String city, String address, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
        this.name = name;
    }

    /** The configured position, or null while none (or an unreadable one) is set. */
    public static StandInPosition current() {
        String value = System.getProperty("standin.location");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            String address = System.getProperty("standin.location.address", "");
            return new StandInPosition(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    System.getProperty("standin.location.city", ""), address,
                    System.getProperty("standin.location.name", address));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The named place of the setting when it lies within radius metres of the point and matches the
     * keyword (alternatives separated by '$', any of them found in its name or address; an empty
     * keyword matches); else null. This one place is all that the stand-in's searches know.
     */
    public static StandInPosition placeNear(double latitude, double longitude, int radius, String keyword) {
        StandInPosition place = current();
        if (place == null || place.name.isEmpty()
                || distance(latitude, longitude, place.latitude, place.longitude) > radius) {
            return null;
        }
        return place.matches(keyword) ? place : null;
    }

    public boolean matches(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String word : keyword.split("\\$")) {
            if (!word.isEmpty() && (name.contains(word) || address.contains(word))) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
