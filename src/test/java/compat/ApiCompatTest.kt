package compat

import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.Icon
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.google.common.collect.ImmutableList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiCompatTest {
    @Test
    fun buildersGetTheGivenValues() {
        val preference = ApiCompat.createRouteDiscoveryPreferenceBuilder(ImmutableList.of("cast")).build()
        assertEquals(listOf("cast"), preference.preferredFeatures)
        assertFalse(preference.shouldPerformActiveScan())
        val spec = KeyGenParameterSpec.Builder("key", KeyProperties.PURPOSE_SIGN).setUserAuthenticationRequired(true)
        // The int is the authentication type; the timeout is 0 (each use asks again).
        ApiCompat.setUserAuthTimeout(spec, KeyProperties.AUTH_BIOMETRIC_STRONG)
        assertEquals(KeyProperties.AUTH_BIOMETRIC_STRONG, spec.build().userAuthenticationType)
        val context = RuntimeEnvironment.getApplication()
        val intent = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_MUTABLE)
        val icon = Icon.createWithBitmap(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        assertEquals(intent, ApiCompat.createBubbleMetadataBuilder(intent, icon).setDesiredHeight(100).build().intent)
        ApiCompat.getExtensionVersion()
    }
}
