/*
 * Checked exception with no message or cause; only its type identifies the failure.
 */
package app.camera3;

public final class DecodeException extends Exception {
  public DecodeException() {
    super();
  }
}
