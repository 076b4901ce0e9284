package app.tormera.core.assets.profile;

import jakarta.annotation.Nullable;

/**
 * A role an asset plays in the network. The name is stored as a ROLE attribute value.
 */
public enum AssetRole {
    GATEWAY,
    DNS_SERVER,
    DHCP_SERVER,
    NTP_SERVER,
    VPN_SERVER;

    /**
     * The role implied by serving a protocol, or null if the protocol implies none.
     */
    @Nullable
    public static AssetRole fromServerSideTag(@Nullable String protocolTag) {
        if (protocolTag == null) {
            return null;
        }
        return switch (protocolTag) {
            case "DNS" -> DNS_SERVER;
            case "DHCP4" -> DHCP_SERVER;
            case "NTP" -> NTP_SERVER;
            case "OpenVPN", "WireGuard" -> VPN_SERVER;
            default -> null;
        };
    }
}
