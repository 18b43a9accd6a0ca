// Stand-in for androidx.activity's ActivityResult: the result code and data an activity returned.
package activityresult

import android.content.Intent

class ResultData(@JvmField val resultCode: Int, @JvmField val data: Intent?)
