// Stand-in for Firebase's Qualified (R8-renamed): a is unqualified, the key of a type with no qualifier.
package O6

import com.google.firebase.components.Qualified

object s_2 {
    @JvmStatic
    fun <T> a(type: Class<T>): Qualified<T> = Qualified.unqualified(type)
}
