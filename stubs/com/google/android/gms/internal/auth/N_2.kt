// Stand-in for Google auth's IAuthManagerService (obfuscated).
package com.google.android.gms.internal.auth

import android.os.IInterface

interface N_2 : IInterface
