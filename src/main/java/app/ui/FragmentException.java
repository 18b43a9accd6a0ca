package app.ui;

import android.util.AndroidRuntimeException;

/**
 * Custom Exception to be thrown when fragment specific failures occur.
 *
 */
public final class FragmentException extends AndroidRuntimeException {

  /**
   * Constructs a new {@code FragmentException} with the detail message
   */
  public FragmentException(String message) {
    super(message);
  }
}
