package com.selbevia.origo.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ble.Action;
import app.ble.ActionQueue;
import app.ble.CommandParser;
import app.ble.EndpointSetupTask;
import app.ble.HttpClient;
import app.ble.HttpResult;
import app.ble.LoggingSink;
import app.ble.PreferencesSettingsStore;
import app.ble.ReadbackCallback;
import app.ble.RefreshCallback;
import app.ble.SeosCommandHandler;
import app.ble.SessionContext;
import app.ble.SessionListener2;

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

import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK side's key-server sessions of endpoint setup and update, with the server's HTTP answers
 * given here: OkHttpTransport can't load (its charset name is hidden), and the URLs come from
 * hidden format templates.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyServerSessionTest {
    private final PreferencesSettingsStore settings = new PreferencesSettingsStore(RuntimeEnvironment.getApplication());
    private final List<String> sent = new ArrayList<>();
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

    /** Answers every request with the status given and no body (so no commands); keeps method and body. */
    private HttpClient server(int status) {
        return new HttpClient() {
            @Override
            public HttpResult sendRequest(String url, String contentType, String body, HttpMethod method) {
                return sendWithBody(url, body, method);
            }

            @Override
            public HttpResult sendSimpleRequest(String url, HttpMethod method) {
                return sendWithBody(url, null, method);
            }

            @Override
            public HttpResult sendWithBody(String url, String body, HttpMethod method) {
                sent.add(method + " " + body);
                return new HttpResult(status, null);
            }

            @Override
            public Function0<HttpResult> prepareRequest(String url, HttpMethod method) {
                return () -> sendSimpleRequest(url, method);
            }
        };
    }

    private void run(Action action) {
        action.execute().toggle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertFailedWith(InternalErrorCode code) {
        assertEquals(code, ((ApiException) failure.getCause()).getErrorCode());
    }

    @Test
    public void setupWithAnInvitationCodeTheServerDoesNotKnowFails() {
        ApiConfiguration configuration = new ApiConfiguration.Builder().setApplicationId("com.mibezo.studentlink").build();
        run(new EndpointSetupTask(new LinkedList<>(), new Environment("Test", "http://localhost", 6, null), server(404),
                "6UNKNOWN", callback, new SessionContext(null, settings, configuration, null), new LoggingSink(), settings));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).startsWith("POST ") && sent.get(0).contains("com.mibezo.studentlink"));
        assertFailedWith(InternalErrorCode.UNKNOWN_INVITATION_CODE);
    }

    @Test
    public void updateWithNoCommandsCompletesAndNotesTheTime() {
        run(new SeosCommandHandler("http://localhost", "seos-1", settings, server(200), null, callback, new LoggingSink()));
        assertEquals(Arrays.asList("POST null"), sent);
        assertTrue(completed);
        assertTrue(settings.getExpiry("seos-1") > 0);
    }

    @Test
    public void updateTheServerRefusesFails() {
        run(new SeosCommandHandler("http://localhost", "seos-1", settings, server(500), null, callback, new LoggingSink()));
        assertFailedWith(InternalErrorCode.SERVER_COMMUNICATION_FAILED);
        assertEquals(0L, settings.getExpiry("seos-1"));
    }

    @Test
    public void setupCommandsAreReadAsTheirType() {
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
        SessionListener2 networkUp = new SessionListener2() {
            @Override
            public void onEvent(ReadbackCallback event) {
            }

            @Override
            public boolean hasPendingWork() {
                return true;
            }

            @Override
            public void onComplete() {
            }
        };
        RefreshCallback readbacks = new RefreshCallback(new ActionQueue() {
            @Override
            public void addHandler(Action handler) {
                queued.add(handler);
            }
        }, networkUp, null);
        readbacks.refreshIfNeeded();
        readbacks.refreshIfNeeded();
        assertEquals(1, queued.size());
    }
}
