/*
 * Wraps a non-null Throwable in a final field; the class initializer builds one holder around an
 * ExceptionWrapper.
 */
package app.audio;

public final class FailureHolder {
  public final Throwable cause;

  static {
    new FailureHolder(
        new ExceptionWrapper("Failure occurred while trying to finish a future.", 0));
  }

  public FailureHolder(Throwable failure) {
    // throws NullPointerException for a null failure
    failure.getClass();
    this.cause = failure;
  }
}
