package com.lorlelio.bubbles

import activities.BubbleBaseActivity
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Activity shown inside Android chat bubbles, started with the
 * "chatBubbleMain" entrypoint.
 */
class ChatBubbleActivity : BubbleBaseActivity() {
    override val entrypointName: String = "chatBubbleMain"

    override val ownsAppLifetime: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps bubble content out of screenshots and non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // Registered before the account checks, so an instance that finishes here stays listed
        // until onDestroy.
        activeInstances.add(WeakReference(this))

        // Close the bubble when the account id is missing, does not match the
        // stored bubble account, or bubbles are disabled for that account.
        val accountId = intent.getStringExtra("accountId")
        val preferences = getSharedPreferences(
            "lorlelio_chat_bubbles",
            Context.MODE_PRIVATE,
        )
        val storedAccountId = preferences.getString(
            "account",
            null,
        )
        val isEnabled = preferences.getBoolean(
            "enabled:$accountId",
            false,
        )
        // finish() does not return from onCreate; the code below still runs and onDestroy still
        // follows.
        if (accountId.isNullOrEmpty() || storedAccountId != accountId || !isEnabled) {
            finish()
        }
    }

    /**
     * Removes this instance and cleared references from the registry.
     */
    override fun onDestroy() {
        // Also prunes references already cleared by garbage collection.
        activeInstances.removeAll { it.get() == null || it.get() === this }
        super.onDestroy()
    }

    companion object {
        /** Active or recently backgrounded bubble Activity instances. */
        @JvmField
        val activeInstances = ArrayList<WeakReference<ChatBubbleActivity>>()
    }
}
