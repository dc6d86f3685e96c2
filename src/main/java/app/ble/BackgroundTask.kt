/*
 * Runs a function on an AsyncTask worker thread and keeps any error it throws, then on the main
 * thread calls exactly one handler: errorHandler if an error was kept, otherwise successHandler
 * with the result.
 */
package app.ble

import android.os.AsyncTask

internal class BackgroundTask(
        val backgroundWork:() -> Any?,
        val successHandler:(Any?) -> Unit?,
        val errorHandler:   (Throwable) -> Unit): AsyncTask<Void?, Void?, Any?>() {

    private var error: Throwable? = null

    override fun doInBackground(vararg params: Void?): Any? {
        var work: Any? = null
        try { work = backgroundWork() }
        catch(ex: Throwable) { error = ex }
        return work
    }

    override fun onPostExecute(result: Any?) {
        val failure = error
        if(failure != null)
            errorHandler(failure)
        else {
            successHandler(result)
        }
    }
}
