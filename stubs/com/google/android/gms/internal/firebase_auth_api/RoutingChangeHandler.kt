// Stand-in for Media3's DefaultAudioSink.OnRoutingChangedListenerApi24: the track it listens to,
// the sink (through a holder) and the handler that routing changes are handled on.
package com.google.android.gms.internal.firebase_auth_api

import android.os.Handler
import audio.OutputTrack
import refs.ValueHolder

class RoutingChangeHandler(@JvmField val track: OutputTrack?, @JvmField val sinkRef: ValueHolder, @JvmField val handler: Handler)
