// Stand-in for an R8-merged class under a Play services package name; here CameraX Recorder's
// audio-source callback, holding its error consumer (b) and its recorder (c); and Play Core's
// review manager, holding its handler (c).
package com.google.android.gms.internal.firebase_auth_api

class f(@JvmField val b: Any?, @JvmField val c: Any?)
