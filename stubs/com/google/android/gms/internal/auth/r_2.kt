// Stand-in for Google auth's IAuthManagerService proxy (obfuscated).
package com.google.android.gms.internal.auth

import android.os.IBinder

class r_2(remote: IBinder, descriptor: String, private val kind: Int) : O5.a_2(remote, descriptor), N_2
