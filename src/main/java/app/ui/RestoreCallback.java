/*
 * Abstract callback with a single method, restore(), for subclasses to implement.
 */
package app.ui;

public abstract class RestoreCallback {

    public abstract void restore();
}
