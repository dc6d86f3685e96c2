/*
 * Runs the SDK side's endpoint setup and update against KeyServer over local HTTP and checks how
 * each ends, through the shared callback and the settings store. It also checks command parsing
 * and the readback throttle. JUnit makes a new instance per test, so every test starts its own
 * server in the field initialiser and stopServer stops it afterwards. run executes an action and
 * idles the main looper before the asserts read failure, completed or the store.
 */
package com.selbevia.origo.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ble.Action;
import app.ble.ActionQueue;
import app.ble.CommandParser;
import app.ble.EndpointSetupTask;
import app.ble.LoggingSink;
import app.ble.PreferencesSettingsStore;
import app.ble.ReadbackCallback;
import app.ble.RefreshCallback;
import app.ble.SeosCommandHandler;
import app.ble.SessionContext;
import app.ble.NetworkGate;
import app.ble.UrlConnectionClient;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import keyserver.KeyServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK side's key-server sessions of endpoint setup and update, with the key server stand-in
 * (holding the invitation code 6KNOWN) through UrlConnectionClient: OkHttpTransport can't load (its
 * charset name is hidden), and the URLs come from hidden format templates.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyServerSessionTest {
    private final PreferencesSettingsStore settings = new PreferencesSettingsStore(RuntimeEnvironment.getApplication());
    /**
     * The value that KeyServer.start returns becomes the port of the base URL the client calls.
     */
    private final UrlConnectionClient server = new UrlConnectionClient("http://127.0.0.1:" + KeyServer.start(0, "6KNOWN") + "/");
    /**
     * Both fields keep their defaults, null and false, until the callback reports.
     */
    private MobileKeysException failure;
    private boolean completed;

    private final MobileKeysCallback callback = new MobileKeysCallback() {
        @Override
        public void handleMobileKeysTransactionCompleted() {
            completed = true;
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            failure = e;
        }
    };

    @After
    public void stopServer() {
        KeyServer.stop();
    }

    /**
     * toggle() is called on whatever execute() returns. Idling the main looper then runs anything
     * the action posted there before the test asserts.
     */
    private void run(Action action) {
        action.execute().toggle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertFailedWith(InternalErrorCode code) {
        // If the action did not fail, or failed with a cause that is not an ApiException, this
        // line throws and so fails the test.
        assertEquals(code, ((ApiException) failure.getCause()).getErrorCode());
    }

    @Test
    public void setupWithAnInvitationCodeTheServerDoesNotKnowFails() {
        ApiConfiguration configuration = new ApiConfiguration.Builder().setApplicationId("com.mibezo.studentlink").build();
        // The server knows only the code it was started with, so this setup must fail with
        // UNKNOWN_INVITATION_CODE.
        run(new EndpointSetupTask(new LinkedList<>(), new Environment("Test", "http://localhost", 6, null), server,
                "6UNKNOWN", callback, new SessionContext(null, settings, configuration, null), new LoggingSink(), settings));
        assertFailedWith(InternalErrorCode.UNKNOWN_INVITATION_CODE);
    }

    @Test
    public void updateWithNoCommandsCompletesAndNotesTheTime() {
        // Gives the server an endpoint, so the update completes and leaves an expiry above 0 for
        // seos-1.
        KeyServer.setUpEndpoint();
        run(new SeosCommandHandler("http://localhost", "seos-1", settings, server, null, callback, new LoggingSink()));
        assertTrue(completed);
        assertTrue(settings.getExpiry("seos-1") > 0);
    }

    @Test
    public void updateOfAnEndpointTheServerDoesNotHoldFails() {
        run(new SeosCommandHandler("http://localhost", "seos-1", settings, server, null, callback, new LoggingSink()));
        // With no endpoint on the server, the update also fails with UNKNOWN_INVITATION_CODE, and
        // the expiry stays 0.
        assertFailedWith(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        assertEquals(0L, settings.getExpiry("seos-1"));
    }

    @Test
    public void setupCommandsAreReadAsTheirType() {
        // commandType picks the class: POLL gives PollForMoreData and AKE gives AkeCommand, each
        // with its own fields read.
        PollForMoreData poll = (PollForMoreData) CommandParser.parseCommand(
                "{\"commandType\":\"POLL\",\"commandId\":\"1\",\"pollIntervalMillis\":500}");
        AkeCommand ake = (AkeCommand) CommandParser.parseCommand(
                "{\"commandType\":\"AKE\",\"commandId\":\"2\",\"commands\":[\"00A4040000\"],\"keepSession\":true}");
        assertEquals(500L, poll.getPollIntervalMillis());
        assertEquals(Arrays.asList("00A4040000"), ake.getCommands());
        assertTrue(ake.isKeepSession());
    }

    @Test
    public void aReadbackIsQueuedOnceInFiveSecondsWhenTheNetworkIsUp() {
        List<Action> queued = new ArrayList<>();
        // The gate always reports the network as up and never waits, so refreshIfNeeded goes
        // straight to the queue.
        NetworkGate networkUp = new NetworkGate() {
            @Override
            public void awaitNetwork(ReadbackCallback callback) {
            }

            @Override
            public boolean isNetworkAvailable() {
                return true;
            }

            @Override
            public void stopWaiting() {
            }
        };
        RefreshCallback readbacks = new RefreshCallback(new ActionQueue() {
            @Override
            public void addHandler(Action handler) {
                // Collects the handlers instead of running them, so that they can be counted.
                queued.add(handler);
            }
        }, networkUp, null);
        readbacks.refreshIfNeeded();
        readbacks.refreshIfNeeded();
        // The two calls come back to back, within five seconds, so only the first one queues a
        // readback.
        assertEquals(1, queued.size());
    }
}
