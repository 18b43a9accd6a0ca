// Stand-in for androidx.fragment's FragmentActivity in its role as the host of fragments.
package app.ui

open class FragmentHostContext
