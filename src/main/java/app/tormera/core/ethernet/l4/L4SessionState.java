/*
 * Two-valued state of a layer-4 session: either open or closed.
 */
package app.tormera.core.ethernet.l4;

public enum L4SessionState {

    OPEN,
    CLOSED

}
