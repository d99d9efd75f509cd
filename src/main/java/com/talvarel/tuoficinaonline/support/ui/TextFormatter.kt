/*
 * Formats prices, energy use and profile progress into strings by formatting the numbers with
 * StringUtils and inserting them into string resource templates.
 */
package com.talvarel.tuoficinaonline.support.ui

import android.content.Context

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.StringUtils

fun getPriceFormatted(context: Context, price: Double): String =
    context.getString(R.string.value_eur, StringUtils.formatNumberTwoDecimals(price))

fun getConsumptionFormatted(context: Context, consumption: Double): String =
    context.getString(R.string.value_kwh, StringUtils.formatNumberNoDecimalsRoundedUp(consumption))

/**
 * The percent is a fraction, so 0.456 becomes 46 through Math.round(45.6).
 */
fun getProfileCompletedFormatted(context: Context, percent: Double): String =
    context.getString(R.string.profile_completed_progress, Math.round(percent * 100).toString())
