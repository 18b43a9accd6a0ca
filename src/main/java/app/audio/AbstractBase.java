/*
 * Empty abstract base class with no fields or methods of its own.
 */
package app.audio;

public abstract class AbstractBase {
}
