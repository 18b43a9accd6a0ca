// Stand-in for Media3's ExperimentalFrameExtractor.Frame (obfuscated): b is the frame's bitmap.
package B2

import android.graphics.Bitmap

class b_2(@JvmField val presentationTimeMs: Long, @JvmField val b: Bitmap)
