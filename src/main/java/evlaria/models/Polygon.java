/*
 * Holds the centroid array it was given, shared rather than copied, and a fixed radius.
 */
package evlaria.models;

/**
 * A circle around a polygon: its centroid (lat, lng) and radius.
 */
public class Polygon {
    public final double[] centroid;
    public final int radius;

    public Polygon(double[] centroid, int radius) {
        this.centroid = centroid;
        this.radius = radius;
    }
}
