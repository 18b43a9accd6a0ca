/*
 * Merges the auth-state and token listener contracts into one type, adding nothing.
 */
package app.auth.internal;

public interface AuthEventListener extends AuthStateListener, TokenListener {
}
