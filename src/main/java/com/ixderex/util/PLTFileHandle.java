package com.ixderex.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads PU/PD plot text into points, transforms them and writes them back as text. The point
 * data and the extent fields are static, so every instance works on the same shape and the steps
 * of one job can be called through different instances.
 */
public class PLTFileHandle {

    /** Smallest X and Y found by the last GetPointMinMax. */
    public static double iMinX;
    public static double iMinY;
    /** Width (maxX - minX) and height (maxY - minY) found by the last GetPointMinMax. */
    public static double MaxXLenght;
    public static double MaxYLenght;

    /** Plotter units in 3 mm (40 units per mm). */
    private static final double OFFSET_3MM = 3 * 40;

    private static final List<Point> points = new ArrayList<>();

    private static class Point {
        double x;
        double y;
        /** True for pen down (PD), false for pen up (PU). */
        boolean down;

        Point(double x, double y, boolean down) {
            this.x = x;
            this.y = y;
            this.down = down;
        }
    }

    /**
     * Clears the points and reads PU/PD statements from the text. Statements are separated by ';',
     * pairs by commas or whitespace; other statements such as IN or SP1 are skipped.
     */
    public void ReadFiletoPoint(String text) {
        points.clear();
        for (String part : text.split(";")) {
            String cmd = part.trim();
            if (cmd.length() < 2) {
                continue;
            }
            String name = cmd.substring(0, 2).toUpperCase();
            boolean down;
            if (name.equals("PD")) {
                down = true;
            } else if (name.equals("PU")) {
                down = false;
            } else {
                continue;
            }
            String args = cmd.substring(2).trim();
            if (args.isEmpty()) {
                continue;
            }
            String[] nums = args.split("[,\\s]+");
            for (int i = 0; i + 1 < nums.length; i += 2) {
                points.add(new Point(Double.parseDouble(nums[i]), Double.parseDouble(nums[i + 1]), down));
            }
        }
    }

    /**
     * Sets iMinX, iMinY, MaxXLenght and MaxYLenght from all points; all four are 0 when there
     * are no points.
     */
    public void GetPointMinMax() {
        if (points.isEmpty()) {
            iMinX = iMinY = MaxXLenght = MaxYLenght = 0;
            return;
        }
        double minX = points.get(0).x, maxX = minX;
        double minY = points.get(0).y, maxY = minY;
        for (Point p : points) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        iMinX = minX;
        iMinY = minY;
        MaxXLenght = maxX - minX;
        MaxYLenght = maxY - minY;
    }

    /**
     * Subtracts (x, y) from every point.
     */
    public void OffsetOrigin(double x, double y) {
        for (Point p : points) {
            p.x -= x;
            p.y -= y;
        }
    }

    /**
     * Mirrors the points within their current extent: direction 0 flips up-down (Y), 1 flips
     * left-right (X). Nothing changes when apply is 0.
     */
    public void DataMirror(int direction, int apply) {
        if (apply == 0 || points.isEmpty()) {
            return;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Point p : points) {
            double v = direction == 0 ? p.y : p.x;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        for (Point p : points) {
            if (direction == 0) {
                p.y = max + min - p.y;
            } else if (direction == 1) {
                p.x = max + min - p.x;
            }
        }
    }

    /**
     * Swaps X and Y of every point.
     */
    public void ExChangeXY() {
        for (Point p : points) {
            double t = p.x;
            p.x = p.y;
            p.y = t;
        }
    }

    /**
     * Returns the points as PU/PD text with decimals kept, in the form ReadFiletoPoint reads.
     */
    public String OutputMiddlePLTData() {
        return toText(false);
    }

    /**
     * Moves the shape's centre to (0, 0). lenFirst is the current Y extent and lenSecond the
     * current X extent, as handlePLT passes them in both its branches; exchanged, which tells the
     * XY-exchanged branch apart, leaves the centring the same.
     */
    public void OffsetCenter(double lenFirst, double lenSecond, int scale, boolean exchanged) {
        OffsetOrigin(lenSecond * scale / 2, lenFirst * scale / 2);
    }

    /**
     * Moves every point by 3 mm in X and Y.
     */
    public void Offset3mm() {
        OffsetOrigin(-OFFSET_3MM, -OFFSET_3MM);
    }

    /**
     * Returns the job text for the machine: "IN;SP1;", the PU/PD statements with integer
     * coordinates, "PU0,0;" when addHome is true, then "SP0;".
     */
    public String OutputNowPLTData(boolean addHome) {
        StringBuilder sb = new StringBuilder("IN;SP1;");
        sb.append(toText(true));
        if (addHome) {
            sb.append("PU0,0;");
        }
        sb.append("SP0;");
        return sb.toString();
    }

    /**
     * Writes consecutive points with the same pen state as one PU or PD statement.
     */
    private static String toText(boolean rounded) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i == 0 || p.down != points.get(i - 1).down) {
                if (i > 0) {
                    sb.append(';');
                }
                sb.append(p.down ? "PD" : "PU");
            } else {
                sb.append(',');
            }
            sb.append(format(p.x, rounded)).append(',').append(format(p.y, rounded));
        }
        if (!points.isEmpty()) {
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * Whole units when rounded; otherwise the shortest text that reads back to the same double,
     * e.g. "12.5" or "40".
     */
    private static String format(double v, boolean rounded) {
        if (rounded) {
            return String.valueOf(Math.round(v));
        }
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }
}
