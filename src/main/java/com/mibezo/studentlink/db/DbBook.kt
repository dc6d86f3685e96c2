/*
 * Stores values of type T in a Paper book whose name is the prefix plus the given key, so each key
 * gets its own separate set of entries. Reads and cache checks run with async on the IO dispatcher
 * and return a Deferred, while writes, deletes and clear run with launch and return a Job. Every
 * operation catches exceptions, logs them under the tag, and returns null, false or nothing.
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

// File-backed DB setup using a Paper Book to support multiple pages.
// Each book key maps to a Paper book named "jsa_db_$key".
open class DbBook<T>(
    bookKey: String
) : CoroutineScope {


    /**
     * The book key is part of the tag, so log lines show which book failed.
     */
    private val tag = "DbBook:$bookKey"
    private val book = Paper.book("$DB_PREFIX$bookKey")

    /**
     * The context has no Job, so each call runs on its own and nothing here cancels it. A read
     * started after a write sees that write only if the caller joins the write's Job first.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO


    fun keys(): List<String> {
        return book.allKeys
    }

    fun read(key: String): Deferred<T?> {
        return async {
            try {
                return@async book.read<T>(key)
            } catch (e: Exception) {
                Log.e(tag, "read($key) failed", e)
                return@async null
            }
        }
    }

    fun write(key: String, page: T): Job {
        return launch {
            try {
                // With a null page, the !! throws, the catch below logs it, and nothing is
                // written.
                book.write(key, page!!)
            } catch (e: Exception) {
                Log.e(tag, "write($key) failed", e)
            }
        }
    }

    /**
     * Returns true only if the key exists, has a positive modification time, and fewer whole
     * seconds than ageSeconds have passed. Example: with ageSeconds 90, an age of 89,900 ms
     * truncates to 89, giving true, but 90,000 ms gives 90, giving false.
     */
    fun isCacheValid(key: String, ageSeconds: Int): Deferred<Boolean> {
        return async {
            try {
                if (!book.contains(key)) {
                    return@async false
                }
                val lastModified = book.lastModified(key)
                // A modification time below 1 counts as having no usable timestamp, so the entry
                // is treated as stale.
                if (lastModified < 1) {
                    return@async false
                }
                val millisecondsRead = System.currentTimeMillis() - lastModified
                val secondsElapsed = TimeUnit.MILLISECONDS.toSeconds(millisecondsRead)
                return@async secondsElapsed < ageSeconds
            } catch (ex: Exception) {
                Log.e(tag, "isCacheValid($key, $ageSeconds) failed", ex)
                return@async false
            }
        }
    }

    fun delete(key: String): Job {
        return launch {
            try {
                book.delete(key)
            } catch (e: Exception) {
                Log.e(tag, "delete($key) failed", e)
            }
        }
    }

    fun clear(): Job {
        return launch {
            try {
                // Removes every entry in this key's book and leaves other books alone.
                book.destroy()
            } catch (e: Exception) {
                Log.e(tag, "clear() failed", e)
            }
        }
    }

    companion object {
        const val DB_PREFIX = "jsa_db_"
    }
}
