/*
 * Stores one value of type T under pageKey in Paper's default book, so all DbPage instances share
 * that book and differ only by key. It offers the same operations as DbBook but without clear.
 * Each call looks up Paper.book() again. Reads and checks return a Deferred, and writes and
 * deletes return a Job. Errors are logged and turned into null or false.
 */
package com.mibezo.studentlink.db

import android.util.Log
import io.paperdb.Paper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

// File-backed DB setup using the default Paper book (one page per key)
open class DbPage<T>(
    private val pageKey: String
) : CoroutineScope {

    private val tag = "DbPage:$pageKey"

    /**
     * With no Job in the context, callers must await or join the returned values to order reads
     * after writes.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    // Read the page value; returns null if not present or on error.
    fun read(): Deferred<T?> {
        return async {
            try {
                return@async Paper.book().read<T>(pageKey)
            } catch (e: Exception) {
                Log.e(tag, "read($pageKey) failed", e)
                return@async null
            }
        }
    }

    // Write/overwrite the page value.
    fun write(page: T): Job {
        return launch {
            try {
                // A null page makes !! throw, and the catch only logs it, so the stored value
                // stays unchanged.
                Paper.book().write(pageKey, page!!)
            } catch (e: Exception) {
                Log.e(tag, "write() failed", e)
            }
        }
    }

    /**
     * Uses the same rule as DbBook. Example: written 5,400 ms ago with ageSeconds 5, the age
     * truncates to 5 seconds, and 5 < 5 is false.
     */
    fun isCacheValid(ageSeconds: Int): Deferred<Boolean> {
        return async {
            try {
                if (!Paper.book().contains(pageKey)) {
                    return@async false
                }
                val lastModified = Paper.book().lastModified(pageKey)
                // Timestamps below 1 are treated as missing, so the page counts as expired.
                if (lastModified < 1) {
                    return@async false
                }
                val millisecondsRead = System.currentTimeMillis() - lastModified
                val secondsElapsed = TimeUnit.MILLISECONDS.toSeconds(millisecondsRead)
                return@async secondsElapsed < ageSeconds
            } catch (ex: Exception) {
                Log.e(tag, "isCacheValid($ageSeconds seconds) failed", ex)
                return@async false
            }
        }
    }

    fun delete(): Job {
        return launch {
            try {
                // Deletes only this page's key from the shared default book.
                Paper.book().delete(pageKey)
            } catch (e: Exception) {
                Log.e(tag, "delete() failed", e)
            }
        }
    }
}
