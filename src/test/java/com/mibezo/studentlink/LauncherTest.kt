/*
 * Checks that the sign-in choice screen shows its three buttons with these labels, in this order.
 */
package com.mibezo.studentlink

import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun launcherShowsTheSignInChoice() {
        // This test has no server setup, because it does not extend AppTest.
        val activity = Robolectric.buildActivity(LoginSsoActivity::class.java).setup().get()
        val labels = listOf(R.id.buttonSchoolLogin, R.id.buttonGuestLogin, R.id.buttonLocationsSso)
            .map { activity.findViewById<MaterialButton>(it).text.toString() }
        assertEquals(listOf("School login", "Guest login", "Locations"), labels)
    }
}
