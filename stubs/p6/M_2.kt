// Stand-in for Guava's SettableFuture (obfuscated).
package p6

class M_2 : F_2()
