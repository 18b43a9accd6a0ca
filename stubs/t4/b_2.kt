// Stand-in for the Facebook SDK's PACustomAudienceClient (R8-renamed), over the privacy sandbox's custom
// audience service: a enables it; no such service here, so it only marks it enabled.
package t4

object b_2 {
    @JvmField var enabled = false

    @JvmStatic
    fun a() {
        enabled = true
    }
}
