package app.audio;

/**
 * Adds nothing to ListenerBase; it only gives the type its own name.
 */
public interface Listener extends ListenerBase {
}
