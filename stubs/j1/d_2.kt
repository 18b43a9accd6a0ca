// Stand-in for Media3's AudioAttributes (obfuscated): a gives the platform attributes.
package j1

import android.media.AudioAttributes

class d_2(private val usage: Int) {
    /**
     * Only the usage is set; Media3 also sets the content type, flags and allowed capture policy.
     */
    fun a(): AudioAttributes = AudioAttributes.Builder().setUsage(usage).build()
}
