/*
 * Builds the read models for the segmentation pages from stored flows, findings, policies and a
 * MembershipResolver. These models are the group-to-group matrix, drill-downs of flows and
 * addresses between groups, policy overviews with a computed state, and a preview that classifies
 * observed traffic against an unsaved policy. Each public entry point first gets a resolver for
 * the organization and tenant, then reads through the flows, findings and policies stores of
 * Segmentation. Groups travel as the long ids described on Matrix, and groupCondition and
 * sideCondition turn groups and selectors into SQL fragments whose named parameters go into a
 * caller-supplied bindings map. A pending restamp makes conditions that depend on segments fall
 * back to no constraint.
 */
package app.tormera.core.ethernet.segmentation;

import app.tormera.core.TormeraNode;
import app.tormera.core.database.OrderDirection;
import app.tormera.core.ethernet.CIDR;
import app.tormera.core.util.TimeRange;
import app.tormera.core.util.filters.Filters;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;

import jakarta.annotation.Nullable;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * The read models behind the segmentation pages.
 */
public class SegmentationViews {

    /**
     * After sorting, a matrix cell keeps at most this many services, while serviceCount still
     * reports how many there were before the cut.
     */
    private static final int SERVICES_PER_CELL = 8;
    /**
     * Cap on the findings read to annotate the matrix. A read that returns this many sets
     * findingsLimited, so the per-cell counts then cover only the most recent findings.
     */
    public static final int FINDINGS_FOR_MATRIX = 5_000;
    /**
     * Cap on the flows read for a preview. A read that returns this many marks the preview
     * truncated.
     */
    public static final int PREVIEW_FLOW_LIMIT = 100_000;
    /**
     * Cap on the rows a preview returns after sorting by total. Cutting rows also marks the
     * preview truncated.
     */
    public static final int PREVIEW_ROW_LIMIT = 500;
    /**
     * Number of host addresses kept in each sample of a preview row, taken in the order they were
     * first added.
     */
    private static final int SAMPLE_HOSTS = 5;

    /**
     * Label for the broadcast side in previews. side() uses it together with a BROADCAST selector
     * that has no value.
     */
    public static final String BROADCAST_NAME = "Broadcast";

    /** How far a policy covers a matrix cell. */
    public enum Coverage { NONE, PARTIAL, FULL }

    /** The computed state of a policy. */
    public enum PolicyState { HOLDING, CROSSED, ATTEMPTED, NOT_OBSERVABLE, PAUSED }

    /**
     * One service of a matrix cell, keyed by L4 type, port and protocol, with its session counts
     * per outcome. These counts already include continued sessions.
     */
    public record Service(String l4Type, int port, String protocol,
                          long connected, long rejected, long noReply, long sent) {
        /**
         * Sum of all four outcomes. The matrix uses it as the tie-breaker after connected plus
         * sent.
         */
        public long total() { return connected + rejected + noReply + sent; }
    }

    /**
     * One observed pair of source and destination groups. The outcome totals cover every service,
     * including the ones cut from services, and they already include the continued sessions that
     * continued repeats on its own. coverage is the best over non-paused policies, and policies
     * lists each policy that covers the cell at least partially.
     */
    public record Cell(long sourceGroup,
                       long destinationGroup,
                       long connected,
                       long rejected,
                       long noReply,
                       long sent,
                       long continued,
                       List<Service> services,
                       int serviceCount,
                       List<UUID> taps,
                       DateTime firstSeen,
                       DateTime lastSeen,
                       Coverage coverage,
                       List<UUID> policies,
                       long crossedFindings,
                       long attemptedFindings) {
    }

    /** Rows and columns in the same order. Group ids are segment ids, 0 unassigned, -1 external, -2 broadcast. */
    public record Matrix(List<Long> groups, List<Cell> cells, boolean restampPending, List<Policy> policies,
                         boolean findingsLimited) {
    }

    /** A policy with its computed state and the evidence behind it. */
    public record PolicyOverview(Policy policy, PolicyState state, Findings.PolicySummary summary,
                                 boolean findingsLimitReached) {
    }

    /** One endpoint of a preview row. */
    public record PreviewSide(PolicyRule.Selector selector, String label) {
    }

    /** Observed traffic grouped by sides, service and verdict under an unsaved scope. */
    public record PreviewRow(PreviewSide source,
                             PreviewSide destination,
                             String l4Type,
                             int port,
                             String protocol,
                             PolicyMatcher.Verdict verdict,
                             long connected,
                             long rejected,
                             long noReply,
                             long sent,
                             long sourceHosts,
                             long destinationHosts,
                             List<String> sourceSample,
                             List<String> destinationSample,
                             DateTime firstSeen,
                             DateTime lastSeen) {
        /**
         * Sum of the four outcome counters. preview() sorts rows by it in descending order before
         * cutting them to PREVIEW_ROW_LIMIT.
         */
        public long total() { return connected + rejected + noReply + sent; }
    }

    /**
     * The session totals per verdict class count every in-scope flow that was read, including the
     * flows behind rows later cut by PREVIEW_ROW_LIMIT.
     */
    public record Preview(List<PreviewRow> rows,
                          long allowedSessions,
                          long crossedSessions,
                          long attemptedSessions,
                          long indeterminateSessions,
                          // Indexes into the submitted allowed list; empty when the preview is truncated.
                          List<Integer> unusedAllowed,
                          boolean truncated) {
    }

    /**
     * Only used to open database handles. segmentation supplies the resolvers, the flow, finding
     * and policy stores, and the restamp state.
     */
    private final TormeraNode tormera;
    private final Segmentation segmentation;

    public SegmentationViews(TormeraNode tormera, Segmentation segmentation) {
        this.tormera = tormera;
        this.segmentation = segmentation;
    }

    /**
     * Builds the segment matrix: one cell per observed group pair, with every segment as an axis.
     */
    public Matrix matrix(UUID organizationId, UUID tenantId, TimeRange timeRange, List<UUID> readableTaps) {
        // The resolver maps positive group ids to segments. It is used both to drop crossings of
        // segments it no longer knows and to rank and name the axes.
        MembershipResolver resolver = segmentation.resolver(organizationId, tenantId);
        // Includes paused policies. coverage() skips them, but they can still be listed through
        // the covering ids.
        List<Policy> policies = segmentation.policies().findAll(organizationId, tenantId);

        // cell -> service -> outcome counters.
        Map<String, Map<String, long[]>> services = Maps.newLinkedHashMap();
        // taps, continued and seen use the same "source|destination" cell key as services, so
        // every key in services also has an entry in each of them.
        Map<String, Set<UUID>> taps = Maps.newHashMap();
        // A single-element array lets the counter created inside computeIfAbsent be increased in
        // place.
        Map<String, long[]> continued = Maps.newHashMap();
        Map<String, DateTime[]> seen = Maps.newHashMap();

        for (Flows.Crossing crossing : segmentation.flows()
                .crossings(organizationId, tenantId, timeRange, readableTaps)) {
            // Skip crossings with a segment that no longer exists.
            if ((crossing.sourceGroup() > 0 && resolver.segment(crossing.sourceGroup()) == null)
                    || (crossing.destinationGroup() > 0 && resolver.segment(crossing.destinationGroup()) == null)) {
                continue;
            }

            // Cell key, for example "3|-1" for segment 3 to external. It is split back on "|",
            // which is unambiguous because both parts are plain longs.
            String cell = crossing.sourceGroup() + "|" + crossing.destinationGroup();
            // Service key. It is parsed back with a split limit of -1, so a trailing empty
            // protocol field is kept as a third part instead of being dropped.
            String service = crossing.l4Type() + "|" + crossing.port() + "|" + crossing.protocol();

            // The counters are indexed by Outcome ordinal and sized to the enum, so every outcome
            // has a slot.
            long[] counters = services.computeIfAbsent(cell, k -> Maps.newLinkedHashMap())
                    .computeIfAbsent(service, k -> new long[Outcome.values().length]);
            // Continued sessions count alongside new ones.
            counters[crossing.outcome().ordinal()] += crossing.sessions() + crossing.continued();

            // Union of all taps that reported the pair, in first-reported order.
            taps.computeIfAbsent(cell, k -> Sets.newLinkedHashSet()).addAll(crossing.taps());

            // Continued sessions are tracked on their own as well, so the cell can report them
            // even though the outcome counters already include them.
            long[] cellContinued = continued.computeIfAbsent(cell, k -> new long[1]);
            cellContinued[0] += crossing.continued();

            // The first crossing seeds both ends and later ones only widen the range. For example,
            // crossings seen 10:00–11:00 and 09:30–10:15 give 09:30–11:00.
            DateTime[] range = seen.computeIfAbsent(cell, k -> new DateTime[]{crossing.firstSeen(), crossing.lastSeen()});
            if (crossing.firstSeen().isBefore(range[0])) range[0] = crossing.firstSeen();
            if (crossing.lastSeen().isAfter(range[1])) range[1] = crossing.lastSeen();
        }

        // Findings per cell, counted from the most recent findings only.
        boolean[] findingsLimited = {false};
        // findingsLimited is a one-element array that findingsPerCell sets as an out-parameter.
        Map<String, long[]> findings = findingsPerCell(organizationId, tenantId, timeRange, resolver, findingsLimited);

        // Group ids that become axes. Ids from traffic are added here, and all known segments are
        // added after the loop.
        Set<Long> groups = Sets.newHashSet();
        List<Cell> cells = Lists.newArrayList();

        for (Map.Entry<String, Map<String, long[]>> entry : services.entrySet()) {
            String[] pair = entry.getKey().split("\\|");
            long sourceGroup = Long.parseLong(pair[0]);
            long destinationGroup = Long.parseLong(pair[1]);
            groups.add(sourceGroup);
            groups.add(destinationGroup);

            // The cell totals sum every service, so they stay complete after the service list is
            // cut to SERVICES_PER_CELL.
            long connected = 0, rejected = 0, noReply = 0, sent = 0;
            List<Service> cellServices = Lists.newArrayList();

            for (Map.Entry<String, long[]> service : entry.getValue().entrySet()) {
                String[] parts = service.getKey().split("\\|", -1);
                long[] c = service.getValue();
                connected += c[Outcome.CONNECTED.ordinal()];
                rejected += c[Outcome.REJECTED.ordinal()];
                noReply += c[Outcome.NO_REPLY.ordinal()];
                sent += c[Outcome.SENT.ordinal()];

                cellServices.add(new Service(parts[0], Integer.parseInt(parts[1]), parts[2],
                        c[Outcome.CONNECTED.ordinal()], c[Outcome.REJECTED.ordinal()],
                        c[Outcome.NO_REPLY.ordinal()], c[Outcome.SENT.ordinal()]));
            }

            // Services with more connected plus sent sessions come first, and total breaks ties.
            // For example, A with 5 connected and 100 rejected ranks below B with 6 sent, because
            // 6 > 5.
            cellServices.sort(Comparator.comparingLong((Service s) -> s.connected() + s.sent()).reversed()
                    .thenComparing(Comparator.comparingLong(Service::total).reversed()));
            // Taken before the cut, so the UI count reflects every observed service.
            int serviceCount = cellServices.size();
            if (cellServices.size() > SERVICES_PER_CELL) {
                // Copied into a new list so the Cell does not hold a subList view of the larger
                // list.
                cellServices = Lists.newArrayList(cellServices.subList(0, SERVICES_PER_CELL));
            }

            // coverage() fills this as an out-parameter with every policy that covers the pair at
            // least partially.
            List<UUID> covering = Lists.newArrayList();
            Coverage coverage = coverage(policies, resolver, sourceGroup, destinationGroup, covering);

            // Pairs without findings get zeros. Index 0 holds crossed findings and index 1
            // attempted ones.
            long[] found = findings.getOrDefault(entry.getKey(), new long[2]);
            DateTime[] range = seen.get(entry.getKey());

            // continued and taps always have entries for this key, because they were filled in the
            // same loop iteration as services.
            cells.add(new Cell(sourceGroup, destinationGroup, connected, rejected, noReply, sent,
                    continued.get(entry.getKey())[0], cellServices, serviceCount,
                    Lists.newArrayList(taps.get(entry.getKey())),
                    range[0], range[1], coverage, covering, found[0], found[1]));
        }

        // Every segment joins as an axis, even with no observed traffic.
        for (Segment segment : resolver.segments()) {
            // A segment with no observed traffic still becomes an empty row and column.
            groups.add(segment.id());
        }

        // Axes are ordered by rank: internal segments 0, unassigned 1, external segments 2,
        // external 3, broadcast 4. Segments with the same rank are then ordered by lowercase name.
        List<Long> ordered = Lists.newArrayList(groups);
        // Every positive group here either passed the null check in the crossing loop or came from
        // resolver.segments(). Pseudo groups get an empty name, which is harmless because each of
        // them has a rank of its own.
        ordered.sort(Comparator.comparingInt((Long group) -> rank(group, resolver))
                .thenComparing(group -> group > 0 ? resolver.segment(group).name().toLowerCase() : ""));

        // Only the policies that cover a drawn cell.
        Set<UUID> inScope = Sets.newHashSet();
        // Union of the covering policies of all drawn cells. The matrix carries only those
        // policies, kept in the order of findAll.
        for (Cell cell : cells) inScope.addAll(cell.policies());
        List<Policy> covering = Lists.newArrayList();
        for (Policy policy : policies) {
            if (inScope.contains(policy.uuid())) covering.add(policy);
        }

        // The restamp flag is read from the segmentation state when the matrix is built.
        return new Matrix(ordered, cells, segmentation.state(organizationId, tenantId).restampPending(),
                covering, findingsLimited[0]);
    }

    /**
     * Sort rank used for the matrix axes. Positive groups are split by segment kind into rank 0
     * (internal) and rank 2 (everything else).
     */
    private static int rank(long group, MembershipResolver resolver) {
        if (group == 0L) return 1;
        if (group == -2L) return 4;
        if (group == -1L) return 3;
        return resolver.segment(group).kind() == SegmentKind.INTERNAL ? 0 : 2;
    }

    /**
     * Reads the newest findings by last seen, up to FINDINGS_FOR_MATRIX. It resolves each finding
     * to one source group and a set of destination groups, then counts it once per destination
     * group, giving crossed and attempted counts per cell key.
     */
    private Map<String, long[]> findingsPerCell(UUID organizationId, UUID tenantId, TimeRange timeRange,
                                                MembershipResolver resolver, boolean[] limited) {
        Map<String, long[]> result = Maps.newHashMap();

        List<Finding> recent = segmentation.findings().findAll(organizationId, tenantId, timeRange, null,
                Findings.NO_FILTERS, Findings.OrderColumn.LAST_SEEN, OrderDirection.DESC, FINDINGS_FOR_MATRIX, 0);
        // Reaching the cap counts as limited, even when exactly FINDINGS_FOR_MATRIX findings
        // exist.
        limited[0] = recent.size() >= FINDINGS_FOR_MATRIX;

        for (Finding finding : recent) {
            // Resolution uses the first tap of the finding. A finding without taps resolves with
            // the all-zero UUID as its tap.
            UUID tap = finding.tapUuids().isEmpty() ? new UUID(0, 0) : finding.tapUuids().get(0);

            long sourceGroup;
            // The source comes from the single address if there is one, otherwise from the first
            // entry of the address list, otherwise from the internal flag alone.
            if (finding.sourceAddress() != null) {
                sourceGroup = Flow.group(resolver.resolve(tap, InetAddresses.forString(finding.sourceAddress()),
                        finding.sourceInternal(), finding.sourceAsn(), finding.sourceCountryCode()));
            } else if (!finding.sourceAddresses().isEmpty()) {
                sourceGroup = Flow.group(resolver.resolve(tap, InetAddresses.forString(finding.sourceAddresses().get(0)),
                        finding.sourceInternal(), finding.sourceAsn(), finding.sourceCountryCode()));
            } else {
                // Without any address, internal findings fall into unassigned (0) and all others
                // into external (-1).
                sourceGroup = finding.sourceInternal() ? 0L : -1L;
            }

            // A set, so a finding counts once per destination group even when several of its
            // targets fall into that group.
            Set<Long> destinationGroups = Sets.newHashSet();
            for (Finding.Target target : finding.targets()) {
                // Targets last seen before the window starts are skipped. A finding whose targets
                // all predate the window adds nothing.
                if (target.lastSeen() < timeRange.from().getMillis()) continue;
                destinationGroups.add(Flow.group(Findings.destination(resolver, tap, target)));
            }

            for (long destinationGroup : destinationGroups) {
                // For example, a crossed finding from group 0 with targets in segments 4 and 7
                // adds 1 to index 0 of both "0|4" and "0|7".
                long[] counters = result.computeIfAbsent(sourceGroup + "|" + destinationGroup, k -> new long[2]);
                // Every class other than CROSSED counts as attempted.
                if (finding.findingClass() == FindingClass.CROSSED) counters[0]++;
                else counters[1]++;
            }
        }

        return result;
    }

    /**
     * Returns the best coverage over all non-paused policies for one pair. Each policy that covers
     * both sides at least partially is appended to covering, even when a better policy sets the
     * result.
     */
    private static Coverage coverage(List<Policy> policies, MembershipResolver resolver,
                                     long sourceGroup, long destinationGroup, List<UUID> covering) {
        Coverage best = Coverage.NONE;

        for (Policy policy : policies) {
            if (policy.status() == PolicyStatus.PAUSED) continue;

            Coverage sources = covers(policy.scope().sources(), sourceGroup, resolver);

            // The broadcast group is only covered by broadcast selectors and broadcast ranges.
            Coverage destinations = destinationGroup == -2L
                    ? coversBroadcast(policy.scope().destinations())
                    : covers(policy.scope().destinations(), destinationGroup, resolver);

            // A policy covers a cell only when both of its sides touch it.
            if (sources == Coverage.NONE || destinations == Coverage.NONE) continue;

            // A service restriction keeps the coverage partial.
            Coverage coverage = sources == Coverage.FULL && destinations == Coverage.FULL
                    && policy.scope().services().isEmpty() ? Coverage.FULL : Coverage.PARTIAL;

            // Appended for PARTIAL as well as FULL matches.
            covering.add(policy.uuid());
            // The comparison relies on the enum order NONE < PARTIAL < FULL.
            if (coverage.ordinal() > best.ordinal()) best = coverage;
        }

        return best;
    }

    // Conservative: a selector is FULL only when it contains the whole group. Anything that could
    // match part of a group is PARTIAL.
    private static Coverage covers(List<PolicyRule.Selector> selectors, long group, MembershipResolver resolver) {
        // An empty selector list covers the whole group, in line with sideCondition, which treats
        // it as unconstrained.
        if (selectors.isEmpty()) return Coverage.FULL;

        // Pseudo groups have no segment. Only the unassigned group (0) counts as internal, so
        // external (-1) and broadcast (-2) are treated as non-internal.
        Segment segment = group > 0 ? resolver.segment(group) : null;
        boolean internal = segment == null ? group == 0L : segment.kind() == SegmentKind.INTERNAL;

        // Selectors on one side are alternatives, so the side takes the best coverage of any of
        // them.
        Coverage best = Coverage.NONE;

        for (PolicyRule.Selector selector : selectors) {
            Coverage coverage = switch (selector.type()) {
                case ANY -> Coverage.FULL;
                case INTERNAL -> internal ? Coverage.FULL : Coverage.NONE;
                case EXTERNAL -> internal ? Coverage.NONE : Coverage.FULL;
                case UNASSIGNED -> group == 0L ? Coverage.FULL : Coverage.NONE;
                // Compares the segment UUID with the selector value, ignoring case.
                case SEGMENT -> segment != null && segment.uuid().toString().equalsIgnoreCase(selector.value())
                        ? Coverage.FULL : Coverage.NONE;
                // A tag or asset matches single addresses, so it can never be FULL.
                case TAG, ASSET -> {
                    // Tags and assets only ever touch internal groups.
                    if (!internal) yield Coverage.NONE;

                    // A selector value that is not a UUID makes UUID.fromString throw
                    // IllegalArgumentException.
                    UUID id = UUID.fromString(selector.value());
                    List<InetAddress> addresses = selector.type() == PolicyRule.SelectorType.TAG
                            ? resolver.addressesOfTag(id) : resolver.addressesOfAsset(id);

                    Coverage tag = Coverage.NONE;
                    for (InetAddress address : addresses) {
                        // An address outside every segment belongs to the unassigned group. The
                        // first address that lands in this group is enough for PARTIAL.
                        Segment of = resolver.segmentOfAnyTap(address);
                        if (of == null ? group == 0L : of.id() == group) {
                            tag = Coverage.PARTIAL;
                            break;
                        }
                    }
                    yield tag;
                }
                case ADDRESS -> {
                    // Parsed from the selector value on every call.
                    CIDR network = CIDR.parse(selector.value());

                    // Broadcast ranges never match unicast groups.
                    if (PolicyMatcher.isBroadcastRange(network)) yield Coverage.NONE;

                    yield coversNetwork(network, group, segment, resolver);
                }
                case ASN -> {
                    // An ASN selector never covers an internal group.
                    if (internal) {
                        yield Coverage.NONE;
                    }
                    Coverage asn = Coverage.PARTIAL; // a slice of the external territory
                    // For a segment, the match is only PARTIAL when one of its members has an ASN
                    // whose decimal string equals the selector value, for example member 65000 and
                    // value "65000". Otherwise it is NONE.
                    if (segment != null) {
                        asn = Coverage.NONE;
                        for (Segment.Member member : segment.members()) {
                            if (member.asn() != null && String.valueOf(member.asn()).equals(selector.value())) {
                                asn = Coverage.PARTIAL;
                            }
                        }
                    }
                    yield asn;
                }
                case COUNTRY -> internal ? Coverage.NONE : Coverage.PARTIAL; // a slice of the external territory
                // Every other selector type, including BROADCAST, never covers a unicast group.
                default -> Coverage.NONE;
            };

            // Keeps the strongest coverage seen so far, using the enum order.
            if (coverage.ordinal() > best.ordinal()) best = coverage;
        }

        return best;
    }

    /**
     * Coverage of the broadcast group. A BROADCAST selector returns FULL at once, a broadcast
     * address range gives PARTIAL, and anything else gives NONE. Unlike covers(), an empty list
     * yields NONE here.
     */
    private static Coverage coversBroadcast(List<PolicyRule.Selector> selectors) {
        Coverage best = Coverage.NONE;

        for (PolicyRule.Selector selector : selectors) {
            if (selector.type() == PolicyRule.SelectorType.BROADCAST) return Coverage.FULL;
            if (selector.type() == PolicyRule.SelectorType.ADDRESS
                    && PolicyMatcher.isBroadcastRange(CIDR.parse(selector.value()))) {
                best = Coverage.PARTIAL;
            }
        }

        return best;
    }

    /**
     * Coverage of a group by one address range. Groups without a segment are judged by the base
     * address of the range alone. A segment is judged by comparing the range with each member
     * network.
     */
    private static Coverage coversNetwork(CIDR network, long group, @Nullable Segment segment,
                                          MembershipResolver resolver) {
        if (segment == null) {
            // A network whose address belongs to a segment is not part of an unsegmented group.
            Segment of = resolver.segmentOfAnyTap(network.address());
            // A range whose base address lies in any segment never covers unassigned or external.
            if (of != null) return Coverage.NONE;

            // Site-local networks can fall into the unassigned group, all others into the external one.
            boolean internal = network.address().isSiteLocalAddress();
            // isSiteLocalAddress covers 10/8, 172.16/12, 192.168/16 and fec0::/10. Such ranges
            // give PARTIAL only for group 0, and all other ranges only for the non-zero pseudo
            // groups.
            return internal == (group == 0L) ? Coverage.PARTIAL : Coverage.NONE;
        }

        // any is set when some member overlaps the range, all stays true only while every member
        // lies inside the range, and hasNetworks is set when at least one member has a network.
        boolean any = false;
        boolean all = true;
        boolean hasNetworks = false;

        for (Segment.Member member : segment.members()) {
            // A member without a network can never be shown to lie inside the range, so it rules
            // out FULL.
            if (member.network() == null) {
                all = false;
                continue;
            }
            hasNetworks = true;

            boolean contains = network.prefix() <= member.network().prefix()
                    && network.contains(member.network().address());
            boolean contained = member.network().contains(network.address());

            if (contains || contained) any = true;
            if (!contains) all = false;
        }

        // No member overlaps in either direction.
        if (!any) return Coverage.NONE;

        // Members without a network cap a match at PARTIAL.
        return all && hasNetworks ? Coverage.FULL : Coverage.PARTIAL;
    }

    /** Raw flows between two groups. */
    public Flows.Page flowsBetween(UUID organizationId, UUID tenantId, TimeRange timeRange, List<UUID> taps,
                                   long sourceGroup, long destinationGroup, Filters filters,
                                   Flows.OrderColumn orderColumn, OrderDirection orderDirection,
                                   int limit, int offset) {
        // The resolver is passed to the page read together with the prefilter.
        MembershipResolver resolver = segmentation.resolver(organizationId, tenantId);

        Map<String, Object> bindings = Maps.newHashMap();
        // Both conditions share one bindings map. Their keys cannot collide, since they are
        // "source_group" and "destination_group". For example, source 5 and destination -1 give
        // "AND source_segment_id = :source_group AND (NOT destination_internal …) ".
        String sql = "AND " + groupCondition("source", sourceGroup, bindings)
                + " AND " + groupCondition("destination", destinationGroup, bindings) + " ";

        return segmentation.flows().page(organizationId, tenantId, timeRange, taps, new Flows.Prefilter(sql, bindings),
                filters, orderColumn, orderDirection, limit, offset, resolver);
    }

    /**
     * Distinct participating addresses of a group, as source or as destination.
     */
    public Flows.AddressPage addressesOf(UUID organizationId, UUID tenantId, TimeRange timeRange, List<UUID> taps,
                                         long group, Filters filters, Flows.AddressOrderColumn orderColumn,
                                         OrderDirection orderDirection, int limit, int offset) {
        // Each prefilter carries its own bindings map, one for the source side and one for the
        // destination side.
        Map<String, Object> sourceBindings = Maps.newHashMap();
        Map<String, Object> destinationBindings = Maps.newHashMap();

        return segmentation.flows().addresses(organizationId, tenantId, timeRange, taps,
                new Flows.Prefilter("AND " + groupCondition("source", group, sourceBindings) + " ", sourceBindings),
                new Flows.Prefilter("AND " + groupCondition("destination", group, destinationBindings) + " ", destinationBindings),
                filters, orderColumn, orderDirection, limit, offset);
    }

    /**
     * Builds the SQL condition for one side of a flow row. Only positive groups bind a parameter,
     * and the pseudo groups become literal conditions. External excludes broadcast keys and
     * unassigned requires an internal row, so groups 0, -1 and -2 do not overlap.
     */
    private static String groupCondition(String side, long group, Map<String, Object> bindings) {
        if (group == 0L) {
            return "(" + side + "_internal AND " + side + "_segment_id IS NULL)";
        }
        if (group == -2L) {
            return side + "_key LIKE 'bc:%'";
        }
        if (group == -1L) {
            return "(NOT " + side + "_internal AND " + side + "_segment_id IS NULL AND "
                    + side + "_key NOT LIKE 'bc:%')";
        }

        bindings.put(side + "_group", group);
        return side + "_segment_id = :" + side + "_group";
    }

    /**
     * Merges the same flow reported by several taps into one, keeping the sessions of the tap that
     * saw the most and the widest time range.
     */
    public static List<Flow> mergeTaps(List<Flow> flows) {
        // The key covers the groups, endpoint keys, service and outcome, but not the tap, so the
        // same flow from several taps collapses. The linked map keeps first-seen order until the
        // sort.
        Map<String, Flow> merged = Maps.newLinkedHashMap();

        for (Flow flow : flows) {
            String key = flow.sourceGroup() + "/" + flow.sourceKey() + "|"
                    + flow.destinationGroup() + "/" + flow.destinationKey() + "|"
                    + flow.l4Type() + "|" + flow.port() + "|" + flow.protocol() + "|" + flow.outcome();

            merged.merge(key, flow, (a, b) -> {
                // The copy with more sessions plus continued wins, and a tie keeps the earlier
                // copy. Sessions are not summed, while the two times widen on their own. For
                // example, tap A with 10 at 09:00–09:30 and tap B with 12 at 09:10–09:45 give 12
                // at 09:00–09:45.
                Flow most = a.sessions() + a.continued() >= b.sessions() + b.continued() ? a : b;
                return most.withSessions(most.sessions(), most.continued(),
                        a.firstSeen().isBefore(b.firstSeen()) ? a.firstSeen() : b.firstSeen(),
                        a.lastSeen().isAfter(b.lastSeen()) ? a.lastSeen() : b.lastSeen());
            });
        }

        List<Flow> result = Lists.newArrayList(merged.values());
        // Heaviest flows come first. List.sort is stable, so ties keep their first-seen order.
        result.sort(Comparator.comparingLong((Flow f) -> f.sessions() + f.continued()).reversed());
        return result;
    }

    /**
     * Lists every policy of the tenant using one summarize call and one grouped count. state() may
     * still run up to two EXISTS queries per policy, and policies without a summary get the empty
     * summary.
     */
    public List<PolicyOverview> policies(UUID organizationId, UUID tenantId, DateTime since) {
        MembershipResolver resolver = segmentation.resolver(organizationId, tenantId);
        Map<Long, Findings.PolicySummary> summaries = segmentation.findings()
                .summarize(organizationId, tenantId, since);

        // Read once and shared by every policy in the list.
        boolean stale = segmentation.state(organizationId, tenantId).restampPending();

        // One grouped read instead of a count per listed policy.
        Map<Long, Long> findings = segmentation.findings().countPerPolicy(organizationId, tenantId);

        List<PolicyOverview> result = Lists.newArrayList();
        for (Policy policy : segmentation.policies().findAll(organizationId, tenantId)) {
            Findings.PolicySummary summary = summaries.getOrDefault(policy.id(), Findings.PolicySummary.empty());
            result.add(new PolicyOverview(policy, state(policy, summary, resolver, since, stale), summary,
                    atFindingsLimit(findings, policy)));
        }
        return result;
    }

    // Filtered, ordered and paged variant of the policy list.
    public List<PolicyOverview> policies(UUID organizationId, UUID tenantId, DateTime since,
                                         Filters filters, Policies.OrderColumn orderColumn,
                                         OrderDirection orderDirection, int limit, int offset) {
        // The paged variant takes summaries from the Listed rows the policy store returns, not
        // from summarize.
        MembershipResolver resolver = segmentation.resolver(organizationId, tenantId);
        boolean stale = segmentation.state(organizationId, tenantId).restampPending();
        Map<Long, Long> findings = segmentation.findings().countPerPolicy(organizationId, tenantId);

        List<PolicyOverview> result = Lists.newArrayList();
        for (Policies.Listed listed : segmentation.policies().findAll(filters, orderColumn, orderDirection,
                limit, offset, organizationId, tenantId, since)) {
            result.add(new PolicyOverview(listed.policy(),
                    state(listed.policy(), listed.summary(), resolver, since, stale), listed.summary(),
                    atFindingsLimit(findings, listed.policy())));
        }
        return result;
    }

    /**
     * The overview of a single policy.
     */
    public PolicyOverview policy(Policy policy, DateTime since) {
        // Summarizes the whole tenant and then picks this policy, which falls back to the empty
        // summary when it has none.
        MembershipResolver resolver = segmentation.resolver(policy.organizationId(), policy.tenantId());
        Findings.PolicySummary summary = segmentation.findings().summarize(policy.organizationId(), policy.tenantId(), since)
                .getOrDefault(policy.id(), Findings.PolicySummary.empty());

        boolean stale = segmentation.state(policy.organizationId(), policy.tenantId()).restampPending();

        return new PolicyOverview(policy, state(policy, summary, resolver, since, stale), summary,
                atFindingsLimit(segmentation.findings().countPerPolicy(policy.organizationId(), policy.tenantId()), policy));
    }

    // Whether a policy has reached the limit of stored findings.
    private static boolean atFindingsLimit(Map<Long, Long> findings, Policy policy) {
        // Fixed threshold of 10000 stored findings, counted over all time and independent of
        // since.
        return findings.getOrDefault(policy.id(), 0L) >= 10000L;
    }

    // Without findings, a policy only holds if traffic on both of its sides was observed.
    private PolicyState state(Policy policy, Findings.PolicySummary summary, MembershipResolver resolver,
                              DateTime since, boolean stale) {
        // Precedence is paused, then crossed, then attempted, then observability. For example, a
        // policy with 2 crossed and 5 attempted findings is CROSSED.
        if (policy.status() == PolicyStatus.PAUSED) {
            return PolicyState.PAUSED;
        }
        if (summary.crossedFindings() > 0) {
            return PolicyState.CROSSED;
        }
        if (summary.attemptedFindings() > 0) {
            return PolicyState.ATTEMPTED;
        }
        // Only reached without findings. This is the only path in state() that queries flows.
        return observable(policy, resolver, since, stale) ? PolicyState.HOLDING : PolicyState.NOT_OBSERVABLE;
    }

    /**
     * The destination query is skipped when the source side was not observed, because &&
     * short-circuits.
     */
    private boolean observable(Policy policy, MembershipResolver resolver, DateTime since, boolean stale) {
        return sideObserved(policy, policy.scope().sources(), "source", "destination", resolver, since, stale)
                && sideObserved(policy, policy.scope().destinations(), "destination", "source", resolver, since, stale);
    }

    /**
     * Runs an EXISTS over segmentation_flows from the start of the UTC hour that contains since. A
     * null condition adds no clause, so then any flow of the tenant in that window counts as
     * observed.
     */
    private boolean sideObserved(Policy policy, List<PolicyRule.Selector> selectors, String side, String otherSide,
                                 MembershipResolver resolver, DateTime since, boolean stale) {
        Map<String, Object> bindings = Maps.newHashMap();
        // Fills bindings with the selector parameters that are bound after the fixed ones.
        String condition = observedCondition(selectors, side, otherSide, resolver, bindings, stale);

        return tormera.getDatabase().withHandle(handle -> handle.createQuery(
                        "SELECT EXISTS(SELECT 1 FROM segmentation_flows "
                                + "WHERE organization_id = :organization_id AND tenant_id = :tenant_id "
                                + "AND bucket >= date_trunc('hour', :since::timestamptz, 'UTC') "
                                + (condition == null ? "" : "AND " + condition) + ")")
                .bind("organization_id", policy.organizationId())
                .bind("tenant_id", policy.tenantId())
                .bind("since", since)
                .bindMap(bindings)
                .mapTo(Boolean.class)
                .one());
    }

    /**
     * Classifies observed traffic against an unsaved scope and list of allowed entries.
     */
    public Preview preview(UUID organizationId, UUID tenantId, PolicyRule scope, List<PolicyRule> allowed,
                           TimeRange timeRange, List<UUID> taps) {
        // The draft's referenced assets are passed in so that TAG and ASSET selectors of the
        // unsaved scope and allowed entries can resolve, even before the draft is saved.
        List<Policy> existing = segmentation.policies().findAll(organizationId, tenantId);
        MembershipResolver resolver = tormera.getDatabase().withHandle(handle ->
                segmentation.buildResolver(handle, organizationId, tenantId, existing,
                        Policies.referencedAssets(scope, allowed)));

        // A pending restamp turns segment and unassigned selectors into no constraint, so the
        // prefilter may read more than the draft matches. The matcher still decides each flow.
        boolean stale = segmentation.state(organizationId, tenantId).restampPending();

        Map<String, Object> bindings = Maps.newHashMap();
        StringBuilder sql = new StringBuilder();

        // Prefilter on the draft's own selectors.
        String sources = sideCondition(scope.sources(), "source", resolver, bindings, stale);
        // A null condition leaves that side unconstrained. This non-exact mode keeps rows without
        // an address, which the matcher then classifies.
        if (sources != null) {
            sql.append("AND ").append(sources).append(" ");
        }

        String destinations = sideCondition(scope.destinations(), "destination", resolver, bindings, stale);
        if (destinations != null) {
            sql.append("AND ").append(destinations).append(" ");
        }

        // Broadcast traffic is only read when the destinations name broadcast or an address range.
        boolean namesBroadcast = scope.destinations().stream().anyMatch(selector ->
                selector.type() == PolicyRule.SelectorType.BROADCAST
                        || selector.type() == PolicyRule.SelectorType.ADDRESS);
        // Without a BROADCAST or ADDRESS destination selector, rows whose destination key marks
        // broadcast are left out of the read.
        if (!namesBroadcast) {
            sql.append("AND destination_key NOT LIKE '").append("bc:%").append("' ");
        }

        List<Flow> read = segmentation.flows().read(organizationId, tenantId, timeRange, taps,
                new Flows.Prefilter(sql.toString(), bindings), resolver, PREVIEW_FLOW_LIMIT);
        // Reaching the cap exactly counts as truncated, so unused allowed entries are not
        // reported.
        boolean truncated = read.size() >= PREVIEW_FLOW_LIMIT;

        // The policy matcher classifies, driven with the draft's scope and allowed entries.
        PolicyMatcher matcher = new PolicyMatcher(null, scope, allowed);

        // Aggregates flows per side pair, service and verdict.
        class Row {
            PreviewSide source;
            PreviewSide destination;
            String l4Type;
            int port;
            String protocol;
            PolicyMatcher.Verdict verdict;
            /**
             * Indexed by Outcome ordinal. Each slot adds new plus continued sessions.
             */
            final long[] outcomes = new long[Outcome.values().length];
            /**
             * Linked sets keep first-added order for sample(), and their sizes give the distinct
             * host counts.
             */
            final Set<String> sourceHosts = Sets.newLinkedHashSet();
            final Set<String> destinationHosts = Sets.newLinkedHashSet();
            DateTime firstSeen;
            DateTime lastSeen;
        }

        // Keyed by the string forms of both side selectors, the service and the verdict. Rows keep
        // first-created order until the sort.
        Map<String, Row> rows = Maps.newLinkedHashMap();
        // Indexes of allowed entries that matched at least one flow.
        Set<Integer> usedAllowed = Sets.newHashSet();
        long allowedSessions = 0, crossedSessions = 0, attemptedSessions = 0, indeterminateSessions = 0;

        // One connection reported by every tap that saw it is classified once.
        for (Flow flow : mergeTaps(read)) {
            PolicyMatcher.Verdict verdict = matcher.evaluate(flow.source(), flow.destination(), flow.l4Type(),
                    flow.port(), flow.protocol());

            // Out-of-scope flows count in neither the totals nor the rows.
            if (verdict == PolicyMatcher.Verdict.OUT_OF_SCOPE) {
                continue;
            }

            // Continued sessions count alongside new ones.
            long sessions = flow.sessions() + flow.continued();

            switch (verdict) {
                case ALLOWED -> {
                    allowedSessions += sessions;

                    // Asks the matcher which allowed entry matched, so that entry's index can be
                    // marked as used.
                    int index = matcher.allowedBy(flow.source(), flow.destination(), flow.l4Type(),
                            flow.port(), flow.protocol());
                    usedAllowed.add(index);
                }
                case VIOLATION -> {
                    // A violation counts as crossed or attempted according to the finding class of
                    // the flow's outcome.
                    if (flow.outcome().findingClass() == FindingClass.CROSSED) {
                        crossedSessions += sessions;
                    } else {
                        attemptedSessions += sessions;
                    }
                }
                // Every other in-scope verdict counts as indeterminate and still gets a row.
                default -> indeterminateSessions += sessions;
            }

            PreviewSide source = side(flow.source());
            PreviewSide destination = side(flow.destination());

            // Flows whose endpoints map to the same selector share a row. For example, two hosts
            // of one segment talking to the same ASN on TCP 443 with one verdict form one row.
            String key = source.selector() + "|" + destination.selector() + "|" + flow.l4Type() + "|"
                    + flow.port() + "|" + flow.protocol() + "|" + verdict;

            // The first flow of a row seeds its first and last seen, and later flows only widen
            // them.
            Row row = rows.computeIfAbsent(key, k -> {
                Row created = new Row();
                created.source = source;
                created.destination = destination;
                created.l4Type = flow.l4Type();
                created.port = flow.port();
                created.protocol = flow.protocol();
                created.verdict = verdict;
                created.firstSeen = flow.firstSeen();
                created.lastSeen = flow.lastSeen();
                return created;
            });

            row.outcomes[flow.outcome().ordinal()] += sessions;

            // A side without an address adds no host, so a row can show zero hosts.
            if (flow.source().hasAddress()) row.sourceHosts.add(InetAddresses.toAddrString(flow.source().address()));
            if (flow.destination().hasAddress()) row.destinationHosts.add(InetAddresses.toAddrString(flow.destination().address()));

            if (flow.firstSeen().isBefore(row.firstSeen)) row.firstSeen = flow.firstSeen();
            if (flow.lastSeen().isAfter(row.lastSeen)) row.lastSeen = flow.lastSeen();
        }

        List<PreviewRow> result = Lists.newArrayList();
        for (Row row : rows.values()) {
            result.add(new PreviewRow(row.source, row.destination, row.l4Type, row.port, row.protocol, row.verdict,
                    row.outcomes[Outcome.CONNECTED.ordinal()], row.outcomes[Outcome.REJECTED.ordinal()],
                    row.outcomes[Outcome.NO_REPLY.ordinal()], row.outcomes[Outcome.SENT.ordinal()],
                    row.sourceHosts.size(), row.destinationHosts.size(), sample(row.sourceHosts), sample(row.destinationHosts),
                    row.firstSeen, row.lastSeen));
        }

        // Sorted before the cut, so the heaviest rows survive PREVIEW_ROW_LIMIT.
        result.sort(Comparator.comparingLong(PreviewRow::total).reversed());
        if (result.size() > PREVIEW_ROW_LIMIT) {
            // Copied so the Preview does not hold a subList view.
            result = Lists.newArrayList(result.subList(0, PREVIEW_ROW_LIMIT));
            // Cutting rows also suppresses the unused entries.
            truncated = true;
        }

        // Unused entries are only reported when the read was complete.
        List<Integer> unusedAllowed = Lists.newArrayList();
        if (!truncated) {
            // For example, three allowed entries with {0, 2} used give [1].
            for (int i = 0; i < allowed.size(); i++) {
                if (!usedAllowed.contains(i)) unusedAllowed.add(i);
            }
        }

        return new Preview(result, allowedSessions, crossedSessions, attemptedSessions, indeterminateSessions,
                unusedAllowed, truncated);
    }

    /**
     * Returns the first SAMPLE_HOSTS hosts in the collection's iteration order, or fewer when the
     * collection is smaller.
     */
    private static List<String> sample(Collection<String> hosts) {
        List<String> sample = Lists.newArrayList();
        for (String host : hosts) {
            if (sample.size() >= SAMPLE_HOSTS) break;
            sample.add(host);
        }
        return sample;
    }

    /** Turns an observed endpoint into a selector plus a human label for the preview. */
    public static PreviewSide side(Endpoint endpoint) {
        // Precedence is broadcast, segment, unassigned internal, ASN, country, then external. An
        // internal endpoint without a segment never falls through to ASN or country.
        if (endpoint.broadcast()) {
            return new PreviewSide(new PolicyRule.Selector(PolicyRule.SelectorType.BROADCAST, null), BROADCAST_NAME);
        }
        if (endpoint.segment() != null) {
            return new PreviewSide(new PolicyRule.Selector(PolicyRule.SelectorType.SEGMENT,
                    endpoint.segment().uuid().toString()), endpoint.segment().name());
        }
        if (endpoint.internal()) {
            return new PreviewSide(new PolicyRule.Selector(PolicyRule.SelectorType.UNASSIGNED, null), "Unassigned");
        }
        if (endpoint.asn() != null) {
            return new PreviewSide(new PolicyRule.Selector(PolicyRule.SelectorType.ASN, String.valueOf(endpoint.asn())),
                    "AS" + endpoint.asn());
        }
        if (endpoint.countryCode() != null) {
            // The country code is upper-cased for both selector and label, matching the
            // upper-casing of COUNTRY values in sideCondition.
            return new PreviewSide(new PolicyRule.Selector(PolicyRule.SelectorType.COUNTRY, endpoint.countryCode().toUpperCase()),
                    endpoint.countryCode().toUpperCase());
        }
        return new PreviewSide(new PolicyRule.Selector(PolicyRule.SelectorType.EXTERNAL, null), "Internet");
    }

    /**
     * Condition for flows showing that one side of a policy was observed: flows with the selectors
     * on that side, or connected flows with the selectors on the other side. Returns {@code null}
     * when either side cannot be expressed.
     */
    @Nullable
    static String observedCondition(List<PolicyRule.Selector> selectors, String side, String otherSide,
                                    MembershipResolver resolver, Map<String, Object> bindings, boolean stale) {
        // Exact mode keeps rows without an address only where they could really match, so rows
        // that only look plausible do not count as observed.
        String condition = sideCondition(selectors, side, resolver, bindings, stale, true);
        if (condition == null) return null;

        // A connected flow with the selectors on the other side shows this side answered.
        String answered = sideCondition(selectors, otherSide, resolver, bindings, stale, true);
        // Both conditions add to the same bindings map. Their names cannot clash, because the side
        // prefix differs, for example source_selector_0 and destination_selector_0.
        if (answered == null) return null;

        // For example, the source side gives "(S OR (D AND outcome = 'CONNECTED'))", where S is
        // the selectors applied to source columns and D the same selectors applied to destination
        // columns.
        return "(" + condition + " OR (" + answered + " AND outcome = '" + Outcome.CONNECTED.name() + "'))";
    }

    @Nullable
    private static String sideCondition(List<PolicyRule.Selector> selectors, String side,
                                        MembershipResolver resolver, Map<String, Object> bindings, boolean stale) {
        // The non-exact form, used for the preview prefilter, which keeps rows without an address.
        return sideCondition(selectors, side, resolver, bindings, stale, false);
    }

    // Private address space, which never resolves as external on its own.
    private static final List<CIDR> PRIVATE_NETWORKS = List.of(
            CIDR.parse("10.0.0.0/8"), CIDR.parse("172.16.0.0/12"),
            CIDR.parse("192.168.0.0/16"), CIDR.parse("fec0::/10"));

    /**
     * Whether any address inside the range could resolve as external: it overlaps an external
     * segment, or it lies neither inside a non-external segment nor inside the private address space.
     */
    static boolean canBeExternal(CIDR network, Collection<Segment> segments) {
        boolean insideSegment = false;

        for (Segment segment : segments) {
            for (Segment.Member member : segment.members()) {
                if (member.network() == null) continue;

                if (segment.kind() == SegmentKind.EXTERNAL) {
                    if (isWithin(member.network(), network) || isWithin(network, member.network())) {
                        return true;
                    }
                } else if (isWithin(network, member.network())) {
                    insideSegment = true;
                }
            }
        }

        // Containment in a non-external segment only decides once every external segment has been
        // checked.
        if (insideSegment) {
            return false;
        }

        // Only full containment in a private network rules a range out. A range that merely spans
        // one still counts as possibly external.
        return PRIVATE_NETWORKS.stream().noneMatch(privateNetwork -> isWithin(network, privateNetwork));
    }

    private static boolean isWithin(CIDR inner, CIDR outer) {
        return outer.prefix() <= inner.prefix() && outer.contains(inner.address());
    }

    /**
     * Compiles one side of a policy scope into a SQL condition on the stored flows. Returns
     * {@code null} when the side is unconstrained, or when it cannot be expressed while a restamp is
     * pending.
     *
     * <p>With {@code exact}, rows without an address are only kept where they could actually match.
     */
    @Nullable
    private static String sideCondition(List<PolicyRule.Selector> selectors, String side,
                                        MembershipResolver resolver, Map<String, Object> bindings,
                                        boolean stale, boolean exact) {
        // No selectors is no constraint - same meaning as ANY.
        if (selectors.isEmpty()) return null;

        // The conditions of one side are OR-ed together, because selectors on a side are
        // alternatives.
        List<String> conditions = Lists.newArrayList();
        // Gives each selector a unique bind name such as source_selector_0 or source_selector_1.
        // The counter also advances for selectors that add no condition.
        int i = 0;

        for (PolicyRule.Selector selector : selectors) {
            String bind = side + "_selector_" + i++;

            switch (selector.type()) {
                // One ANY selector makes the whole side unconstrained, whatever the other
                // selectors say.
                case ANY -> {
                    return null;
                }
                case INTERNAL -> conditions.add(side + "_internal");
                // Excludes broadcast keys, so EXTERNAL never matches broadcast rows.
                case EXTERNAL -> conditions.add("(NOT " + side + "_internal AND " + side + "_key NOT LIKE 'bc:%')");
                case UNASSIGNED -> {
                    // While a restamp is pending, an UNASSIGNED selector drops the constraint of
                    // the whole side.
                    if (stale) return null;
                    conditions.add("(" + side + "_internal AND " + side + "_segment_id IS NULL)");
                }
                case SEGMENT -> {
                    // Segment selectors are also not used while a restamp is pending.
                    if (stale) return null;

                    // An unknown segment adds no condition. If nothing else on the side does, the
                    // result is FALSE.
                    Segment segment = resolver.segment(UUID.fromString(selector.value()));
                    if (segment != null) {
                        bindings.put(bind, segment.id());
                        conditions.add(side + "_segment_id = :" + bind);
                    }
                }
                case TAG, ASSET -> {
                    // A value that is not a UUID makes UUID.fromString throw
                    // IllegalArgumentException.
                    UUID id = UUID.fromString(selector.value());
                    List<InetAddress> addresses = selector.type() == PolicyRule.SelectorType.TAG
                            ? resolver.addressesOfTag(id) : resolver.addressesOfAsset(id);

                    StringBuilder literal = new StringBuilder("{");
                    for (InetAddress address : addresses) {
                        if (literal.length() > 1) literal.append(",");
                        literal.append(InetAddresses.toAddrString(address));
                    }
                    literal.append("}");

                    bindings.put(bind, literal.toString());
                    // Outside exact mode, internal rows without an address may still belong to the tag.
                    conditions.add(exact ? side + "_address = ANY(:" + bind + "::inet[])"
                            : "(" + side + "_address = ANY(:" + bind + "::inet[]) OR (" + side
                                    + "_address IS NULL AND " + side + "_internal))");
                }
                case ADDRESS -> {
                    CIDR network = CIDR.parse(selector.value());
                    // Bound as the range's string form and cast to inet. <<= is PostgreSQL's
                    // "contained within or equal" operator.
                    bindings.put(bind, network.toString());

                    if (!exact) {
                        // Rows without an address may still fall into the range.
                        conditions.add("(" + side + "_address <<= :" + bind + "::inet OR " + side + "_address IS NULL)");
                    } else if (canBeExternal(network, resolver.segments())) {
                        // External rows without an address may still fall into a range that can be external.
                        conditions.add("(" + side + "_address <<= :" + bind + "::inet OR (" + side
                                + "_address IS NULL AND NOT " + side + "_internal AND " + side
                                + "_key NOT LIKE 'bc:%'))");
                    } else {
                        // The range cannot be external, so rows without an address cannot fall into it.
                        conditions.add(side + "_address <<= :" + bind + "::inet");
                    }
                }
                case ASN -> {
                    // A value that is not numeric makes Long.parseLong throw
                    // NumberFormatException.
                    bindings.put(bind, Long.parseLong(selector.value()));
                    conditions.add(side + "_asn = :" + bind);
                }
                case COUNTRY -> {
                    // Upper-cased so the comparison matches the country codes side() produces.
                    bindings.put(bind, selector.value().toUpperCase());
                    conditions.add(side + "_country_code = :" + bind);
                }
                // Rows whose key starts with "bc:" are the broadcast rows, as in groupCondition.
                case BROADCAST -> conditions.add(side + "_key LIKE 'bc:%'");
                // Any other selector type leaves the side unconstrained.
                default -> { return null; }
            }
        }

        // Nothing usable folded in: nothing matches, not everything.
        if (conditions.isEmpty()) return "FALSE";

        // For example, INTERNAL plus ASN on the source side gives "(source_internal OR source_asn
        // = :source_selector_1)".
        return "(" + String.join(" OR ", conditions) + ")";
    }

}
