/*
 * Robolectric tests for the attribution channel. An activity started with a VIEW intent for the
 * link answers getInitialAttribution with that link plus an install referrer, which is read from
 * the ReferrerClient.PROPERTY system property. With the property set, the answer comes back at
 * once from a plain call. The property is cleared after each test, so a referrer set in one test
 * never reaches another.
 */
package app.bridge

import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.referrer.ReferrerClient
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer.Success
import com.lorlelio.app.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InstallReferrerTaskTest {
    private val link = "https://lorlelio.example/p/1"
    private val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get())

    @After
    fun clear() {
        System.clearProperty(ReferrerClient.PROPERTY)
    }

    @Test
    fun aSilentStoreEndsAfterTwoAndAHalfSeconds() {
        var answer: DartSide.Answer? = null
        dart.send("lorlelio/attribution", "getInitialAttribution") { answer = it }
        // 2400 ms of idle time is just short of the 2500 ms limit, so no answer exists yet. The
        // next 100 ms reaches the limit, and the answer then carries a null referrer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
        assertNull(answer)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(Success(mapOf("appLink" to link, "installReferrer" to null)), answer)
    }

    @Test
    fun theStoresReferrer() {
        System.setProperty(ReferrerClient.PROPERTY, "utm_source=news")
        assertEquals(Success(mapOf("appLink" to link, "installReferrer" to "utm_source=news")), dart.call("lorlelio/attribution", "getInitialAttribution"))
    }
}
