package app.tormera.core.ethernet;

/**
 * The transport protocol of a session or address.
 */
public enum L4Type {
    TCP, UDP
}
