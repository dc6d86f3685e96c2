/*
 * Adds start and stop helpers that set a SwipeRefreshLayout's refreshing flag only when it
 * differs.
 */
package com.mibezo.studentlink.util

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

fun SwipeRefreshLayout.start() {
    if (!isRefreshing)
        isRefreshing = true
}

fun SwipeRefreshLayout.stop() {
    if (isRefreshing)
        isRefreshing = false
}
