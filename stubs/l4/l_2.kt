// Stand-in for the Facebook SDK's AppEventsManager settings callback (R8-renamed): it keeps the settings
// it gets in received.
package l4

class l_2 : D4.C_2.Callback {
    override fun onSuccess(settings: D4.C_2.Settings?) {
        received = settings
    }

    companion object {
        @Volatile @JvmField var received: D4.C_2.Settings? = null
    }
}
