// Stand-in for androidx.fragment's special effect of a view transition: the controller that owns
// it, with the host told when the effect completes.
package app.ui

class ViewTransitionEffect(val owner: Owner) {
    class Owner(val host: Any?)
}
