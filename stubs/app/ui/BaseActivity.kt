// Stand-in for androidx.fragment's FragmentActivity, the activity that firebase-auth's activities extend.
package app.ui

open class BaseActivity : android.app.Activity()
