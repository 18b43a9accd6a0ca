// Stand-in for firebase-auth's token refresher holder: the pending task it may cancel.
package app.auth.internal

class CancelHolder(@JvmField var task: Any?)
