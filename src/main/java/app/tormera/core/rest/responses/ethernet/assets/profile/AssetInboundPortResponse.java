/*
 * Describes one inbound port of an asset as a JSON object. It carries the transport and port
 * number, session and byte counts, and first and last seen times, plus a per-protocol breakdown
 * made of AssetInboundPortProtocolResponse entries. Instances are collected in the ports list of
 * AssetInboundPortsResponse, and create fills every builder property in one pass.
 */
package app.tormera.core.rest.responses.ethernet.assets.profile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import java.util.List;

import org.joda.time.DateTime;

@AutoValue
public abstract class AssetInboundPortResponse {

    /**
     * value is stored as its own string beside transport and port; nothing here derives it from
     * them or checks it against them.
     */
    @JsonProperty("value")
    public abstract String value();

    @JsonProperty("transport")
    public abstract String transport();

    /**
     * Held as an int and serialized as a plain JSON number; no port range check is applied here.
     */
    @JsonProperty("port")
    public abstract int port();

    @JsonProperty("count")
    public abstract long count();

    @JsonProperty("bytes")
    public abstract long bytes();

    @JsonProperty("first_seen")
    public abstract DateTime firstSeen();

    @JsonProperty("last_seen")
    public abstract DateTime lastSeen();

    @JsonProperty("protocols")
    public abstract List<AssetInboundPortProtocolResponse> protocols();

    /**
     * Every property is non-nullable, so a null for any object argument, protocols included, makes
     * the generated builder throw; a port with no protocol data needs an empty list.
     */
    public static AssetInboundPortResponse create(String value,
                                                  String transport,
                                                  int port,
                                                  long count,
                                                  long bytes,
                                                  DateTime firstSeen,
                                                  DateTime lastSeen,
                                                  List<AssetInboundPortProtocolResponse> protocols) {
        return builder()
                .value(value)
                .transport(transport)
                .port(port)
                .count(count)
                .bytes(bytes)
                .firstSeen(firstSeen)
                .lastSeen(lastSeen)
                .protocols(protocols)
                .build();
    }

    public static Builder builder() {
        return new AutoValue_AssetInboundPortResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder value(String value);
        public abstract Builder transport(String transport);
        public abstract Builder port(int port);
        public abstract Builder count(long count);
        public abstract Builder bytes(long bytes);
        public abstract Builder firstSeen(DateTime firstSeen);
        public abstract Builder lastSeen(DateTime lastSeen);
        public abstract Builder protocols(List<AssetInboundPortProtocolResponse> protocols);
        public abstract AssetInboundPortResponse build();
    }

}
