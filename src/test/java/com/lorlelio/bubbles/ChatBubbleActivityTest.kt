/*
 * Opens ChatBubbleActivity for an account after writing which account is bound and whether it is
 * enabled. It then checks that only the bound, enabled account's bubble stays open, is secure, and
 * is listed among the active instances until destroyed.
 */
package com.lorlelio.bubbles

import android.content.Context
import android.content.Intent
import android.view.WindowManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatBubbleActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup takes the activity through create, start and resume; a null account still puts the
     * extra, with a null value.
     */
    private fun open(account: String?) = Robolectric.buildActivity(
        ChatBubbleActivity::class.java,
        Intent(app, ChatBubbleActivity::class.java).putExtra("accountId", account),
    ).setup()

    /**
     * commit writes synchronously, so the values are there when the activity is created.
     */
    private fun bind(account: String, enabled: Boolean) = app.getSharedPreferences("lorlelio_chat_bubbles", Context.MODE_PRIVATE)
        .edit().putString("account", account).putBoolean("enabled:$account", enabled).commit()

    @Test
    fun theBoundAccountsBubbleIsSecureAndListedWhileOpen() {
        bind("a1", true)
        val controller = open("a1")
        val bubble = controller.get()
        assertFalse(bubble.isFinishing)
        assertTrue(bubble.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertTrue(ChatBubbleActivity.activeInstances.any { it.get() === bubble })
        controller.destroy()
        // After destroy the instance must be gone from the list, compared by identity.
        assertFalse(ChatBubbleActivity.activeInstances.any { it.get() === bubble })
    }

    @Test
    fun anotherOrDisabledOrMissingAccountClosesTheBubble() {
        bind("a1", true)
        assertTrue(open("a2").get().isFinishing)
        assertTrue(open(null).get().isFinishing)
        bind("a1", false)
        assertTrue(open("a1").get().isFinishing)
    }
}
