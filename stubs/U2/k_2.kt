// Stand-in for androidx.window's WindowLayoutInfo under an obfuscated name: the window's display
// features (folds, hinges).
package U2

class k_2(val displayFeatures: List<Any?>)
