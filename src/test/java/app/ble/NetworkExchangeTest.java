/*
 * Runs one network opening over HTTP against NetworkReaderServer on the local host. The resource
 * opens, its first read must be a SELECT AID command, and the test writes an answer back. An
 * answer of 9000 ends the exchange, and 6D00 must throw SeosResourceException.
 */
package app.ble;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.SeosResourceException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import networkreader.NetworkReaderServer;

import org.junit.After;
import org.junit.Test;

/**
 * A network opening's HTTP exchange with the network reader stand-in (in Java: NetworkSeosResource
 * is Kotlin-internal), through UrlConnectionClient: OkHttpTransport can't load (its charset name is hidden).
 */
public class NetworkExchangeTest {
    @After
    public void stopReader() {
        // Stops the server after every test, so each test starts its own.
        NetworkReaderServer.stop();
    }

    private NetworkSeosResource answerTheReader(String answer) {
        // Port 0 is passed to start, and the port it returns goes into the URL.
        NetworkSeosResource resource = new NetworkSeosResource("http://127.0.0.1:" + NetworkReaderServer.start(0) + "/door",
                new UrlConnectionClient());
        resource.open();
        assertTrue(((ApduCommand) resource.read()).isSelectAid());
        resource.write(new ApduResult(HexUtils.toBytes(answer)));
        return resource;
    }

    @Test
    public void anAnswerTheReaderAcceptsEndsTheExchange() {
        // A null read means the resource has no further command to send.
        assertNull(answerTheReader("9000").read());
    }

    @Test(expected = SeosResourceException.class)
    public void anAnswerTheReaderRefusesFailsTheOpening() {
        // No assertion follows: the write inside answerTheReader is expected to throw.
        answerTheReader("6D00");
    }
}
