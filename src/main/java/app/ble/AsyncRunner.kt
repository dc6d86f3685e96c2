/*
 * Helpers that wrap an action and its success and error handlers in a ResultTask and start it on
 * an executor, by default AsyncTask's shared thread pool.
 */
package app.ble

import android.os.AsyncTask
import java.util.concurrent.Executor

internal fun <T> executeOn(
    executor: Executor,
    action: () -> T,
    errorHandler: (Throwable) -> Unit,
    successHandler: (T) -> Unit
): AsyncTask<Void, Void, T> {
    // The started task is returned so the caller can keep or cancel it.
    return createTask(action, errorHandler, successHandler).executeOnExecutor(executor)
}

internal fun <T> execute(action: () -> T, errorHandler: (Throwable) -> Unit, successHandler: (T) -> Unit): AsyncTask<Void, Void, T> {
    return executeOn(AsyncTask.THREAD_POOL_EXECUTOR, action, errorHandler, successHandler)
}

internal fun <T> createTask(
    action: () -> T,
    errorHandler: (Throwable) -> Unit,
    successHandler: (T) -> Unit
): AsyncTask<Void, Void, T> {
    // ResultTask takes the success handler before the error handler, the reverse of this
    // function's parameter order.
    return ResultTask(action, successHandler, errorHandler)
}
