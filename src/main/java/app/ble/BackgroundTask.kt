package app.ble

import android.os.AsyncTask

internal class BackgroundTask(
        val backgroundWork:() -> Any?,
        val successHandler:(Any?) -> Unit?,
        val errorHandler:   (Throwable) -> Unit): AsyncTask<Void?, Void?, Any?>() {

    private lateinit var error: Throwable

    override fun doInBackground(vararg params: Void?): Any? {
        var work: Any? = null
        try { work = backgroundWork() }
        catch(ex: Throwable) { error = ex }
        return work
    }

    override fun onPostExecute(result: Any?) {
        if(result == null || successHandler(result) == null)
            errorHandler(error)
        else {
            /* do nothing because success handler would <literally> have done the heavy lifting here */
        }
    }
}
