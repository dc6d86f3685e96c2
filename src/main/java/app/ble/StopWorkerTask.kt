package app.ble

/** Ends a worker: posted to it as its last task. */
class StopWorkerTask(private val worker: ConfigStore) : Runnable {
    override fun run() = worker.quit()
}
