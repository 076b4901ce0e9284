/*
 * Kinds of identity finding: duplicate MAC, identity change, MAC change.
 */
package app.tormera.core.assets.identity;

public enum AssetIdentityType {
    DUPLICATE_MAC,
    IDENTITY_CHANGE,
    MAC_CHANGE
}
