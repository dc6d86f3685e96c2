package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.CommandResult;

/**
 * Fails a secure element command that did not end with the success status.
 */
public final class ResultChecker {
    private ResultChecker() {
    }

    public static void checkResult(CommandResult result, String message) {
        if (!StatusWord.NO_ERROR.equals(result.status())) {
            throw new SecureElementException(message + result.status());
        }
    }
}
