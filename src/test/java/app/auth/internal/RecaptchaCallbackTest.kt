/*
 * Checks how RecaptchaCallback settles its task. A token fills one slot of a RecaptchaResult, and
 * an AuthFailure fails the task unchanged. Any other error still succeeds, with an all-null
 * result.
 */
package app.auth.internal

import app.auth.errors.AuthFailure
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecaptchaCallbackTest {
    /**
     * Builds a callback over a fresh task source, and passes a kind only when one is given so that
     * the two-argument constructor is covered too. Returns the task once the call has settled it.
     */
    private fun outcome(kind: Int?, call: (RecaptchaCallback) -> Unit) = TaskCompletionSource<Any>().also {
        call(if (kind == null) RecaptchaCallback(null, it) else RecaptchaCallback(null, it, kind))
    }.task

    @Test
    fun recaptchaToken() {
        assertEquals(RecaptchaResult(null, null, "tok"), outcome(null) { it.onSuccess("tok") }.result)
        val failure = AuthFailure("ERROR_UNAUTHORIZED_DOMAIN", "domain")
        assertSame(failure, outcome(null) { it.onFailure(failure) }.exception)
        // A network error is not surfaced; the task succeeds with every slot null.
        assertEquals(RecaptchaResult(null, null, null), outcome(null) { it.onFailure(IOException("net")) }.result)
    }

    @Test
    fun otherKindPutsTheTokenFirst() {
        // With kind 1 the token moves from the third slot to the first.
        assertEquals(RecaptchaResult("t", null, null), outcome(1) { it.onSuccess("t") }.result)
    }
}
