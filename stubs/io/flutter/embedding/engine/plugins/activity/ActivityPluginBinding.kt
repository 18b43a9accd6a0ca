// Stand-in for the Flutter embedding's ActivityPluginBinding: the activity that plugins attach to.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

/**
 * Flutter's also takes result listeners.
 */
class ActivityPluginBinding(val activity: Activity)
