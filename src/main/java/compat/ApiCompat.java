/*
 * Wraps newer platform calls behind static methods so callers reach them only through this class.
 * Apart from the empty warmUp, each method makes one platform call, passing its arguments through
 * and returning the platform result.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.media.RouteDiscoveryPreference;
import android.os.IBinder;
import android.os.ext.SdkExtensions;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;

import com.google.common.collect.ImmutableList;

/** Calls to platform APIs added in API level 30. */
public abstract class ApiCompat {

  /**
   * Calling this has no effect beyond loading and initializing this class.
   */
  public static void warmUp() {
    // Intentionally empty.
  }

  public static int getExtensionVersion() {
    // The argument is the SDK level whose extension version is wanted, so this reports the
    // extension version for SDK 30.
    return SdkExtensions.getExtensionVersion(30);
  }

  public static void setUserAuthTimeout(KeyGenParameterSpec.Builder builder, int timeout) {
    // The timeout is in seconds; either a strong biometric or the device credential unlocks the key.
    builder.setUserAuthenticationParameters(timeout, KeyProperties.AUTH_BIOMETRIC_STRONG | KeyProperties.AUTH_DEVICE_CREDENTIAL);
  }

  public static Notification.BubbleMetadata.Builder createBubbleMetadataBuilder(PendingIntent intent, Icon icon) {
    return new Notification.BubbleMetadata.Builder(intent, icon);
  }

  public static RouteDiscoveryPreference.Builder createRouteDiscoveryPreferenceBuilder(ImmutableList list) {
    // The false turns off active scanning for route discovery; the list gives the preferred route
    // features.
    return new RouteDiscoveryPreference.Builder(list, false);
  }

  public static int getSuggestedMaxIpcSize() {
    return IBinder.getSuggestedMaxIpcSizeBytes();
  }

  public static void clearWindowInsetsAnimation(View view) {
    // Passing null removes any insets animation callback set on this view before.
    view.setWindowInsetsAnimationCallback(null);
  }
}
