// Stand-in for a permission plugin's result factory: a result builder for a request code.
package results

import android.app.Application

fun interface ResultFactory {
    fun create(application: Application, requestCode: Int): Builder

    fun interface Builder {
        fun build(): Any?
    }
}
