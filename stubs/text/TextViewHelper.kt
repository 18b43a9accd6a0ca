// Stand-in for androidx emoji2's EmojiTextViewHelper: the helper of one TextView.
package text

import android.widget.TextView

class TextViewHelper(@JvmField val view: TextView)
