/*
 * Immutable JSON view of one DNS spoofing finding, built with AutoValue and written by Jackson
 * under the snake_case key on each accessor. Callers pass every value to create, which forwards
 * each one in order to a fresh builder and calls build. The generated AutoValue_ class holds the
 * values and supplies equals, hashCode and toString. Each raw string (serverAddress, spooferMac,
 * ownerMac) travels with an optional enriched object, and the finding nests lists of
 * SpoofingTapResponse and SpoofingExclusionReferenceResponse. No field is computed here: counts,
 * flags and timestamps arrive already computed from the caller.
 */
package app.tormera.core.rest.responses.ethernet.spoofing;

import app.tormera.core.rest.responses.ethernet.EthernetMacAddressResponse;
import app.tormera.core.rest.responses.ethernet.L4AddressResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

@AutoValue
public abstract class DnsSpoofingFindingResponse {

    @JsonProperty("uuid")
    public abstract UUID uuid();

    @JsonProperty("server_address")
    public abstract String serverAddress();

    /**
     * The three *Data companions are the only nullable properties in this class. The plain string
     * beside each one is still required, so a caller without enrichment passes null here but must
     * still supply the raw address or MAC.
     */
    @Nullable
    @JsonProperty("server_address_data")
    public abstract L4AddressResponse serverAddressData();

    @JsonProperty("spoofer_mac")
    public abstract String spooferMac();

    @Nullable
    @JsonProperty("spoofer_mac_data")
    public abstract EthernetMacAddressResponse spooferMacData();

    @JsonProperty("owner_mac")
    public abstract String ownerMac();

    @Nullable
    @JsonProperty("owner_mac_data")
    public abstract EthernetMacAddressResponse ownerMacData();

    /**
     * The three packet counters are long, while nameCount and victimCount are int. Changing a type
     * means editing the accessor, the create parameter and the builder setter together, or
     * AutoValue will not compile the class.
     */
    @JsonProperty("forged_count")
    public abstract long forgedCount();

    @JsonProperty("won_count")
    public abstract long wonCount();

    @JsonProperty("unanswered_count")
    public abstract long unansweredCount();

    @JsonProperty("names")
    public abstract List<String> names();

    /**
     * nameCount is supplied separately from names, and nothing here checks it against
     * names.size(). A response with nameCount 40 and a names list of 10 builds without error.
     */
    @JsonProperty("name_count")
    public abstract int nameCount();

    @JsonProperty("answers")
    public abstract List<String> answers();

    @JsonProperty("victim_count")
    public abstract int victimCount();

    /**
     * recent is taken as given; this class does not derive it from windowMinutes or lastSeen, so
     * any agreement between the three rests on the caller.
     */
    @JsonProperty("recent")
    public abstract boolean recent();

    @JsonProperty("window_minutes")
    public abstract int windowMinutes();

    @JsonProperty("taps")
    public abstract List<SpoofingTapResponse> taps();

    @JsonProperty("exclusions")
    public abstract List<SpoofingExclusionReferenceResponse> exclusions();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    /**
     * Positional factory whose arguments map one-to-one onto builder setters. Adding a property
     * needs a new parameter here, a new setter below and a new chained call; otherwise build fails
     * on the unset property. The runs of same-typed parameters (three Strings, three longs, two
     * DateTimes) compile even when swapped, so argument order must match exactly.
     */
    public static DnsSpoofingFindingResponse create(final UUID uuid,
                                                    final String serverAddress,
                                                    final L4AddressResponse serverAddressData,
                                                    final String spooferMac,
                                                    final EthernetMacAddressResponse spooferMacData,
                                                    final String ownerMac,
                                                    final EthernetMacAddressResponse ownerMacData,
                                                    final long forgedCount,
                                                    final long wonCount,
                                                    final long unansweredCount,
                                                    final List<String> names,
                                                    final int nameCount,
                                                    final List<String> answers,
                                                    final int victimCount,
                                                    final boolean recent,
                                                    final int windowMinutes,
                                                    final List<SpoofingTapResponse> taps,
                                                    final List<SpoofingExclusionReferenceResponse> exclusions,
                                                    final DateTime firstSeen,
                                                    final DateTime lastSeen) {
        return builder()
                .uuid(uuid)
                .serverAddress(serverAddress)
                .serverAddressData(serverAddressData)
                .spooferMac(spooferMac)
                .spooferMacData(spooferMacData)
                .ownerMac(ownerMac)
                .ownerMacData(ownerMacData)
                .forgedCount(forgedCount)
                .wonCount(wonCount)
                .unansweredCount(unansweredCount)
                .names(names)
                .nameCount(nameCount)
                .answers(answers)
                .victimCount(victimCount)
                .recent(recent)
                .windowMinutes(windowMinutes)
                .taps(taps)
                .exclusions(exclusions)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_DnsSpoofingFindingResponse.Builder();
    }

    /**
     * Setter names must match the accessor names exactly, because AutoValue pairs them by name and
     * rejects the class at compile time if one is missing or misspelled.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder uuid(UUID uuid);

        public abstract Builder serverAddress(String serverAddress);

        public abstract Builder serverAddressData(L4AddressResponse serverAddressData);

        public abstract Builder spooferMac(String spooferMac);

        public abstract Builder spooferMacData(EthernetMacAddressResponse spooferMacData);

        public abstract Builder ownerMac(String ownerMac);

        public abstract Builder ownerMacData(EthernetMacAddressResponse ownerMacData);

        public abstract Builder forgedCount(long forgedCount);

        public abstract Builder wonCount(long wonCount);

        public abstract Builder unansweredCount(long unansweredCount);

        public abstract Builder names(List<String> names);

        public abstract Builder nameCount(int nameCount);

        public abstract Builder answers(List<String> answers);

        public abstract Builder victimCount(int victimCount);

        public abstract Builder recent(boolean recent);

        public abstract Builder windowMinutes(int windowMinutes);

        public abstract Builder taps(List<SpoofingTapResponse> taps);

        public abstract Builder exclusions(List<SpoofingExclusionReferenceResponse> exclusions);

        public abstract Builder firstSeen(DateTime firstSeen);

        public abstract Builder lastSeen(DateTime lastSeen);

        public abstract DnsSpoofingFindingResponse build();
    }
}
