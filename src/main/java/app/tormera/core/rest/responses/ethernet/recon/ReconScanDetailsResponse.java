/*
 * Immutable JSON response carrying the full record of one detected scan: identity and type, source
 * and target descriptions, counters, optional enrichment, taps, timestamps, and the matching
 * exclusions. Instances are built with the AutoValue builder, and create fills all 28 properties
 * by position. Seven properties are @Nullable and may be null or unset. Every other reference
 * property must be non-null, and every primitive must be set before build().
 */
package app.tormera.core.rest.responses.ethernet.recon;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class ReconScanDetailsResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    /**
     * type and typeHumanReadable are separate required strings. This class does not derive one
     * from the other, so a caller must keep them consistent.
     */
    @JsonProperty("type")
    public abstract String type();

    @JsonProperty("type_human_readable")
    public abstract String typeHumanReadable();

    @JsonProperty("is_port_scan")
    public abstract boolean isPortScan();

    /**
     * recent and detection_window_minutes are stored as given. Nothing here computes recent from
     * the window or from the timestamps.
     */
    @JsonProperty("recent")
    public abstract boolean recent();

    @JsonProperty("detection_window_minutes")
    public abstract int detectionWindowMinutes();

    /**
     * The four optional source fields may each be null independently of one another. The plain
     * source string further down is required, so it is the one source field always present in the
     * JSON.
     */
    @Nullable
    @JsonProperty("source_address")
    public abstract String sourceAddress();

    @Nullable
    @JsonProperty("source_address_data")
    public abstract L4AddressResponse sourceAddressData();

    @Nullable
    @JsonProperty("source_mac")
    public abstract String sourceMac();

    @Nullable
    @JsonProperty("source_mac_data")
    public abstract EthernetMacAddressResponse sourceMacData();

    @JsonProperty("source")
    public abstract String source();

    /**
     * The target side follows the same pattern: targetAddress and its data may be null, but the
     * target string is required.
     */
    @Nullable
    @JsonProperty("target_address")
    public abstract String targetAddress();

    @Nullable
    @JsonProperty("target_address_data")
    public abstract L4AddressResponse targetAddressData();

    @JsonProperty("target")
    public abstract String target();

    /**
     * host_count and port_count are ints, while the probe and outcome counters below are longs.
     * Nothing here checks that open, closed and unanswered add up to probe_count.
     */
    @JsonProperty("host_count")
    public abstract int hostCount();

    @JsonProperty("port_count")
    public abstract int portCount();

    @JsonProperty("probe_count")
    public abstract long probeCount();

    @JsonProperty("open_count")
    public abstract long openCount();

    @JsonProperty("closed_count")
    public abstract long closedCount();

    @JsonProperty("unanswered_count")
    public abstract long unansweredCount();

    /**
     * Only a flag: this class holds no list of targets, so it reports truncation but does not
     * apply it.
     */
    @JsonProperty("targets_truncated")
    public abstract boolean targetsTruncated();

    @Nullable
    @JsonProperty("enrichment")
    public abstract Map<String, Object> enrichment();

    /**
     * Required list: null throws NullPointerException in the setter, so pass an empty list when
     * there are no taps. matchingExclusions below follows the same rule.
     */
    @JsonProperty("taps")
    public abstract List<ReconScanTapResponse> taps();

    /**
     * Four required timestamps in two pairs, first/last seen and created/updated. Nothing here
     * orders or compares them.
     */
    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    @JsonProperty("created_at")
    public abstract DateTime createdAt();

    @JsonProperty("updated_at")
    public abstract DateTime updatedAt();

    @JsonProperty("matching_exclusions")
    public abstract List<ReconExclusionReferenceResponse> matchingExclusions();


    /**
     * Twenty-eight positional arguments with long runs of the same type. Among the strings, type,
     * typeHumanReadable, sourceAddress, sourceMac, source, targetAddress and target are easy to
     * swap without a compile error. Among the counters, hostCount then portCount (ints) and
     * probeCount, openCount, closedCount, unansweredCount (longs) must follow the signature. For
     * example, passing 4, 20, 80, 5, 60, 15 gives host_count 4, port_count 20, probe_count 80,
     * open_count 5, closed_count 60 and unanswered_count 15.
     */
    public static ReconScanDetailsResponse create(UUID uuid, String type, String typeHumanReadable, boolean isPortScan,
                                                  boolean recent, int detectionWindowMinutes, String sourceAddress,
                                                  L4AddressResponse sourceAddressData, String sourceMac,
                                                  EthernetMacAddressResponse sourceMacData, String source,
                                                  String targetAddress, L4AddressResponse targetAddressData,
                                                  String target, int hostCount, int portCount, long probeCount,
                                                  long openCount, long closedCount, long unansweredCount,
                                                  boolean targetsTruncated, Map<String, Object> enrichment,
                                                  List<ReconScanTapResponse> taps, DateTime firstSeen, DateTime lastSeen,
                                                  DateTime createdAt, DateTime updatedAt,
                                                  List<ReconExclusionReferenceResponse> matchingExclusions) {
        return builder()
                .uuid(uuid)
                .type(type)
                .typeHumanReadable(typeHumanReadable)
                .isPortScan(isPortScan)
                .recent(recent)
                .detectionWindowMinutes(detectionWindowMinutes)
                .sourceAddress(sourceAddress)
                .sourceAddressData(sourceAddressData)
                .sourceMac(sourceMac)
                .sourceMacData(sourceMacData)
                .source(source)
                .targetAddress(targetAddress)
                .targetAddressData(targetAddressData)
                .target(target)
                .hostCount(hostCount)
                .portCount(portCount)
                .probeCount(probeCount)
                .openCount(openCount)
                .closedCount(closedCount)
                .unansweredCount(unansweredCount)
                .targetsTruncated(targetsTruncated)
                .enrichment(enrichment)
                .taps(taps)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .matchingExclusions(matchingExclusions)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_ReconScanDetailsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder uuid(UUID uuid);
        public abstract Builder type(String type);
        public abstract Builder typeHumanReadable(String typeHumanReadable);
        public abstract Builder isPortScan(boolean isPortScan);
        public abstract Builder recent(boolean recent);
        public abstract Builder detectionWindowMinutes(int detectionWindowMinutes);
        public abstract Builder sourceAddress(String sourceAddress);
        public abstract Builder sourceAddressData(L4AddressResponse sourceAddressData);
        public abstract Builder sourceMac(String sourceMac);
        public abstract Builder sourceMacData(EthernetMacAddressResponse sourceMacData);
        public abstract Builder source(String source);
        public abstract Builder targetAddress(String targetAddress);
        public abstract Builder targetAddressData(L4AddressResponse targetAddressData);
        public abstract Builder target(String target);
        public abstract Builder hostCount(int hostCount);
        public abstract Builder portCount(int portCount);
        public abstract Builder probeCount(long probeCount);
        public abstract Builder openCount(long openCount);
        public abstract Builder closedCount(long closedCount);
        public abstract Builder unansweredCount(long unansweredCount);
        public abstract Builder targetsTruncated(boolean targetsTruncated);
        public abstract Builder enrichment(Map<String, Object> enrichment);
        public abstract Builder taps(List<ReconScanTapResponse> taps);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder createdAt(DateTime createdAt);
        public abstract Builder updatedAt(DateTime updatedAt);
        public abstract Builder matchingExclusions(List<ReconExclusionReferenceResponse> matchingExclusions);
        public abstract ReconScanDetailsResponse build();
    }

}
