/*
 * Checks PLTFileHandle's transforms and text output on small shapes traced by hand. JUnit gives
 * each test a fresh handler, but the bounds live in static fields that the asserts read after
 * GetPointMinMax.
 */
package com.ixderex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PLTFileHandleTest {

    private final PLTFileHandle plt = new PLTFileHandle();

    @Test
    public void arcOfRadius50HasExtent4000() {
        // An extent of 4000 for radius 50 means 40 units per unit of radius (4000 / 100). The arc
        // starts and ends at (4000, 2000), and the delta of 1 allows for rounding.
        String arc = new ArcConfig(50).arclist();
        assertTrue(arc.startsWith("PU4000,2000;PD"));
        assertTrue(arc.endsWith(",4000,2000;"));
        plt.ReadFiletoPoint(arc);
        plt.GetPointMinMax();
        assertEquals(0, PLTFileHandle.iMinX, 1);
        assertEquals(0, PLTFileHandle.iMinY, 1);
        assertEquals(4000, PLTFileHandle.MaxXLenght, 1);
        assertEquals(4000, PLTFileHandle.MaxYLenght, 1);
    }

    /** The non-100 branch of handlePLT on a shape 35 wide and 61 high. */
    @Test
    public void mirrorThenCentreThen3mm() {
        // The points are (10,20), (45,20) and (10,81), so the minimum is (10,20), the width is 45
        // − 10 = 35 and the height is 81 − 20 = 61.
        plt.ReadFiletoPoint("IN;SP1;PU 10, 20;PD45,20 10,81;");
        plt.GetPointMinMax();
        assertEquals(35, PLTFileHandle.MaxXLenght, 0);
        assertEquals(61, PLTFileHandle.MaxYLenght, 0);
        plt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        // Together the two mirror calls turn y into 61 − y here and leave x as it is.
        plt.DataMirror(0, 1);
        plt.DataMirror(1, 0);
        assertEquals("PU0,61;PD35,61,0,0;", plt.OutputMiddlePLTData());

        plt.ReadFiletoPoint(plt.OutputMiddlePLTData());
        // Half of each extent (17.5 and 30.5) is subtracted, which centres the shape on the
        // origin; the Y extent is passed first.
        plt.OffsetCenter(PLTFileHandle.MaxYLenght, PLTFileHandle.MaxXLenght, 1, false);
        assertEquals("PU-17.5,30.5;PD17.5,30.5,-17.5,-30.5;", plt.OutputMiddlePLTData());

        // Shifts both coordinates by 120, so −17.5 becomes 102.5 and 30.5 becomes 150.5.
        plt.Offset3mm();
        assertEquals("PU102.5,150.5;PD137.5,150.5,102.5,89.5;", plt.OutputMiddlePLTData());
    }

    @Test
    public void exchangeAndLeftRightMirror() {
        plt.ReadFiletoPoint("PU1,2;PD3,4,5,9;");
        plt.ExChangeXY();
        assertEquals("PU2,1;PD4,3,9,5;", plt.OutputMiddlePLTData());
        // x is reflected within its own range 2..9 as 11 − x (2→9, 4→7, 9→2), and y is unchanged.
        plt.DataMirror(1, 1);
        assertEquals("PU9,1;PD7,3,2,5;", plt.OutputMiddlePLTData());
    }

    @Test
    public void jobTextFramingAndRoundTrip() {
        // The job output rounds to whole numbers (150.4→150, 137.6→138, −0.2→0), drops the bare PU
        // and wraps the points in IN;SP1; … SP0;. Passing true adds PU0,0 before SP0.
        plt.ReadFiletoPoint("PU;PU102.5,150.4;PD137.6,150.5,-0.2,89;");
        String job = plt.OutputNowPLTData(false);
        assertEquals("IN;SP1;PU103,150;PD138,151,0,89;SP0;", job);
        assertEquals("IN;SP1;PU103,150;PD138,151,0,89;PU0,0;SP0;", plt.OutputNowPLTData(true));

        plt.ReadFiletoPoint(job);
        assertEquals(job, plt.OutputNowPLTData(false));
        // The middle output keeps decimals and writes 1E-3 as 0.001, and that text reads back
        // unchanged.
        plt.ReadFiletoPoint("PU0.1,2.25;PD1E-3,-7;");
        String middle = plt.OutputMiddlePLTData();
        assertEquals("PU0.1,2.25;PD0.001,-7;", middle);
        plt.ReadFiletoPoint(middle);
        assertEquals(middle, plt.OutputMiddlePLTData());
    }
}
