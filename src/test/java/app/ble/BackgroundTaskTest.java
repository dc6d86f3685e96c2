/*
 * Runs BackgroundTask on an executor that runs the work on the calling thread. Work that finishes
 * normally, whether with null or with a value, must reach only its success handler.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    @Test
    public void workWithoutAnErrorReachesOnlyTheSuccessHandler() {
        List<Object> heard = new ArrayList<>();
        // The main looper is idled before the assertion, so anything a task posted there has run.
        // An error handler call would add an extra entry and break the expected list.
        new BackgroundTask(() -> null, r -> { heard.add("done " + r); return Unit.INSTANCE; }, e -> { heard.add(e); return Unit.INSTANCE; })
                .executeOnExecutor(Runnable::run);
        // This success handler returns null rather than Unit; both results must still be recorded,
        // in the order the tasks ran.
        new BackgroundTask(() -> 1, r -> { heard.add("done " + r); return null; }, e -> { heard.add(e); return Unit.INSTANCE; })
                .executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("done null", "done 1"), heard);
    }
}
