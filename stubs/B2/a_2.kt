// Stand-in for two R8-merged classes: Media3's ExperimentalFrameExtractor configuration (the context
// and the media item to take frames from) and Firebase Messaging's GmsRpc (b its RPC client, c the
// FirebaseApp, d the installations API).
package B2

import android.content.Context
import j1.D_2

class a_2 {
    lateinit var context: Context
    lateinit var mediaItem: D_2

    @JvmField
    var b: Any? = null

    @JvmField
    var c: Any? = null

    @JvmField
    var d: Any? = null

    constructor(context: Context, mediaItem: D_2) {
        this.context = context
        this.mediaItem = mediaItem
    }

    constructor(b: Any?, c: Any?, d: Any?) {
        this.b = b
        this.c = c
        this.d = d
    }
}
