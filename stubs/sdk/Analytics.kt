// Stand-in for the Facebook SDK's ProfileManager: the current profile, set (and, with write, kept)
// by setProfile; manager.getInstance() is the shared one.
package sdk

class Analytics {
    @Volatile var current: UserProfile? = null
        private set

    fun setProfile(profile: UserProfile?, write: Boolean) {
        // Here write is ignored: nothing is cached or broadcast.
        current = profile
    }

    companion object manager {
        private val shared = Analytics()

        fun getInstance(): Analytics = shared
    }
}
