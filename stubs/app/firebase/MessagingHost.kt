// Stand-in for the firebase_messaging plugin object (FlutterFirebaseMessagingPlugin) that hands
// its task listeners out; nothing of it is called here.
package app.firebase

class MessagingHost
