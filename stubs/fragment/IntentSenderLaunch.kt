// Stand-in for androidx.fragment's FragmentManager.LaunchedFragmentInfo: which fragment started an
// IntentSender, with which request code.
package fragment

class IntentSenderLaunch(@JvmField val who: String, @JvmField val requestCode: Int)
