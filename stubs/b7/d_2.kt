// Stand-in for Firebase Installations (R8-renamed), whose backend is a server: d gets the
// installation's auth token, here the token it holds.
package b7

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class d_2(@JvmField var token: String) : e_2 {
    fun d(): Task<Any?> = Tasks.forResult(a_2(token))
}
