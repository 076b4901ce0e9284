/*
 * Roles a response can report for an observed MAC address.
 */
package app.tormera.core.rest.responses.context;

public enum MacAddressContextTypeResponse {

    DOT11_CLIENT,
    DOT11_AP,
    DOT11_MIXED,  // Indicates that a MAC address was seen as access point and as client.
    UNKNOWN,

}
