/*
 * Decides from the current calendar date whether a seasonal window spanning December and January
 * is active.
 */
package com.norneno.presentation.feature.newYear

import com.norneno.domain.format.CalendarProvider
import java.util.Calendar

object NewYearConfig {

    private const val FIRST_DECEMBER_DAY = 15
    private const val LAST_JANUARY_DAY = 15

    /**
     * Active from day FIRST_DECEMBER_DAY of December through day LAST_JANUARY_DAY of January, both
     * inclusive; every other month returns false.
     */
    fun isEnabled(): Boolean {
        val now = CalendarProvider.now()
        val day = now.get(Calendar.DAY_OF_MONTH)
        return when (now.get(Calendar.MONTH)) {
            Calendar.DECEMBER -> day >= FIRST_DECEMBER_DAY
            Calendar.JANUARY -> day <= LAST_JANUARY_DAY
            else -> false
        }
    }
}
