/*
 * Holds one side of a flow after resolution: the address, whether it is internal, its segment,
 * tags and asset, and the ASN and country of external endpoints. Broadcast endpoints are built
 * through their own factory. ASN name and domain are attached afterwards through withAsnDetails.
 */
package app.tormera.core.ethernet.segmentation;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * A flow endpoint with the segment it resolved to.
 *
 * @param broadcast        Whether the endpoint is a broadcast address, kept as its own group.
 * @param asnName          The name of the ASN, if known.
 * @param asnDomain        The domain of the ASN, if known.
 */
public record Endpoint(@Nullable InetAddress address, boolean internal, @Nullable Segment segment,
                       Set<UUID> tags, @Nullable UUID asset, @Nullable Long asn, @Nullable String countryCode,
                       boolean broadcast, @Nullable String asnName, @Nullable String asnDomain) {

    /**
     * Short form used by the resolver. It marks the endpoint as not broadcast and leaves the ASN
     * name and domain null.
     */
    public Endpoint(final @Nullable InetAddress address,
                    final boolean internal,
                    final @Nullable Segment segment,
                    final Set<UUID> tags,
                    final @Nullable UUID asset,
                    final @Nullable Long asn,
                    final @Nullable String countryCode) {
        this(address, internal, segment, tags, asset, asn, countryCode, false, null, null);
    }

    public static Endpoint broadcast(final @Nullable InetAddress address) {
        // A broadcast endpoint is never internal and has no segment, tags, asset or ASN, so only
        // its broadcast flag decides its group.
        return new Endpoint(address, false, null, Collections.emptySet(), null, null, null, true, null, null);
    }

    public Endpoint withAsnDetails(final @Nullable String asnName, final @Nullable String asnDomain) {
        // Returns the same instance when there is no ASN to describe or when neither detail is
        // known, so ASN details are never attached to an endpoint without an ASN.
        if (asn == null || (asnName == null && asnDomain == null)) {
            return this;
        }

        return new Endpoint(address, internal, segment, tags, asset, asn, countryCode, broadcast, asnName, asnDomain);
    }

    public boolean hasAddress() {
        return address != null;
    }

}
