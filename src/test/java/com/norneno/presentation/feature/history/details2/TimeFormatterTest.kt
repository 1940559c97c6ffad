/*
 * Checks that TimeFormatter turns a minute string into hh:mm:ss, and turns null or non-numeric
 * input into zeros.
 */
package com.norneno.presentation.feature.history.details2

import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatterTest {
    @Test
    fun formatsMinutesLeftAndFallsBackToZero() {
        assertEquals("01:30:00", TimeFormatter.formatMinutes("90"))
        assertEquals("00:00:00", TimeFormatter.formatMinutes(null))
        assertEquals("00:00:00", TimeFormatter.formatMinutes("soon"))
        // 2 × 86,400,000 − 1000 ms is 47:59:59, so the expected 23:59:59 shows that whole days are
        // dropped and only the time within a day is kept.
        assertEquals("23:59:59", TimeFormatter.formatMillis(2 * 86_400_000L - 1000))
    }
}
