// Stand-in for Media3's MediaItem.ClippingProperties (obfuscated): the clip bounds from its builder.
package j1

import S4.d_2

class x_2(builder: d_2) {
    @JvmField
    val startPositionUs = builder.startPositionUs

    @JvmField
    val endPositionUs = builder.endPositionUs
}
