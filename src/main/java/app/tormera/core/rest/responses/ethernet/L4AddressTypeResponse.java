/*
 * The transport protocol an address was seen with.
 */
package app.tormera.core.rest.responses.ethernet;

public enum L4AddressTypeResponse {
    TCP, UDP
}
