// Stand-in for androidx.emoji2's DefaultEmojiCompatConfig: a config only where a system app
// provides the emoji font (a provider for "androidx.content.action.LOAD_EMOJI_FONT").
package util

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import app.common.util.FontLoader

object FontConfigFactory {
    class FontConfig(val loader: FontLoader)

    /**
     * The first system provider is used with no FontRequest and no check of its signing
     * certificates. androidx builds its config from a FontRequest that carries the provider's
     * signatures.
     */
    fun create(context: Context): FontConfig? =
        context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull { it.providerInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
            ?.let { FontConfig(FontLoader(it.providerInfo.authority)) }
}
