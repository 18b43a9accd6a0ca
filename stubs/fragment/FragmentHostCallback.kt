// Stand-in for androidx.fragment's FragmentHostCallback: the host of a fragment manager.
package fragment

class FragmentHostCallback {
    @JvmField val manager = FragmentController()
}
