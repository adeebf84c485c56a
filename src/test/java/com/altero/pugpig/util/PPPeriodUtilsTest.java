/*
 * Checks PPPeriodUtils' period texts and parsing. texts joins the cycle and duration strings for
 * one ISO-8601 period, so each case checks both.
 */
package com.altero.pugpig.util;

import static org.junit.Assert.*;

import i.a.a.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PPPeriodUtilsTest {
    private static String texts(String iso) {
        Period period = Period.parse(iso);
        return PPPeriodUtils.cycleStringFromPeriod(period) + " / " + PPPeriodUtils.durationStringFromPeriod(period);
    }

    @Test
    public void textsFromPlurals() {
        assertEquals("every 1 day / 1 day", texts("P1D"));
        // Only the finest non-zero unit is shown: P1Y1M15D gives 15 days and P1Y2M gives 2 months.
        assertEquals("every 15 days / 15 days", texts("P1Y1M15D"));
        assertEquals("every 2 months / 2 months", texts("P1Y2M"));
        assertEquals("every 1 year / 1 year", texts("P1Y"));
        // Weeks and negative parts give the non-positive text, though isPositive below counts P1W
        // as positive.
        assertEquals("non-positive cycle / non-positive duration", texts("P2W"));
        assertEquals("non-positive cycle / non-positive duration", texts("P-1D"));
    }

    @Test
    public void periodFromStringAndIsPositive() {
        Period fallback = Period.parse("P1M");
        assertEquals(3, PPPeriodUtils.periodFromString("P3D", fallback).getDays());
        // Null, empty and unparseable strings all return the very same fallback object.
        assertSame(fallback, PPPeriodUtils.periodFromString(null, fallback));
        assertSame(fallback, PPPeriodUtils.periodFromString("", fallback));
        assertSame(fallback, PPPeriodUtils.periodFromString("monthly", fallback));

        assertTrue(PPPeriodUtils.isPositive(Period.parse("P1W")));
        assertFalse(PPPeriodUtils.isPositive(Period.parse("P0D")));
        // A negative day part makes the period not positive, even with a positive month.
        assertFalse(PPPeriodUtils.isPositive(Period.parse("P1M-1D")));
    }
}
