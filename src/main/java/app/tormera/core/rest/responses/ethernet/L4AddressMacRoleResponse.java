/*
 * Roles a MAC can take; withoutAsset() is true only for UNCLAIMED and PUBLIC.
 */
package app.tormera.core.rest.responses.ethernet;

public enum L4AddressMacRoleResponse {
    DEVICE, UNCLAIMED, PUBLIC, UNKNOWN;

    public boolean withoutAsset() {
        return this == UNCLAIMED || this == PUBLIC;
    }
}
