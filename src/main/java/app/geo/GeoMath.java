/*
 * Static helpers for spherical geometry, with every angle in radians.
 */
package app.geo;

public class GeoMath {

    /** Haversine formula */
    static public double haversine(double latA, double latB, double lonD) {
        double a = hav(latA - latB);
        double b = hav(lonD);
        // The result is hav(dLat) + cos(latA)·cos(latB)·hav(dLon), which is the haversine of the
        // central angle and not a distance.
        return Math.cos(latB) * (Math.cos(latA) * b) + a;
    }

    public static double mercatorY(double lat) {
        return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
    }

    /** Return the value in [a,b) equivalent (mod (b-a)) to t */
    public static double wrapToRange(double t, double a, double b) {
        if (a <= t && t < b) return t;
        double period = b - a;
        // Adding the period cancels Java's negative remainder. For t=-190 in [-180,180): -10, then
        // 350, then 170.
        return ((t - a) % period + period) % period + a;
    }

    public static double hav(double dPhi) {
        double sin = Math.sin(dPhi * 0.5);
        return sin * sin;
    }
}
