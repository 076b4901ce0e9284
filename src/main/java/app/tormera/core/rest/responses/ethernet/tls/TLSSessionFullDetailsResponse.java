/*
 * Immutable aggregate for a single TLS session in full. It combines the TLSSessionDetailsResponse
 * summary with the parsed hellos, alerts, certificate chains and per-direction counters, all
 * serialized by Jackson under the given names. Instances come only from the AutoValue builder. Its
 * build() fails until the session, the three lists and every primitive counter and flag are set.
 */
package app.tormera.core.rest.responses.ethernet.tls;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

import jakarta.annotation.Nullable;

import java.util.List;

@AutoValue
public abstract class TLSSessionFullDetailsResponse {

    @JsonProperty("session") public abstract TLSSessionDetailsResponse session();

    /**
     * Either hello may be null. With Jackson's default inclusion, the field is then written as
     * null instead of being dropped.
     */
    @Nullable @JsonProperty("client_hello") public abstract TLSClientHelloResponse clientHello();
    @Nullable @JsonProperty("server_hello") public abstract TLSServerHelloResponse serverHello();

    /**
     * All three lists are required; an empty list means no alerts or no chain certificates were
     * recorded.
     */
    @JsonProperty("alerts") public abstract List<TLSAlertResponse> alerts();
    @JsonProperty("server_chain") public abstract List<TLSChainCertificateResponse> serverChain();
    @JsonProperty("client_chain") public abstract List<TLSChainCertificateResponse> clientChain();

    @JsonProperty("client_change_cipher_spec") public abstract boolean clientChangeCipherSpec();
    @JsonProperty("server_change_cipher_spec") public abstract boolean serverChangeCipherSpec();
    /**
     * Record and byte counts are separate longs per direction, so any average is left to the
     * reader; for example, 4 records and 6000 bytes gives 1500 bytes per record.
     */
    @JsonProperty("client_app_data_records") public abstract long clientAppDataRecords();
    @JsonProperty("client_app_data_bytes") public abstract long clientAppDataBytes();
    @JsonProperty("server_app_data_records") public abstract long serverAppDataRecords();
    @JsonProperty("server_app_data_bytes") public abstract long serverAppDataBytes();

    public static Builder builder() {
        return new AutoValue_TLSSessionFullDetailsResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder session(TLSSessionDetailsResponse value);
        public abstract Builder clientHello(TLSClientHelloResponse value);
        public abstract Builder serverHello(TLSServerHelloResponse value);
        public abstract Builder alerts(List<TLSAlertResponse> value);
        public abstract Builder serverChain(List<TLSChainCertificateResponse> value);
        public abstract Builder clientChain(List<TLSChainCertificateResponse> value);
        public abstract Builder clientChangeCipherSpec(boolean value);
        public abstract Builder serverChangeCipherSpec(boolean value);
        public abstract Builder clientAppDataRecords(long value);
        public abstract Builder clientAppDataBytes(long value);
        public abstract Builder serverAppDataRecords(long value);
        public abstract Builder serverAppDataBytes(long value);
        public abstract TLSSessionFullDetailsResponse build();

    }

}
