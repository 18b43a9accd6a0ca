// Stand-in for the Facebook SDK's OnDeviceProcessingManager: on-device processing needs the Facebook
// app's remote service, which this device lacks (serviceAvailable); eventNames are the implicit
// events it may take, sent the events those it was handed.
package postinstall

object PostInstall {
    @JvmField var serviceAvailable = false
    @JvmField val instance: Any = this
    @JvmField val eventNames: Collection<String> = setOf("fb_mobile_purchase", "StartTrial", "Subscribe")
    @JvmField val sent = ArrayList<Pair<String, appevents.AppEventData>>()

    @JvmStatic
    fun isEnabled(): Boolean = serviceAvailable
}
