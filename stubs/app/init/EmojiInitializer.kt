// Stand-in for androidx.emoji2's EmojiCompatInitializer loader: the context it loads for.
package app.init

import android.content.Context

class EmojiInitializer(val context: Context)
