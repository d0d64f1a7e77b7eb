package com.ixderex.util;

/**
 * Builds the plot text of a full circle. The circle is centred at (radius, radius), so every
 * coordinate is >= 0, and coordinates are whole plotter units (40 per mm).
 */
public class ArcConfig {

    /** Plotter units per millimetre. */
    public static final int UNITS_PER_MM = 40;

    private double radiusMm;

    public ArcConfig(double radiusMm) {
        this.radiusMm = radiusMm;
    }

    /**
     * Returns {@code PU<x>,<y>;PD<x>,<y>,...;}: pen up to the start point at angle 0, then one PD
     * around the circle that ends on the start point again.
     */
    public String arclist() {
        double r = radiusMm * UNITS_PER_MM;
        // About one point per 0.5 mm of circumference, never fewer than 36.
        int segments = Math.max(36, (int) Math.ceil(2 * Math.PI * radiusMm / 0.5));

        String start = Math.round(r + r) + "," + Math.round(r);
        StringBuilder sb = new StringBuilder();
        sb.append("PU").append(start).append(";PD");
        for (int i = 1; i < segments; i++) {
            double a = 2 * Math.PI * i / segments;
            sb.append(Math.round(r + r * Math.cos(a))).append(',')
                    .append(Math.round(r + r * Math.sin(a))).append(',');
        }
        // The last point is written as the start point itself, so the circle closes exactly.
        sb.append(start).append(';');
        return sb.toString();
    }
}
