/*
 * A Runnable that asks the central controller to open the given reader with the given opening type
 * when it is run.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

class ReaderOpeningTask(val controller: CentralController, val reader: Reader, val openingType: OpeningType) : Runnable {

    override fun run() {
        controller.handleOpeningAction(OpeningTriggerAction.openReader(this.reader, this.openingType))
    }
}
