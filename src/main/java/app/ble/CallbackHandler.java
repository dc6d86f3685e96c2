/*
 * HandlerWrapper that stores the given Android Handler in its inherited field.
 */
package app.ble;

import android.os.Handler;

public class CallbackHandler extends HandlerWrapper {

    public CallbackHandler(Handler handler) {
        this.handler = handler;
    }

}
