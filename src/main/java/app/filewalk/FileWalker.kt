/*
 * Serves as the base of single-directory walkers: each subclass fixes the order, then returns
 * null.
 */
package app.filewalk

import java.io.File

/** One level of a directory walk: next() gives the files of [root] in the walker's order, then null. */
abstract class FileWalker(val root: File) {
    abstract fun next(): File?
}
