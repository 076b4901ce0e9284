/*
 * Defines the JSON-bound shape of a rule: endpoint selectors for each side and a list of service
 * alternatives, with nested types for selectors, their kinds and services. The compact constructor
 * normalizes the three lists so readers never see null, and PolicyMatcher compiles them into
 * parsed form before matching. Unknown JSON properties are ignored at every level.
 */
package app.tormera.core.ethernet.segmentation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * One rule: sources, destinations and services. A rule matches a flow when every side matches by at least one
 * selector and the services (if any) match by at least one alternative. Missing lists are stored as empty lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PolicyRule(
        @Nullable @JsonProperty("sources") List<Selector> sources,
        @Nullable @JsonProperty("destinations") List<Selector> destinations,
        @Nullable @JsonProperty("services") List<Service> services
) {

    /**
     * Each list becomes an unmodifiable copy, so later changes to the caller's list do not reach
     * the rule; List.copyOf also throws on null elements, and a missing list becomes empty, which
     * the matcher reads as matching anything.
     */
    public PolicyRule {
        sources = sources == null ? Collections.emptyList() : List.copyOf(sources);
        destinations = destinations == null ? Collections.emptyList() : List.copyOf(destinations);
        services = services == null ? Collections.emptyList() : List.copyOf(services);
    }

    /** The protocol names a service can refer to. */
    public static final List<String> PROTOCOLS = List.of(
            "DERP", "DHCP4", "DNS", "DTLS", "HTTP", "NTP", "OpenVPN", "RTP", "RTSP", "SOCKS", "SSH", "STUN", "TLS", "TURN", "WebRTC", "WireGuard"
    );

    /** Whether the protocol name is one of {@link #PROTOCOLS} (case-insensitive, surrounding whitespace ignored). */
    public static boolean isKnownProtocol(@Nullable String protocol) {
        // Null is never known; the input is trimmed before the case-insensitive compare, so " tls
        // " matches TLS.
        if (protocol == null) {
            return false;
        }
        for (String known : PROTOCOLS) {
            if (known.equalsIgnoreCase(protocol.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Though marked nullable for serialization, these accessors return the normalized lists, which
     * the constructor never leaves null.
     */
    @JsonProperty("sources")
    @Nullable
    public List<Selector> sources() {
        return sources;
    }

    @JsonProperty("destinations")
    @Nullable
    public List<Selector> destinations() {
        return destinations;
    }

    @JsonProperty("services")
    @Nullable
    public List<Service> services() {
        return services;
    }

    /**
     * Each kind records whether its selector carries a value; the kinds with hasValue true are
     * exactly those whose value PolicyMatcher parses into a UUID, CIDR, ASN or country code.
     */
    public enum SelectorType {
        /** Any endpoint. */
        ANY(false),
        /** Any internal endpoint. */
        INTERNAL(false),
        /** Any external endpoint. */
        EXTERNAL(false),
        /** An internal endpoint that does not belong to any segment. */
        UNASSIGNED(false),
        /** Broadcast or multicast traffic. */
        BROADCAST(false),

        /** A {@link Segment}, by UUID. */
        SEGMENT(true),

        /** A tag, by UUID; only matches internal endpoints. */
        TAG(true),

        /** An asset, by UUID; only matches internal endpoints. */
        ASSET(true),

        /** An address range (CIDR). */
        ADDRESS(true),

        /** An autonomous system number; only matches external endpoints. */
        ASN(true),

        /** A country code; only matches external endpoints. */
        COUNTRY(true);

        /**
         * False for kinds that select by the endpoint's own properties alone, whose value the
         * matcher ignores.
         */
        private final boolean hasValue;

        SelectorType(boolean hasValue) {
            this.hasValue = hasValue;
        }

        public boolean hasValue() {
            return hasValue;
        }
    }

    /** One endpoint selector of a rule. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public record Selector(
            @JsonProperty("type") SelectorType type,
            @Nullable @JsonProperty("value") String value
    ) {

        @JsonProperty("type")
        public SelectorType type() {
            return type;
        }

        @JsonProperty("value")
        @Nullable
        public String value() {
            return value;
        }

    }

    /**
     * One service of a rule. Every field is optional: a missing {@link #l4Type} or {@link #protocol} matches any,
     * and without {@link #portFrom} any port matches. Without {@link #portTo} the range is the single port
     * {@link #portFrom}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public record Service(
            @Nullable @JsonProperty("l4_type") String l4Type,
            @Nullable @JsonProperty("port_from") Integer portFrom,
            @Nullable @JsonProperty("port_to") Integer portTo,
            @Nullable @JsonProperty("protocol") String protocol
    ) {

        /**
         * The JSON names use snake case, such as port_from, while the Java components use camel
         * case.
         */
        @JsonProperty("l4_type")
        @Nullable
        public String l4Type() {
            return l4Type;
        }

        @JsonProperty("port_from")
        @Nullable
        public Integer portFrom() {
            return portFrom;
        }

        @JsonProperty("port_to")
        @Nullable
        public Integer portTo() {
            return portTo;
        }

        @JsonProperty("protocol")
        @Nullable
        public String protocol() {
            return protocol;
        }

    }

}
