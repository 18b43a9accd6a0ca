// Stand-in for the Facebook SDK's Utility.getAppName (facebook-core): the app's label.
package app.locale

import android.content.Context

object LanguageResolver {
    fun resolve(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
