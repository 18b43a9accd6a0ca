// Stand-in for androidx.lifecycle's Observer under its obfuscated name.
package androidx.lifecycle

interface D_2
