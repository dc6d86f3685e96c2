package app.ble;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of the secure element to an offline script.
 */
public class ScriptResult {
    private final List<ApduResult> results;

    public ScriptResult(List<ApduResult> results) {
        this.results = results;
    }

    /** The answers in hex, in order. */
    public List<String> getResponseApdus() {
        List<String> apdus = new ArrayList<>();
        for (ApduResult result : results) {
            apdus.add(result.toHexString());
        }
        return apdus;
    }
}
