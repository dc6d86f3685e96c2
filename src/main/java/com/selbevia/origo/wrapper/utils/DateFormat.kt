package com.selbevia.origo.wrapper.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The date in the device's time zone, e.g. "2024-03-05 14:07:09".
 */
fun getLocalTime(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
