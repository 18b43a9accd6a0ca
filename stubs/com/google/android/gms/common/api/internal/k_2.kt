// Stand-in for Play services' ListenerHolder: holds a listener registered with a client.
package com.google.android.gms.common.api.internal

class k_2
