// Stand-in for androidx.lifecycle's ViewModel under its obfuscated name.
package androidx.lifecycle

abstract class V_2
