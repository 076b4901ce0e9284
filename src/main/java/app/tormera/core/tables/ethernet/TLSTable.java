/*
 * Stores TLS session reports sent by taps in the database and derives per-device TLS attributes
 * from them. A report carries base64 DER certificates, keyed by SHA-256 fingerprint, and a list of
 * sessions that point at those certificates by fingerprint. handleReport first stores the
 * certificates, then upserts one tls_sessions row per session, then records JA4 and TLS version
 * attributes for each client MAC. All of it runs in one database transaction. Certificate details
 * collected in the first step feed the chain, SNI and validity checks done while the session rows
 * are bound.
 */
package app.tormera.core.tables.ethernet;

import app.tormera.core.assets.profile.AssetAttributeDimension;
import app.tormera.core.assets.profile.AssetProfileBatch;
import app.tormera.core.ethernet.tls.CertificateDetails;
import app.tormera.core.ethernet.tls.CertificateStore;
import app.tormera.core.ethernet.tls.JA4;
import app.tormera.core.ethernet.tls.TlsChainValidator;
import app.tormera.core.ethernet.tls.TlsHostnameMatcher;
import app.tormera.core.rest.resources.taps.reports.tables.tls.TlsAlertReport;
import app.tormera.core.rest.resources.taps.reports.tables.tls.TlsClientHelloReport;
import app.tormera.core.rest.resources.taps.reports.tables.tls.TlsServerHelloReport;
import app.tormera.core.rest.resources.taps.reports.tables.tls.TlsSessionReport;
import app.tormera.core.rest.resources.taps.reports.tables.tls.TlsSessionsReport;
import app.tormera.core.tables.DataTable;
import app.tormera.core.tables.TablesService;
import app.tormera.core.taps.Tap;
import app.tormera.core.util.MetricNames;
import app.tormera.core.util.Tools;

import com.codahale.metrics.Timer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.BaseEncoding;

import java.sql.Types;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdbi.v3.core.Handle;
import org.jdbi.v3.core.statement.PreparedBatch;
import org.joda.time.DateTime;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Table handler for TLS data; the tables service invokes it per tap report and it keeps no
 * per-report state between calls.
 */
public class TLSTable implements DataTable {

    private static final Logger LOG = LogManager.getLogger(TLSTable.class);

    // Listed ascending, oldest version first.
    private static final List<String> VERSION_ORDER = List.of(
            "SSLv2", "SSLv3", "TLSv1.0", "TLSv1.1", "TLSv1.2", "TLSv1.3");

    private final TablesService tablesService;
    /**
     * Measures the whole of handleReport, including the database transaction, in one timer.
     */
    private final Timer totalReportTimer;
    /**
     * Used both to build the hello and alert JSON trees and to serialize them into strings bound
     * to jsonb columns.
     */
    private final ObjectMapper om;
    /**
     * A single validator instance is reused for every session of every report.
     */
    private final TlsChainValidator chainValidator;

    public TLSTable(TablesService tablesService) {
        this.tablesService = tablesService;
        this.om = new ObjectMapper();
        this.chainValidator = new TlsChainValidator();

        // Registered once per table instance under a shared metric name, so all reports feed the
        // same timer.
        this.totalReportTimer = tablesService.getTormera().getMetrics().timer(
                MetricNames.TLS_TOTAL_REPORT_PROCESSING_TIMER);
    }

    /**
     * Certificates must be written before sessions because the session rows need the
     * CertificateDetails they produce. Since both run inside useTransaction, an exception anywhere
     * rolls back every certificate and session from this report.
     */
    public void handleReport(UUID tapUuid, DateTime timestamp, TlsSessionsReport report) {
        try (Timer.Context ignored = totalReportTimer.time()) {
            tablesService.getTormera().getDatabase().useTransaction(handle -> {
                // Keyed by the fingerprint computed from the DER, not by the key the tap sent.
                Map<String, CertificateDetails> certificates = writeCertificates(handle, timestamp, report);
                writeSessions(handle, tapUuid, report.sessions(), certificates);
            });
        }
    }

    /**
     * Decodes each certificate, stores it through CertificateStore.upsert and returns the
     * resulting details keyed by lowercase hex SHA-256. Entries that fail to decode are skipped,
     * so the returned map can be smaller than the report's certificate map.
     */
    private Map<String, CertificateDetails> writeCertificates(Handle handle,
                                                              DateTime seenAt,
                                                              TlsSessionsReport report) {
        Map<String, CertificateDetails> certificates = Maps.newHashMap();

        for (Map.Entry<String, String> c : report.certificates().entrySet()) {
            byte[] der;
            try {
                // The basic decoder rejects MIME line breaks and URL-safe characters with
                // IllegalArgumentException, which is handled as a skip rather than failing the
                // whole report.
                der = Base64.getDecoder().decode(c.getValue());
            } catch (IllegalArgumentException e) {
                LOG.warn("Skipping certificate [{}] in TLS report: Invalid base64.", c.getKey());
                continue;
            }

            CertificateDetails details = CertificateStore.upsert(handle, der, seenAt);

            // Turns the 32 byte digest into a 64 character lowercase hex string so it compares
            // with the tap's key case-insensitively.
            String fingerprint = BaseEncoding.base16().lowerCase().encode(details.sha256());
            // A mismatch is only logged; the certificate is still kept, but under the computed
            // fingerprint, so sessions referring to the tap's key will not find it in resolveChain
            // and end up with an empty chain.
            if (!fingerprint.equals(c.getKey().toLowerCase())) {
                LOG.warn("Certificate fingerprint mismatch in TLS report. Tap says [{}], DER hashes to [{}].",
                        c.getKey(), fingerprint);
            }

            certificates.put(fingerprint, details);
        }

        return certificates;
    }

    /**
     * Upserts all sessions in one JDBC batch and then updates asset profiles. An empty list
     * returns before any statement is prepared, so asset profiles are not touched either.
     */
    private void writeSessions(Handle handle,
                               UUID tapUuid,
                               List<TlsSessionReport> sessions,
                               Map<String, CertificateDetails> certificates) {
        if (sessions.isEmpty()) {
            return;
        }

        // Conflicts are resolved on (tap_uuid, tcp_session_key). The uuid, MACs, addresses, ports
        // and established_at are only written on insert, because the update list leaves them out.
        // The WHERE clause skips the update unless the incoming row is at least as recent and some
        // column actually differs, so identical repeat reports do not bump updated_at.
        PreparedBatch batch = handle.prepareBatch("INSERT INTO tls_sessions(" +
                "uuid, tap_uuid, tcp_session_key, " +
                "source_mac, destination_mac, " +
                "source_address, source_port, destination_address, destination_port, " +
                "connection_status, bytes_count, " +
                "server_name, version, client_max_version, cipher_suite, alpn_selected, " +
                "session_resumed, hello_retry_request, encrypted_client_hello, client_certificate_requested, " +
                "client_change_cipher_spec, server_change_cipher_spec, " +
                "client_app_data_records, client_app_data_bytes, server_app_data_records, server_app_data_bytes, " +
                "client_hello, server_hello, alerts, " +
                "server_leaf_sha256, server_chain_sha256, client_leaf_sha256, client_chain_sha256, " +
                "server_leaf_self_signed, server_chain_length, " +
                "sni_matches_certificate, leaf_valid_at_handshake, chain_trusted, chain_trust_error, " +
                "ja4, " +
                "established_at, terminated_at, most_recent_segment_time, updated_at, created_at" +
                ") VALUES(" +
                ":uuid, :tap_uuid, :tcp_session_key, " +
                ":source_mac, :destination_mac, " +
                ":source_address::inet, :source_port, :destination_address::inet, :destination_port, " +
                ":connection_status, :bytes_count, " +
                ":server_name, :version, :client_max_version, :cipher_suite, :alpn_selected, " +
                ":session_resumed, :hello_retry_request, :encrypted_client_hello, :client_certificate_requested, " +
                ":client_change_cipher_spec, :server_change_cipher_spec, " +
                ":client_app_data_records, :client_app_data_bytes, :server_app_data_records, :server_app_data_bytes, " +
                ":client_hello::jsonb, :server_hello::jsonb, :alerts::jsonb, " +
                ":server_leaf_sha256, :server_chain_sha256, :client_leaf_sha256, :client_chain_sha256, " +
                ":server_leaf_self_signed, :server_chain_length, " +
                ":sni_matches_certificate, :leaf_valid_at_handshake, :chain_trusted, :chain_trust_error, " +
                ":ja4, " +
                ":established_at, :terminated_at, :most_recent_segment_time, NOW(), NOW()" +
                ") ON CONFLICT (tap_uuid, tcp_session_key) DO UPDATE SET " +
                "connection_status = EXCLUDED.connection_status, " +
                "bytes_count = EXCLUDED.bytes_count, " +
                "server_name = EXCLUDED.server_name, " +
                "version = EXCLUDED.version, " +
                "client_max_version = EXCLUDED.client_max_version, " +
                "cipher_suite = EXCLUDED.cipher_suite, " +
                "alpn_selected = EXCLUDED.alpn_selected, " +
                "session_resumed = EXCLUDED.session_resumed, " +
                "hello_retry_request = EXCLUDED.hello_retry_request, " +
                "encrypted_client_hello = EXCLUDED.encrypted_client_hello, " +
                "client_certificate_requested = EXCLUDED.client_certificate_requested, " +
                "client_change_cipher_spec = EXCLUDED.client_change_cipher_spec, " +
                "server_change_cipher_spec = EXCLUDED.server_change_cipher_spec, " +
                "client_app_data_records = EXCLUDED.client_app_data_records, " +
                "client_app_data_bytes = EXCLUDED.client_app_data_bytes, " +
                "server_app_data_records = EXCLUDED.server_app_data_records, " +
                "server_app_data_bytes = EXCLUDED.server_app_data_bytes, " +
                "client_hello = EXCLUDED.client_hello, " +
                "server_hello = EXCLUDED.server_hello, " +
                "alerts = EXCLUDED.alerts, " +
                "server_leaf_sha256 = EXCLUDED.server_leaf_sha256, " +
                "server_chain_sha256 = EXCLUDED.server_chain_sha256, " +
                "client_leaf_sha256 = EXCLUDED.client_leaf_sha256, " +
                "client_chain_sha256 = EXCLUDED.client_chain_sha256, " +
                "server_leaf_self_signed = EXCLUDED.server_leaf_self_signed, " +
                "server_chain_length = EXCLUDED.server_chain_length, " +
                "sni_matches_certificate = EXCLUDED.sni_matches_certificate, " +
                "leaf_valid_at_handshake = EXCLUDED.leaf_valid_at_handshake, " +
                "chain_trusted = EXCLUDED.chain_trusted, " +
                "chain_trust_error = EXCLUDED.chain_trust_error, " +
                "ja4 = EXCLUDED.ja4, " +
                "terminated_at = EXCLUDED.terminated_at, " +
                "most_recent_segment_time = EXCLUDED.most_recent_segment_time, " +
                "updated_at = NOW() " +
                // Never let an out-of-order older segment overwrite a newer one.
                "WHERE EXCLUDED.most_recent_segment_time >= tls_sessions.most_recent_segment_time " +
                "AND (tls_sessions.connection_status, tls_sessions.bytes_count, " +
                "     tls_sessions.server_name, tls_sessions.version, tls_sessions.client_max_version, " +
                "     tls_sessions.cipher_suite, tls_sessions.alpn_selected, " +
                "     tls_sessions.session_resumed, tls_sessions.hello_retry_request, " +
                "     tls_sessions.encrypted_client_hello, tls_sessions.client_certificate_requested, " +
                "     tls_sessions.client_change_cipher_spec, tls_sessions.server_change_cipher_spec, " +
                "     tls_sessions.client_app_data_records, tls_sessions.client_app_data_bytes, " +
                "     tls_sessions.server_app_data_records, tls_sessions.server_app_data_bytes, " +
                "     tls_sessions.client_hello, tls_sessions.server_hello, tls_sessions.alerts, " +
                "     tls_sessions.server_leaf_sha256, tls_sessions.server_chain_sha256, " +
                "     tls_sessions.client_leaf_sha256, tls_sessions.client_chain_sha256, " +
                "     tls_sessions.server_leaf_self_signed, tls_sessions.server_chain_length, " +
                "     tls_sessions.sni_matches_certificate, tls_sessions.leaf_valid_at_handshake, " +
                "     tls_sessions.chain_trusted, tls_sessions.chain_trust_error, tls_sessions.ja4, " +
                "     tls_sessions.terminated_at, tls_sessions.most_recent_segment_time) IS DISTINCT FROM " +
                "    (EXCLUDED.connection_status, EXCLUDED.bytes_count, " +
                "     EXCLUDED.server_name, EXCLUDED.version, EXCLUDED.client_max_version, " +
                "     EXCLUDED.cipher_suite, EXCLUDED.alpn_selected, " +
                "     EXCLUDED.session_resumed, EXCLUDED.hello_retry_request, " +
                "     EXCLUDED.encrypted_client_hello, EXCLUDED.client_certificate_requested, " +
                "     EXCLUDED.client_change_cipher_spec, EXCLUDED.server_change_cipher_spec, " +
                "     EXCLUDED.client_app_data_records, EXCLUDED.client_app_data_bytes, " +
                "     EXCLUDED.server_app_data_records, EXCLUDED.server_app_data_bytes, " +
                "     EXCLUDED.client_hello, EXCLUDED.server_hello, EXCLUDED.alerts, " +
                "     EXCLUDED.server_leaf_sha256, EXCLUDED.server_chain_sha256, " +
                "     EXCLUDED.client_leaf_sha256, EXCLUDED.client_chain_sha256, " +
                "     EXCLUDED.server_leaf_self_signed, EXCLUDED.server_chain_length, " +
                "     EXCLUDED.sni_matches_certificate, EXCLUDED.leaf_valid_at_handshake, " +
                "     EXCLUDED.chain_trusted, EXCLUDED.chain_trust_error, EXCLUDED.ja4, " +
                "     EXCLUDED.terminated_at, EXCLUDED.most_recent_segment_time)");

        // One batch row is added per session, and rows are only sent to the database by execute
        // after the loop.
        for (TlsSessionReport session : sessions) {
            // The key is built from the establish time and the address and port 4-tuple, so later
            // reports of the same connection from the same tap hit the same row and update it.
            String tcpSessionKey = Tools.buildL4Key(session.establishedAt(),
                    session.sourceAddress(), session.destinationAddress(),
                    session.sourcePort(), session.destinationPort());

            // bindSession binds the columns that may change over the session's life. The identity
            // columns are bound here, and add() closes the row. A fresh random uuid is bound every
            // time but only lands in the table on first insert.
            bindSession(batch, session, certificates)
                    .bind("uuid", UUID.randomUUID())
                    .bind("tap_uuid", tapUuid)
                    .bind("tcp_session_key", tcpSessionKey)
                    .bind("source_mac", session.sourceMac())
                    .bind("destination_mac", session.destinationMac())
                    .bind("source_address", session.sourceAddress())
                    .bind("source_port", session.sourcePort())
                    .bind("destination_address", session.destinationAddress())
                    .bind("destination_port", session.destinationPort())
                    .bind("established_at", session.establishedAt())
                    .add();
        }

        // Asset profiles are written after the batch, on the same handle, so they commit or roll
        // back together with the sessions.
        batch.execute();

        writeAssetProfiles(handle, tapUuid, sessions);
    }

    /**
     * Builds one AssetProfileBatch for the reporting tap, adds attributes keyed by each session's
     * source MAC and flushes them. A tap UUID the tap manager does not know produces no
     * attributes.
     */
    private void writeAssetProfiles(Handle handle, UUID tapUuid, List<TlsSessionReport> sessions) {
       Optional<Tap> tap = tablesService.getTormera().getTapManager().findTap(tapUuid);
        if(tap.isEmpty()) {
            return;
        }

        AssetProfileBatch profile = new AssetProfileBatch(tap.get());
        for (TlsSessionReport session : sessions) {
            // Sessions without a most recent segment time fall back to their establish time, so
            // every attribute gets a timestamp.
            DateTime timestamp = session.mostRecentSegmentTime() != null
                    ? session.mostRecentSegmentTime() : session.establishedAt();

            // JA4 is only recorded when a client hello was captured; for example, a session seen
            // mid-stream with no handshake adds nothing here.
            if (session.clientHello() != null) {
                profile.attribute(
                    session.sourceMac(),
                    AssetAttributeDimension.JA4,
                    JA4.calculate(session.clientHello()),
                    timestamp
                );
            }

            // The negotiated version comes from the server hello, and both the hello and its
            // version must be present.
            if (session.serverHello() != null && session.serverHello().version() != null) {
                profile.attribute(
                    session.sourceMac(),
                    AssetAttributeDimension.TLS_VERSION,
                    session.serverHello().version(),
                    timestamp
                );
            }
        }

        // Sends the accumulated attributes through the transaction's handle.
        profile.flush(handle);
    }

    /**
     * Binds every updatable column of one session and returns the batch so the caller can chain
     * the identity bindings. Certificate checks only run against the server chain; the client
     * chain is stored only as hashes.
     */
    private PreparedBatch bindSession(PreparedBatch batch,
                                      TlsSessionReport s,
                                      Map<String, CertificateDetails> certificates) {
        TlsClientHelloReport ch = s.clientHello();
        // SNI comes from the client hello; with no client hello the server name and everything
        // derived from it stay null.
        String serverName = ch == null ? null : ch.serverName();

        List<CertificateDetails> serverChain = resolveChain(s.serverChainSha256(), certificates);
        // The first fingerprint in the chain list is treated as the leaf certificate.
        CertificateDetails leaf = serverChain.isEmpty() ? null : serverChain.get(0);

        // These three stay null, not false, when there is no parsed leaf. That keeps "not checked"
        // distinct from a failed check in the database.
        Boolean sniMatches = null;
        Boolean leafValid = null;
        Boolean leafSelfSigned = null;
        if (leaf != null && leaf.parsed()) {
            leafSelfSigned = leaf.selfSigned();
            // Bounds are inclusive: with notBefore at 10:00, notAfter at 12:00 and a handshake at
            // exactly 12:00, neither test trips and the leaf counts as valid.
            leafValid = !leaf.notBefore().isAfter(s.establishedAt())
                    && !leaf.notAfter().isBefore(s.establishedAt());
            // Without SNI there is nothing to match, so sni_matches_certificate stays null even
            // with a parsed leaf.
            if (serverName != null) {
                sniMatches = TlsHostnameMatcher.matches(serverName, leaf);
            }
        }

        // Called even for an empty chain, so trusted and error always come from the validator's
        // result.
        TlsChainValidator.Result trust = chainValidator.validate(serverChain);

        // The server hello fields fall back to null when the server hello is missing, except
        // session_resumed, which falls back to false. encrypted_client_hello likewise becomes
        // false without a client hello. Empty alert and chain lists become SQL NULL rather than
        // empty values.
        return batch
                .bind("connection_status", s.connectionStatus())
                .bind("bytes_count", s.bytesCount())
                .bind("server_name", serverName)
                .bind("version", s.serverHello() == null ? null : s.serverHello().version())
                .bind("client_max_version", clientMaxVersion(ch))
                .bind("cipher_suite", s.serverHello() == null ? null : s.serverHello().cipherSuite())
                .bind("alpn_selected", s.serverHello() == null ? null : s.serverHello().alpn())
                .bind("session_resumed", s.serverHello() != null && s.serverHello().sessionResumed())
                .bind("hello_retry_request", s.helloRetryRequest())
                .bind("encrypted_client_hello", ch != null && ch.encryptedClientHello())
                .bind("client_certificate_requested", s.clientCertificateRequested())
                .bind("client_change_cipher_spec", s.clientChangeCipherSpec())
                .bind("server_change_cipher_spec", s.serverChangeCipherSpec())
                .bind("client_app_data_records", s.clientApplicationDataRecords())
                .bind("client_app_data_bytes", s.clientApplicationDataBytes())
                .bind("server_app_data_records", s.serverApplicationDataRecords())
                .bind("server_app_data_bytes", s.serverApplicationDataBytes())
                .bind("client_hello", ch == null ? null : om.writeValueAsString(clientHelloJson(ch)))
                .bind("server_hello", s.serverHello() == null ? null : om.writeValueAsString(serverHelloJson(s.serverHello())))
                .bind("alerts", s.alerts().isEmpty() ? null : om.writeValueAsString(alertsJson(s.alerts())))
                .bind("server_leaf_sha256", leafHash(s.serverChainSha256()))
                .bindBySqlType("server_chain_sha256", chainHashes(s.serverChainSha256()), Types.ARRAY)
                .bind("client_leaf_sha256", leafHash(s.clientChainSha256()))
                .bindBySqlType("client_chain_sha256", chainHashes(s.clientChainSha256()), Types.ARRAY)
                .bind("server_leaf_self_signed", leafSelfSigned)
                .bind("server_chain_length", serverChain.isEmpty() ? null : (short) serverChain.size())
                .bind("sni_matches_certificate", sniMatches)
                .bind("leaf_valid_at_handshake", leafValid)
                .bind("chain_trusted", trust.trusted())
                .bind("chain_trust_error", trust.error())
                .bind("ja4", JA4.calculate(ch))
                .bind("terminated_at", s.terminatedAt())
                .bind("most_recent_segment_time", s.mostRecentSegmentTime());
    }

    /**
     * Copies the client hello into a flat JSON object with snake_case keys. List fields become
     * arrays in the order the report gives them.
     */
    private ObjectNode clientHelloJson(TlsClientHelloReport ch) {
        ObjectNode node = om.createObjectNode();
        node.put("record_version", ch.recordVersion());
        node.put("legacy_version", ch.legacyVersion());
        putStrings(node.putArray("supported_versions"), ch.supportedVersions());
        putInts(node.putArray("cipher_suites"), ch.cipherSuites());
        putInts(node.putArray("extensions"), ch.extensions());
        putInts(node.putArray("supported_groups"), ch.supportedGroups());
        putInts(node.putArray("ec_point_formats"), ch.ecPointFormats());
        putInts(node.putArray("signature_algorithms"), ch.signatureAlgorithms());
        putStrings(node.putArray("alpn"), ch.alpn());
        node.put("session_id_present", ch.sessionIdPresent());
        node.put("offers_session_ticket", ch.offersSessionTicket());
        node.put("offers_pre_shared_key", ch.offersPreSharedKey());
        return node;
    }

    /**
     * Only the server hello fields not already stored in their own columns go into this JSON;
     * version, cipher suite, ALPN and resumption have dedicated columns.
     */
    private ObjectNode serverHelloJson(TlsServerHelloReport sh) {
        ObjectNode node = om.createObjectNode();
        node.put("record_version", sh.recordVersion());
        node.put("legacy_version", sh.legacyVersion());
        node.put("compression_method", sh.compressionMethod());
        putInts(node.putArray("extensions"), sh.extensions());
        return node;
    }

    /**
     * Produces one object per alert, in report order.
     */
    private ArrayNode alertsJson(List<TlsAlertReport> alerts) {
        ArrayNode array = om.createArrayNode();
        for (TlsAlertReport alert : alerts) {
            ObjectNode node = array.addObject();
            node.put("direction", alert.direction());
            node.put("level", alert.level());
            node.put("description", alert.description());
            node.put("description_name", alert.descriptionName());
            node.put("encrypted", alert.encrypted());
        }
        return array;
    }

    /**
     * Appends each value in order to the given array node.
     */
    private static void putStrings(ArrayNode array, List<String> values) {
        values.forEach(array::add);
    }

    /**
     * Appends each value in order as a JSON number.
     */
    private static void putInts(ArrayNode array, List<Integer> values) {
        values.forEach(array::add);
    }

    /**
     * Maps fingerprints to stored certificate details in chain order. If any fingerprint is
     * missing the whole chain is dropped: for hashes [a, b] where only a was shipped, the result
     * is empty, not [a].
     */
    private static List<CertificateDetails> resolveChain(List<String> hashes,
                                                         Map<String, CertificateDetails> certificates) {
        List<CertificateDetails> chain = Lists.newArrayList();
        for (String hash : hashes) {
            // Lowercased to match the keys produced by writeCertificates.
            CertificateDetails details = certificates.get(hash.toLowerCase());
            if (details == null) {
                LOG.warn("TLS report references certificate [{}] that it did not ship.", hash);
                return List.of();
            }
            chain.add(details);
        }
        return chain;
    }

    /**
     * Decodes the first fingerprint into raw digest bytes, or returns null for an empty list. The
     * lowercase base16 decoder rejects uppercase input, hence toLowerCase. Non-hex input makes it
     * throw, which aborts the report's transaction.
     */
    private static byte[] leafHash(List<String> hashes) {
        return hashes.isEmpty() ? null : BaseEncoding.base16().lowerCase().decode(hashes.get(0).toLowerCase());
    }

    /**
     * Returns one decoded digest per fingerprint, in chain order, for binding as an SQL array. An
     * empty list gives null so the column stays NULL.
     */
    private static byte[][] chainHashes(List<String> hashes) {
        if (hashes.isEmpty()) {
            return null;
        }

        byte[][] result = new byte[hashes.size()][];
        for (int i = 0; i < hashes.size(); i++) {
            result[i] = BaseEncoding.base16().lowerCase().decode(hashes.get(i).toLowerCase());
        }
        return result;
    }

    /**
     * Takes the higher of the legacy version and every supported_versions entry. With legacy
     * "TLSv1.2" and supported ["TLSv1.3", "TLSv1.2"], TLSv1.3 at index 5 beats 4 and is returned.
     * Unknown entries score -1 and never replace a known maximum.
     */
    private static String clientMaxVersion(TlsClientHelloReport ch) {
        if (ch == null) {
            return null;
        }

        String max = ch.legacyVersion();
        for (String v : ch.supportedVersions()) {
            if (VERSION_ORDER.indexOf(v) > VERSION_ORDER.indexOf(max)) {
                max = v;
            }
        }
        return max;
    }

    /**
     * This method deletes nothing, so tls_sessions rows are not pruned by this class.
     */
    @Override
    public void retentionClean() {
        // No-op.
    }

}
