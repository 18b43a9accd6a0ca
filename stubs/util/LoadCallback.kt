// Stand-in for androidx.emoji2's EmojiCompat.MetadataRepoLoaderCallback.
package util

fun interface LoadCallback {
    fun onFailed(throwable: Throwable?)
}
