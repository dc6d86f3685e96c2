/*
 * Switches card emulation on and off through ReaderConnectionControllerImpl and reads back
 * HceService's enabled state from the package manager. The controller gets a tap-trigger scan
 * configuration for lock service code 2, default NFC settings and a NetworkReader on the same
 * context.
 */
package app.ble;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Card emulation switched on and off (in Java: the controller's constructor is Kotlin-internal). */
@RunWith(RobolectricTestRunner.class)
public class HceToggleTest {
    @Test
    public void hceOffDisablesTheCardEmulationService() {
        Context context = RuntimeEnvironment.getApplication();
        ReaderConnectionControllerImpl controller = new ReaderConnectionControllerImpl(context,
                new ScanConfiguration.Builder(new OpeningTrigger[]{new TapOpeningTrigger(context)}, 2).build(),
                new NfcConfiguration.Builder().build(), new NetworkReader(context));
        // The component whose state enableHce and disableHce are expected to set.
        ComponentName hce = new ComponentName(context, HceService.class);
        controller.enableHce();
        // ENABLED rather than DEFAULT: enableHce must set the state explicitly.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(hce));
        controller.disableHce();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(hce));
    }
}
