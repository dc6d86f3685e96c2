package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Holds a [BindingScanSettings] together with an opening trigger action and a reader.
 */
data class ReaderBinding(
    val primary: BindingScanSettings,
    val trigger: OpeningTriggerAction,
    val reader: Reader
)
