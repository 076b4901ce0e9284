/*
 * Decides, for one flow, whether a policy's scope holds it and whether some allowed rule covers
 * it, using three-valued matching. The constructor compiles the scope and each allowed rule once.
 * evaluate then runs the scope through matches with knownEndpoints true and the allowed rules with
 * it false. matches combines matchesSide for both endpoints with matchesServices, and broadcast
 * endpoints take a separate selector path. Nothing changes after construction, so evaluate and
 * allowedBy can be called in any order.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.ethernet.CIDR;

import com.google.common.collect.Lists;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.List;
import java.util.UUID;

/**
 * Evaluates one flow against a policy. The rules are compiled once, so CIDRs, UUIDs and ASNs are parsed up front.
 *
 * <p>Matching is tri-state: a rule matches, provably does not, or cannot be decided yet because a fact about an
 * endpoint (such as its address) is still unknown. Undecided flows are reported as {@link Verdict#INDETERMINATE}.</p>
 */
public class PolicyMatcher {

    /**
     * The port value of a flow whose port is unknown: a service with a port range then matches as undecided.
     */
    public static final int FOLDED_PORT = -1;

    public enum Verdict {
        /** Out of this policy's scope. */
        OUT_OF_SCOPE,
        /** In scope and covered by an allowed rule. */
        ALLOWED,
        /** In scope and covered by no allowed rule. */
        VIOLATION,
        /** Undecided: something is unknown yet, and resolving it might change the answer. */
        INDETERMINATE
    }

    /** Tri-state: a rule matched, provably did not, or cannot be decided yet. */
    private enum Match {
        /**
         * Combining rule: any NO makes the whole NO, otherwise any UNKNOWN makes it UNKNOWN, and
         * only all YES gives YES; across alternatives the first YES wins.
         */
        YES, NO, UNKNOWN;

        static Match of(boolean value) {
            return value ? YES : NO;
        }
    }

    /** One selector compiled: its value parsed into a UUID, a CIDR, an ASN or a country code. */
    private record CompiledSelector(
            PolicyRule.SelectorType type,
            @Nullable UUID uuid,
            @Nullable CIDR network,
            @Nullable Long asn,
            @Nullable String countryCode
    ) {
        /** Whether this selector names an address range that only broadcast/multicast can match. */
        boolean namesBroadcast() {
            // Only ADDRESS selectors carry a network, so every other type answers false here.
            return network != null && isBroadcastRange(network);
        }
    }

    private record CompiledRule(
            List<CompiledSelector> sources,
            List<CompiledSelector> destinations,
            List<PolicyRule.Service> services
    ) {
    }

    /**
     * Null when built through the three-argument constructor, which takes the scope and allowed
     * rules as separate arguments.
     */
    @Nullable
    private final Policy policy;
    /** The policy's scope. */
    private final CompiledRule scope;
    /** The allowed rules. */
    private final List<CompiledRule> allowed;

    /** Evaluation of {@code policy} with its own scope and {@link Policy#allowed()} rules. */
    public PolicyMatcher(Policy policy) {
        this(policy, policy.scope(), policy.allowed());
    }

    /**
     * All selectors are parsed here, so a malformed UUID or ASN value throws from the constructor
     * instead of during evaluation; allowed keeps the input order, which allowedBy's indices refer
     * to.
     */
    public PolicyMatcher(@Nullable Policy policy, PolicyRule scope, List<PolicyRule> allowed) {
        this.policy = policy;
        this.scope = compile(scope);
        this.allowed = Lists.newArrayList();
        for (PolicyRule rule : allowed) {
            this.allowed.add(compile(rule));
        }
    }

    @Nullable
    public Policy policy() {
        return policy;
    }

    /**
     * Example: the scope is YES, the first allowed rule is UNKNOWN because the port is FOLDED_PORT
     * and the rule names a port range, and the second is NO, so coveredByUnknown ends true and the
     * verdict is INDETERMINATE; had the second rule been YES, ALLOWED would return at once.
     */
    public Verdict evaluate(Endpoint source, Endpoint destination, String l4Type, int port, @Nullable String protocol) {
        Match inScope = matches(scope, source, destination, l4Type, port, protocol, true);
        if (inScope == Match.NO) {
            return Verdict.OUT_OF_SCOPE;
        }
        if (inScope == Match.UNKNOWN) {
            return Verdict.INDETERMINATE;
        }
        // A later YES still beats an earlier UNKNOWN, so the flag is read only after every rule
        // has been tried.
        boolean coveredByUnknown = false;
        for (CompiledRule rule : allowed) {
            Match match = matches(rule, source, destination, l4Type, port, protocol, false);
            if (match == Match.YES) {
                return Verdict.ALLOWED;
            }
            if (match == Match.UNKNOWN) {
                coveredByUnknown = true;
            }
        }
        return coveredByUnknown ? Verdict.INDETERMINATE : Verdict.VIOLATION;
    }

    /**
     * The index of the first allowed rule covering the flow, or {@literal -1} when none does.
     */
    public int allowedBy(Endpoint source, Endpoint destination, String l4Type, int port, @Nullable String protocol) {
        // The scope is not consulted here, and an UNKNOWN rule counts as not covering, so -1 does
        // not imply a VIOLATION verdict.
        for (int i = 0; i < allowed.size(); i++) {
            if (matches(allowed.get(i), source, destination, l4Type, port, protocol, false) == Match.YES) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parts are checked in the order source, destination, services, returning at the first NO;
     * knownEndpoints is true only for the scope and changes how empty sides and broadcast
     * endpoints match.
     */
    private static Match matches(CompiledRule rule, Endpoint source, Endpoint destination, String l4Type, int port,
                                 @Nullable String protocol, boolean knownEndpoints) {
        Match sources = matchesSide(rule.sources(), source, knownEndpoints);
        if (sources == Match.NO) {
            return Match.NO;
        }
        Match destinations = matchesSide(rule.destinations(), destination, knownEndpoints);
        if (destinations == Match.NO) {
            return Match.NO;
        }
        Match services = matchesServices(rule.services(), l4Type, port, protocol);
        if (services == Match.NO) {
            return Match.NO;
        }
        return sources == Match.YES && destinations == Match.YES && services == Match.YES
                ? Match.YES : Match.UNKNOWN;
    }

    private static Match matchesSide(List<CompiledSelector> selectors, Endpoint endpoint, boolean knownEndpoints) {
        // An empty side matches anything, except that a scope without selectors does not cover broadcast endpoints.
        if (selectors.isEmpty()) {
            // With knownEndpoints false an empty side is YES even for a broadcast endpoint, so an
            // allowed rule without sources covers broadcast senders while a scope without sources
            // excludes them.
            return Match.of(!knownEndpoints || !endpoint.broadcast());
        }

        // Broadcast endpoints never reach matchesSelector, so INTERNAL, TAG and similar selectors
        // cannot match them.
        if (endpoint.broadcast()) {
            return matchesBroadcastSide(selectors, endpoint, knownEndpoints);
        }

        boolean coveredByUnknown = false;
        for (CompiledSelector selector : selectors) {
            Match match = matchesSelector(selector, endpoint);
            if (match == Match.YES) {
                return Match.YES;
            }
            if (match == Match.UNKNOWN) {
                coveredByUnknown = true;
            }
        }
        return coveredByUnknown ? Match.UNKNOWN : Match.NO;
    }

    private static Match matchesBroadcastSide(List<CompiledSelector> selectors, Endpoint endpoint, boolean knownEndpoints) {
        boolean coveredByUnknown = false;
        for (CompiledSelector selector : selectors) {
            Match match = matchesBroadcast(selector, endpoint, knownEndpoints);
            if (match == Match.YES) {
                return Match.YES;
            }
            if (match == Match.UNKNOWN) {
                coveredByUnknown = true;
            }
        }
        return coveredByUnknown ? Match.UNKNOWN : Match.NO;
    }

    /**
     * Broadcast and multicast endpoints match {@code BROADCAST}, {@code ANY} outside the scope, and address ranges
     * (within the scope only ranges that name broadcast or multicast addresses).
     */
    private static Match matchesBroadcast(CompiledSelector selector, Endpoint endpoint, boolean knownEndpoints) {
        return switch (selector.type()) {
            case BROADCAST -> Match.YES;
            // ANY covers every endpoint inside allowed rules but does not pull broadcast traffic
            // into a scope.
            case ANY -> Match.of(!knownEndpoints);
            case ADDRESS -> {
                if (knownEndpoints && !selector.namesBroadcast()) {
                    yield Match.NO;
                }
                // network is non-null because compile parses every ADDRESS value into a CIDR;
                // without a known address the answer is UNKNOWN.
                yield endpoint.hasAddress()
                        ? Match.of(selector.network().contains(endpoint.address())) : Match.UNKNOWN;
            }
            default -> Match.NO;
        };
    }

    /** Whether the range only covers broadcast or multicast addresses. */
    public static boolean isBroadcastRange(CIDR network) {
        return network.address().getAddress().length == 4
                ? network.prefix() == 32 ? isBroadcastAddress(network.address())
                        : network.prefix() >= 4 && network.address().isMulticastAddress()
                : network.prefix() >= 8 && network.address().isMulticastAddress();
    }

    /**
     * Whether an address is a multicast address or 255.255.255.255.
     */
    public static boolean isBroadcastAddress(InetAddress address) {
        if (address.isMulticastAddress()) {
            return true;
        }
        // Only an IPv4 address can be the all-ones broadcast; a non-multicast IPv6 address answers
        // false.
        byte[] bytes = address.getAddress();
        if (bytes.length != 4) {
            return false;
        }
        for (byte octet : bytes) {
            if (octet != (byte) 0xFF) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles non-broadcast endpoints; each case decides from the endpoint's attributes, or
     * returns UNKNOWN where the address it needs is not yet known.
     */
    private static Match matchesSelector(CompiledSelector selector, Endpoint endpoint) {
        return switch (selector.type()) {
            case ANY -> Match.YES;
            case ADDRESS -> {
                // Broadcast ranges only match broadcast endpoints.
                if (selector.namesBroadcast()) {
                    yield Match.NO;
                }
                yield endpoint.hasAddress()
                        ? Match.of(selector.network().contains(endpoint.address())) : Match.UNKNOWN;
            }
            // UNASSIGNED requires an internal endpoint, so an external endpoint without a segment
            // is NO.
            case INTERNAL -> Match.of(endpoint.internal());
            case EXTERNAL -> Match.of(!endpoint.internal());
            case UNASSIGNED -> Match.of(endpoint.internal() && endpoint.segment() == null);
            // The null check guards the dereference; an endpoint without a segment never matches a
            // SEGMENT selector.
            case SEGMENT -> Match.of(endpoint.segment() != null && endpoint.segment().uuid().equals(selector.uuid()));
            case TAG -> {
                if (!endpoint.internal()) {
                    yield Match.NO; // No tags on external endpoints
                }
                // An internal endpoint without a known address cannot be resolved yet.
                yield endpoint.hasAddress() ? Match.of(endpoint.tags().contains(selector.uuid())) : Match.UNKNOWN;
            }
            case ASSET -> {
                if (!endpoint.internal()) {
                    yield Match.NO;
                }
                // Compared from the selector side, so an endpoint with no asset yields NO instead
                // of failing.
                yield endpoint.hasAddress() ? Match.of(selector.uuid().equals(endpoint.asset())) : Match.UNKNOWN;
            }
            // ASN and COUNTRY match only external endpoints and never return UNKNOWN; the country
            // code is compared ignoring case.
            case ASN -> Match.of(!endpoint.internal() && selector.asn().equals(endpoint.asn()));
            case COUNTRY -> Match.of(!endpoint.internal() && selector.countryCode().equalsIgnoreCase(endpoint.countryCode()));
            default -> Match.NO;
        };
    }

    /** No listed services = anything goes. */
    private static Match matchesServices(List<PolicyRule.Service> services, String l4Type, int port, @Nullable String protocol) {
        // An empty list is YES even for a folded port, since no range has to be checked.
        if (services.isEmpty()) {
            return Match.YES;
        }
        boolean coveredByUnknown = false;
        for (PolicyRule.Service service : services) {
            Match match = matchesService(service, l4Type, port, protocol);
            if (match == Match.YES) {
                return Match.YES;
            }
            if (match == Match.UNKNOWN) {
                coveredByUnknown = true;
            }
        }
        return coveredByUnknown ? Match.UNKNOWN : Match.NO;
    }

    private static Match matchesService(PolicyRule.Service service, String l4Type, int port, @Nullable String protocol) {
        // A missing l4Type or protocol imposes no condition; a present one that differs rules the
        // service out before ports are looked at.
        if (service.l4Type() != null && !service.l4Type().equalsIgnoreCase(l4Type)) {
            return Match.NO;
        }
        if (service.protocol() != null && !speaks(protocol, service.protocol())) {
            return Match.NO;
        }
        if (service.portFrom() == null) {
            return Match.YES; // No port range: the transport and protocol match are the whole statement
        }
        if (port == FOLDED_PORT) {
            // The flow's port is unknown: resolving it can change the answer.
            return Match.UNKNOWN;
        }
        // Example: portFrom 8000 with no portTo gives the range 8000 to 8000, so port 8080 is NO
        // and 8000 is YES.
        int to = service.portTo() == null ? service.portFrom() : service.portTo();
        return Match.of(port >= service.portFrom() && port <= to);
    }

    /** Whether {@code flowProtocol} (slash-separated) mentions {@code protocol}. */
    static boolean speaks(@Nullable String flowProtocol, String protocol) {
        // A null or empty flow protocol speaks nothing, so a service that names a protocol never
        // matches such a flow.
        if (flowProtocol == null || flowProtocol.isEmpty()) {
            return false;
        }
        // Example: flow protocol "TLS/HTTP" speaks "http" because each slash-separated part is
        // compared ignoring case.
        for (String spoken : flowProtocol.split("/")) {
            if (spoken.equalsIgnoreCase(protocol)) {
                return true;
            }
        }
        return false;
    }

    private static CompiledRule compile(PolicyRule rule) {
        return new CompiledRule(compile(rule.sources()), compile(rule.destinations()), rule.services());
    }

    /**
     * Output order follows input order; types without a value, such as ANY or BROADCAST, get a
     * selector whose value fields are all null.
     */
    private static List<CompiledSelector> compile(List<PolicyRule.Selector> selectors) {
        List<CompiledSelector> compiled = Lists.newArrayList();
        for (PolicyRule.Selector selector : selectors) {
            compiled.add(switch (selector.type()) {
                case ADDRESS -> new CompiledSelector(selector.type(), null, CIDR.parse(selector.value()), null, null);
                case SEGMENT, TAG, ASSET -> new CompiledSelector(selector.type(), UUID.fromString(selector.value()), null, null, null);
                case ASN -> new CompiledSelector(selector.type(), null, null, Long.parseLong(selector.value()), null);
                case COUNTRY -> new CompiledSelector(selector.type(), null, null, null, selector.value());
                default -> new CompiledSelector(selector.type(), null, null, null, null);
            });
        }
        return compiled;
    }

}
