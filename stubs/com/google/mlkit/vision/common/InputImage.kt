// Stand-in for ML Kit's InputImage: the size of the image a scan reads.
package com.google.mlkit.vision.common

class InputImage(val width: Int, val height: Int)
