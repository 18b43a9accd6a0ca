// Stand-in for Media3's MediaItem (obfuscated).
package j1

/**
 * Equality here is identity only, unlike Media3's MediaItem, whose equals compares its fields.
 */
class D_2(
    @JvmField val mediaId: String,
    @JvmField val clippingConfiguration: x_2,
    @JvmField val localConfiguration: A_2?,
    @JvmField val liveConfiguration: z_2,
    @JvmField val mediaMetadata: G_2,
    @JvmField val requestMetadata: B_2,
)
