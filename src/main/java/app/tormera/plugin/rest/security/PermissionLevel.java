package app.tormera.plugin.rest.security;

/**
 * The least a user must be to call a secured resource. Levels are ordered from the lowest to the
 * highest.
 */
public enum PermissionLevel {

    ANY,
    ORGADMINISTRATOR,
    SUPERADMINISTRATOR

}
