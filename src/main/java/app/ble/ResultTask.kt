package app.ble

import android.os.AsyncTask

/** Runs [action] off the main thread, then hands its result to [successHandler] or its error to [errorHandler]. */
internal class ResultTask<T>(
    private val action: () -> T,
    private val successHandler: (T) -> Unit,
    private val errorHandler: (Throwable) -> Unit
) : AsyncTask<Void, Void, T>() {

    private var error: Throwable? = null

    override fun doInBackground(vararg params: Void): T? =
        try { action() } catch (ex: Throwable) { error = ex; null }

    @Suppress("UNCHECKED_CAST")
    override fun onPostExecute(result: T?) {
        val e = error
        if (e != null) errorHandler(e) else successHandler(result as T)
    }
}
