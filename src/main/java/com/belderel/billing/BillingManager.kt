/*
 * Decides when the subscription prompt appears. It shows once a fixed block date has passed, or
 * else once more than the set interval has gone by since setLastSeenSubscription was last called.
 * The last-seen time is kept only in memory on this instance.
 */
package com.belderel.billing

import android.annotation.SuppressLint
import android.text.format.DateUtils

import java.text.SimpleDateFormat
import java.util.Date

class BillingManager {

    private val BLOCK_DATE = "01-04-2024"

    private val DATE_FORMAT = "dd-MM-yyyy"
    private val ONE_HOUR = DateUtils.HOUR_IN_MILLIS * 6 // Show every 6 hours

    /**
     * Zero makes the first periodic check true, since the current time minus zero exceeds the
     * interval.
     */
    private var lastSeenSubscribePage = 0L

    fun isKeyboardBlockedForSubscription(): Boolean {
        return isDateReached(BLOCK_DATE)
    }

    @SuppressLint("SimpleDateFormat")
    private fun isDateReached(targetDate: String): Boolean {
        return try {
            val dateFormat = SimpleDateFormat(DATE_FORMAT)
            val currentDate = Date()
            val blockDate = dateFormat.parse(targetDate)
            currentDate.after(blockDate)
        } catch (e: Exception) {
            // A date that fails to parse counts as reached, so the keyboard is then treated as
            // blocked.
            true
        }
    }

    fun shouldShowSubscribe(): Boolean {
        return isKeyboardBlockedForSubscription() || isDisplayedByPeriodically()
    }

    fun setLastSeenSubscription() {
        lastSeenSubscribePage = System.currentTimeMillis()
    }

    private fun isDisplayedByPeriodically(): Boolean {
        return ((System.currentTimeMillis() - lastSeenSubscribePage) > ONE_HOUR)
    }
}
