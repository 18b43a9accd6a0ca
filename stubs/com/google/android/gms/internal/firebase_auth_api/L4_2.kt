// Stand-in for Guava, as shaded (obfuscated) in Play services' firebase_auth_api: Strings.lenientFormat, each %s replaced by the next argument.
package com.google.android.gms.internal.firebase_auth_api

object L4_2 {
    @JvmStatic
    fun q(template: String, vararg args: Any?): String {
        val out = StringBuilder()
        var start = 0
        var i = 0
        while (i < args.size) {
            val at = template.indexOf("%s", start)
            if (at == -1) break
            // A throwing toString escapes here; Guava's lenientFormat catches it instead.
            out.append(template, start, at).append(args[i++])
            start = at + 2
        }
        out.append(template, start, template.length)
        if (i < args.size) out.append(args.drop(i).joinToString(", ", " [", "]"))
        return out.toString()
    }
}
