/*
 * Declares no members, so subclasses gain only a shared abstract supertype.
 */
package app.audio;

public abstract class EmptyBase {
}
