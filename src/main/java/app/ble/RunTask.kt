/*
 * Runs the given callback once on an AsyncTask worker thread and returns no result.
 */
package app.ble

import android.os.AsyncTask

class RunTask(val callback: () -> Unit): AsyncTask<Void?, Void?, Void?>() {
    override fun doInBackground(vararg params: Void?): Void? {
        callback()
        return null
    }
}
