/*
 * Abstract Runnable with no members, so each subclass supplies run().
 */
package app.audio;

public abstract class AbstractTask implements Runnable {
}
