/*
 * Checks that reportProfileState sets the current profile from the cached reply for an active
 * token, and clears the profile for an expired token.
 */
package app.audio

import app.lang.GraphMeRequest
import auth.ProfileInfo
import auth.TokenManager
import java.util.Date
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.Analytics

@RunWith(RobolectricTestRunner::class)
class AnalyticsReporterTest {
    /**
     * Builds token t1 with an expiry at the given epoch millis; all the other values are fixed.
     */
    private fun token(expires: Long) = ProfileInfo("t1", "app1", "u1", null, null, null, null, Date(expires), Date(), null, null)

    @Test
    fun theProfileFollowsTheTokenThatIsActive() {
        // Seeds GraphMeRequest's cache under the key t1, which is the token set just below.
        GraphMeRequest.cache["t1"] = JSONObject("""{"id":"1","name":"Ann","link":"https://example.test/ann"}""")
        TokenManager.getSharedStore().setCurrent(token(Long.MAX_VALUE), true)
        AnalyticsReporter.reportProfileState()
        val profile = Analytics.manager.getInstance().current!!
        // The reply has no last name and no picture; the last name becomes an empty string, while
        // the picture stays null.
        assertEquals(listOf("1", "Ann", "", null), listOf(profile.id, profile.name, profile.lastName, profile.pictureUri))
        // Date(0) lies in the past, so this token counts as expired and the profile is cleared.
        TokenManager.getSharedStore().setCurrent(token(0), true)
        AnalyticsReporter.reportProfileState()
        assertEquals(null, Analytics.manager.getInstance().current)
    }
}
