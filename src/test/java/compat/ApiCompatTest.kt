/*
 * Checks that ApiCompat's helpers set the values they are given on the platform builders.
 */
package compat

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.common.collect.ImmutableList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiCompatTest {
    @Test
    fun buildersGetTheGivenValues() {
        val preference = ApiCompat.createRouteDiscoveryPreferenceBuilder(ImmutableList.of("cast")).build()
        assertEquals(listOf("cast"), preference.preferredFeatures)
        // Active scanning is expected to be off.
        assertFalse(preference.shouldPerformActiveScan())
        val spec = KeyGenParameterSpec.Builder("key", KeyProperties.PURPOSE_SIGN).setUserAuthenticationRequired(true)
        // The helper changes the builder in place, and build is called after it.
        ApiCompat.setUserAuthTimeout(spec, 30)
        val key = spec.build()
        // Besides the 30-second timeout, the key is expected to allow strong biometrics or the
        // device credential.
        assertEquals(listOf(30, KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL), listOf(key.userAuthenticationValidityDurationSeconds, key.userAuthenticationType))
    }
}
