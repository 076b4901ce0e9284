-- Traffic tables. The taps (sensors) of the full program fill them; nothing in this program writes
-- them, except the retention delete of name_resolution_responses and the TLS report handler
-- (TLSTable with CertificateStore, not in the build). Rows inserted with SQL stand in for the taps.
--
-- No row carries an organization or tenant: every row names the tap that saw it (tap_uuid), and
-- readers select the tenant's taps (taps.organization_id, taps.tenant_id) and filter with tap_uuid
-- IN (...). Addresses are inet (compared with =, <<, <<=, ::inet and read back with host()), MACs
-- are upper-case text ('AA:BB:CC:DD:EE:FF'), times are timestamptz with millisecond precision, as
-- the taps write them and as the node reads them back through Joda time (a detector that resumes
-- after a stored time then never reads a row twice).

-- TCP and UDP sessions, one row a session and tap, updated with every tap report.
-- Read by: topology (Topology: links, geo flows, live sessions, rankings, statistics; dashboards
-- through it), segmentation (SegmentationEngine: chunks by created_at, carry-over of open sessions,
-- oldest session), beacons (BeaconDetector L4 candidates and connections, SOCKS tunnels joined by
-- session_key; Beacons destination connections), recon (ReconDetector probes, enrichment,
-- fingerprinting by the SYN columns), ICMP (IcmpDetector TCP TTL ramps).
-- session_key: the establishment time in epoch milliseconds and the 4-tuple, for example
-- '1767225600000-10.0.0.5-51234-93.184.215.14-443'; tls_sessions.tcp_session_key and
-- socks_tunnels.tcp_session_key hold the same key of a TCP session, and the beacon detector joins
-- them on (tap_uuid, session_key, l4_type = 'TCP'). l4_type: 'TCP' or 'UDP'. state: the tap's
-- session state, e.g. 'SYNSENT', 'ESTABLISHED', 'REFUSED', 'CLOSED', 'CLOSEDNODE', 'CLOSEDFIN',
-- 'CLOSEDRST', 'CLOSEDTIMEOUT', 'CLOSEDTIMEOUTNODE'. tags: JSON array of protocol names, e.g.
-- ["TLS", "HTTP"]. tcp_syn_options: JSON array of TCP option kinds of the SYN, e.g. [2,4,8,1,3].
-- ip_ttl, ip_tos, ip_df and ip_id are the IP header fields of the client's SYN (ip_id NULL for
-- IPv6).
CREATE TABLE IF NOT EXISTS l4_sessions (
    id BIGSERIAL PRIMARY KEY,
    session_key TEXT NOT NULL,
    tap_uuid UUID NOT NULL,
    l4_type TEXT NOT NULL,
    state TEXT,
    source_mac TEXT,
    source_address INET NOT NULL,
    source_port INTEGER NOT NULL,
    source_address_is_site_local BOOLEAN NOT NULL DEFAULT FALSE,
    source_address_is_loopback BOOLEAN NOT NULL DEFAULT FALSE,
    source_address_is_multicast BOOLEAN NOT NULL DEFAULT FALSE,
    source_address_geo_asn_number INTEGER,
    source_address_geo_asn_name TEXT,
    source_address_geo_asn_domain TEXT,
    source_address_geo_country_code TEXT,
    source_address_geo_city TEXT,
    source_address_geo_latitude DOUBLE PRECISION,
    source_address_geo_longitude DOUBLE PRECISION,
    destination_mac TEXT,
    destination_address INET NOT NULL,
    destination_port INTEGER NOT NULL,
    destination_address_is_site_local BOOLEAN NOT NULL DEFAULT FALSE,
    destination_address_is_loopback BOOLEAN NOT NULL DEFAULT FALSE,
    destination_address_is_multicast BOOLEAN NOT NULL DEFAULT FALSE,
    destination_address_geo_asn_number INTEGER,
    destination_address_geo_asn_name TEXT,
    destination_address_geo_asn_domain TEXT,
    destination_address_geo_country_code TEXT,
    destination_address_geo_city TEXT,
    destination_address_geo_latitude DOUBLE PRECISION,
    destination_address_geo_longitude DOUBLE PRECISION,
    bytes_tx_count BIGINT,
    bytes_rx_count BIGINT,
    segments_count BIGINT,
    segments_count_client_to_server BIGINT,
    ip_ttl INTEGER,
    ip_df BOOLEAN,
    tcp_syn_window_size INTEGER,
    tcp_syn_maximum_segment_size INTEGER,
    tcp_syn_options JSONB,
    tcp_syn_ece BOOLEAN,
    tcp_syn_cwr BOOLEAN,
    ip_tos INTEGER,
    ip_id INTEGER,
    tcp_syn_window_scale INTEGER,
    tcp_syn_options_truncated BOOLEAN,
    tcp_syn_timestamp_value BIGINT,
    tcp_syn_timestamp_echo BIGINT,
    tcp_synack_ip_ttl INTEGER,
    fingerprint TEXT,
    tags JSONB,
    start_time TIMESTAMPTZ(3) NOT NULL,
    most_recent_segment_time TIMESTAMPTZ(3) NOT NULL,
    created_at TIMESTAMPTZ(3) NOT NULL DEFAULT NOW()
);
CREATE INDEX IF NOT EXISTS l4_sessions_tap_start_time ON l4_sessions (tap_uuid, start_time);
CREATE INDEX IF NOT EXISTS l4_sessions_tap_most_recent_segment_time ON l4_sessions (tap_uuid, most_recent_segment_time);
CREATE INDEX IF NOT EXISTS l4_sessions_tap_created_at ON l4_sessions (tap_uuid, created_at);
CREATE INDEX IF NOT EXISTS l4_sessions_tap_session_key ON l4_sessions (tap_uuid, session_key);

-- DNS queries and responses, one row a question or answer record.
-- Read by: DNS tunnels (DnsTunnelDetector), beacons (BeaconDetector DNS candidates and
-- connections), recon (ReconDetector reverse DNS sweeps), spoofing (DnsSpoofingDetector).
-- dns_type: 'query' or 'response'. data_type: record type, e.g. 'A', 'PTR'. data_value: the queried
-- name, or the answer of a response. data_value_etld: the registered domain of data_value (e.g.
-- 'example.com').
-- response_code: e.g. 'NOERROR', 'NXDOMAIN' (responses).
CREATE TABLE IF NOT EXISTS dns_log (
    tap_uuid UUID NOT NULL,
    dns_type TEXT NOT NULL,
    transaction_id INTEGER,
    client_mac TEXT,
    client_address INET NOT NULL,
    client_port INTEGER NOT NULL,
    client_address_is_site_local BOOLEAN NOT NULL DEFAULT FALSE,
    client_address_is_multicast BOOLEAN NOT NULL DEFAULT FALSE,
    server_mac TEXT,
    server_address INET NOT NULL,
    server_port INTEGER NOT NULL,
    server_address_is_multicast BOOLEAN NOT NULL DEFAULT FALSE,
    data_type TEXT,
    data_value TEXT,
    data_value_etld TEXT,
    data_value_entropy REAL,
    response_code TEXT,
    timestamp TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS dns_log_tap_timestamp ON dns_log (tap_uuid, timestamp);

-- ARP packets, one row a packet.
-- Read by: spoofing (ArpSpoofingDetector, Spoofing claim timeline), recon (ReconDetector ARP
-- sweeps).
-- operation: 'Request' or 'Reply'.
CREATE TABLE IF NOT EXISTS arp_packets (
    id BIGSERIAL PRIMARY KEY,
    tap_uuid UUID NOT NULL,
    operation TEXT NOT NULL,
    arp_sender_mac TEXT NOT NULL,
    arp_sender_address INET NOT NULL,
    arp_target_mac TEXT NOT NULL,
    arp_target_address INET NOT NULL,
    timestamp TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS arp_packets_tap_timestamp ON arp_packets (tap_uuid, timestamp);

-- DHCP transactions, one row a transaction and tap, updated with every tap report.
-- Read by: spoofing (DhcpSpoofingDetector). server_responses: JSON array of DHCPServerResponseEntry
-- objects (message_type, server_mac, server_address, server_identifier, offered_address,
-- subnet_mask, routers, dns_servers, domain_name, lease_time_seconds, count, first_seen,
-- last_seen).
CREATE TABLE IF NOT EXISTS dhcp_transactions (
    tap_uuid UUID NOT NULL,
    transaction_id BIGINT NOT NULL,
    client_mac TEXT,
    server_responses JSONB NOT NULL DEFAULT '[]'::jsonb,
    selected_server_address INET,
    first_packet TIMESTAMPTZ(3) NOT NULL,
    latest_packet TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS dhcp_transactions_tap_latest_packet ON dhcp_transactions (tap_uuid, latest_packet);

-- LLMNR, NBT-NS and mDNS responses, one row a responder, name and tap.
-- Read by: spoofing (NameResolutionSpoofingDetector, Spoofing responders list and count);
-- Spoofing's retention deletes rows by last_seen. protocol: 'LLMNR', 'NBTNS' or 'MDNS'.
-- answer_addresses: JSON array of address strings. victims: JSON array of
-- NameResolutionVictimReport objects.
CREATE TABLE IF NOT EXISTS name_resolution_responses (
    tap_uuid UUID NOT NULL,
    protocol TEXT NOT NULL,
    responder_mac TEXT NOT NULL,
    responder_address INET NOT NULL,
    name TEXT NOT NULL,
    answer_addresses JSONB NOT NULL DEFAULT '[]'::jsonb,
    response_count BIGINT NOT NULL DEFAULT 0,
    unicast_count BIGINT NOT NULL DEFAULT 0,
    victims JSONB NOT NULL DEFAULT '[]'::jsonb,
    first_seen TIMESTAMPTZ(3) NOT NULL,
    last_seen TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS name_resolution_responses_tap_last_seen ON name_resolution_responses (tap_uuid, last_seen);

-- ICMP packets, aggregated by the tap per sender, receiver, type and code.
-- Read by: ICMP (IcmpDetector redirects, traceroutes, tunnels; IcmpPacketEntryMapper), recon
-- (ReconDetector ICMP sweeps, UDP port unreachables, fingerprinting), segmentation
-- (SegmentationEngine unreachables). bytes_min/bytes_max: payload sizes. quoted_*: the IP/transport
-- header quoted by an error message (quoted_protocol 6 = TCP, 17 = UDP). redirect_gateway: the
-- gateway of a type 5 redirect.
CREATE TABLE IF NOT EXISTS icmp_packets (
    id BIGSERIAL PRIMARY KEY,
    tap_uuid UUID NOT NULL,
    source_mac TEXT,
    source_address INET NOT NULL,
    destination_mac TEXT,
    destination_address INET NOT NULL,
    icmp_type INTEGER NOT NULL,
    icmp_code INTEGER NOT NULL,
    packet_count BIGINT NOT NULL DEFAULT 1,
    bytes_min INTEGER,
    bytes_max INTEGER,
    ip_ttl INTEGER,
    ip_tos INTEGER,
    ip_df BOOLEAN,
    redirect_gateway INET,
    quoted_protocol INTEGER,
    quoted_source_address INET,
    quoted_destination_address INET,
    quoted_source_port INTEGER,
    quoted_destination_port INTEGER,
    quoted_ttl INTEGER,
    first_seen TIMESTAMPTZ(3) NOT NULL,
    last_seen TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS icmp_packets_tap_last_seen ON icmp_packets (tap_uuid, last_seen);

-- TCP packets outside a session (stealth and fingerprinting probes: FIN, NULL, Xmas, ACK, ...),
-- aggregated by the tap per source, destination, port and packet shape.
-- Read by: recon (ReconDetector stealth probes, enrichment, fingerprinting T2-T7). options: JSON
-- array of TCP option kinds.
CREATE TABLE IF NOT EXISTS tcp_probes (
    tap_uuid UUID NOT NULL,
    source_mac TEXT,
    source_address INET NOT NULL,
    source_address_is_site_local BOOLEAN NOT NULL DEFAULT FALSE,
    destination_address INET NOT NULL,
    destination_address_is_site_local BOOLEAN NOT NULL DEFAULT FALSE,
    destination_port INTEGER NOT NULL,
    flag_syn BOOLEAN NOT NULL DEFAULT FALSE,
    flag_ack BOOLEAN NOT NULL DEFAULT FALSE,
    flag_fin BOOLEAN NOT NULL DEFAULT FALSE,
    flag_rst BOOLEAN NOT NULL DEFAULT FALSE,
    flag_psh BOOLEAN NOT NULL DEFAULT FALSE,
    flag_urg BOOLEAN NOT NULL DEFAULT FALSE,
    window_size INTEGER,
    maximum_segment_size INTEGER,
    options JSONB,
    ip_ttl INTEGER,
    packet_count BIGINT NOT NULL DEFAULT 1,
    reply_count BIGINT NOT NULL DEFAULT 0,
    first_seen TIMESTAMPTZ(3) NOT NULL,
    last_seen TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS tcp_probes_tap_last_seen ON tcp_probes (tap_uuid, last_seen);

-- TLS sessions, one row a TCP session and tap, upserted on (tap_uuid, tcp_session_key) by TLSTable.
-- Read by: beacons (BeaconDetector TLS candidates and connections), asset profiles (AssetProfiles
-- TLS summary), TLSSessionFilters and the TLSSession*Entry mappers. tcp_session_key: the key of
-- l4_sessions.session_key.
-- *_sha256: SHA-256 of the leaf certificate and of the chain, pointing at certificates.sha256.
CREATE TABLE IF NOT EXISTS tls_sessions (
    uuid UUID NOT NULL,
    tap_uuid UUID NOT NULL,
    tcp_session_key TEXT NOT NULL,
    source_mac TEXT,
    destination_mac TEXT,
    source_address INET NOT NULL,
    source_port INTEGER NOT NULL,
    destination_address INET NOT NULL,
    destination_port INTEGER NOT NULL,
    connection_status TEXT,
    bytes_count BIGINT,
    server_name TEXT,
    version TEXT,
    client_max_version TEXT,
    cipher_suite INTEGER,
    alpn_selected TEXT,
    session_resumed BOOLEAN,
    hello_retry_request BOOLEAN,
    encrypted_client_hello BOOLEAN,
    client_certificate_requested BOOLEAN,
    client_change_cipher_spec BOOLEAN,
    server_change_cipher_spec BOOLEAN,
    client_app_data_records BIGINT,
    client_app_data_bytes BIGINT,
    server_app_data_records BIGINT,
    server_app_data_bytes BIGINT,
    client_hello JSONB,
    server_hello JSONB,
    alerts JSONB,
    server_leaf_sha256 BYTEA,
    server_chain_sha256 BYTEA[],
    client_leaf_sha256 BYTEA,
    client_chain_sha256 BYTEA[],
    server_leaf_self_signed BOOLEAN,
    server_chain_length SMALLINT,
    sni_matches_certificate BOOLEAN,
    leaf_valid_at_handshake BOOLEAN,
    chain_trusted BOOLEAN,
    chain_trust_error TEXT,
    ja4 TEXT,
    established_at TIMESTAMPTZ(3) NOT NULL,
    terminated_at TIMESTAMPTZ(3),
    most_recent_segment_time TIMESTAMPTZ(3),
    updated_at TIMESTAMPTZ(3) NOT NULL DEFAULT NOW(),
    created_at TIMESTAMPTZ(3) NOT NULL DEFAULT NOW(),
    UNIQUE (tap_uuid, tcp_session_key)
);
CREATE INDEX IF NOT EXISTS tls_sessions_tap_established_at ON tls_sessions (tap_uuid, established_at);

-- X.509 certificates seen in TLS handshakes, one row a certificate (not per tap or tenant),
-- upserted on sha256 by CertificateStore from TLSTable. Read by: beacons (BeaconDetector TLS
-- candidates, leaf common name and issuer), TLSCertificateFilters and
-- TLSChainCertificateEntryMapper.
CREATE TABLE IF NOT EXISTS certificates (
    sha256 BYTEA NOT NULL UNIQUE,
    sha1 BYTEA,
    der BYTEA NOT NULL,
    first_seen TIMESTAMPTZ(3) NOT NULL,
    last_seen TIMESTAMPTZ(3) NOT NULL,
    created_at TIMESTAMPTZ(3) NOT NULL DEFAULT NOW(),
    parsed_at TIMESTAMPTZ(3),
    parse_error TEXT,
    version INTEGER,
    serial TEXT,
    subject TEXT,
    issuer TEXT,
    common_name TEXT,
    subject_alternative_names TEXT[],
    san_text TEXT,
    not_before TIMESTAMPTZ(3),
    not_after TIMESTAMPTZ(3),
    is_ca BOOLEAN,
    self_signed BOOLEAN,
    public_key_algorithm TEXT,
    public_key_bits INTEGER,
    signature_algorithm TEXT,
    extended_key_usage TEXT[],
    subject_key_identifier BYTEA,
    authority_key_identifier BYTEA
);

-- SOCKS tunnels, one row a tunnel and tap; the client and proxy come from the TCP session in
-- l4_sessions with the same tap and session key. Read by: beacons (BeaconDetector SOCKS candidates
-- and connections).
-- tcp_session_key: the key of l4_sessions.session_key. socks_type: e.g. 'SOCKS4', 'SOCKS5'.
CREATE TABLE IF NOT EXISTS socks_tunnels (
    tap_uuid UUID NOT NULL,
    tcp_session_key TEXT NOT NULL,
    socks_type TEXT,
    username TEXT,
    tunneled_destination_host TEXT,
    tunneled_destination_address INET,
    tunneled_destination_port INTEGER NOT NULL,
    tunneled_bytes BIGINT,
    established_at TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS socks_tunnels_tap_established_at ON socks_tunnels (tap_uuid, established_at);

-- Bluetooth devices, one row a device and report. Read by: the briefing (BluetoothCollector new
-- devices).
CREATE TABLE IF NOT EXISTS bluetooth_devices (
    tap_uuid UUID NOT NULL,
    mac TEXT NOT NULL,
    name TEXT,
    manufacturer_name TEXT,
    last_seen TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS bluetooth_devices_tap_mac ON bluetooth_devices (tap_uuid, mac);

-- Captive portal and network integrity probes of the taps, one row a probe. error is NULL or empty
-- when the probe passed. Read by: the briefing (EthernetCollector portal integrity check).
CREATE TABLE IF NOT EXISTS portal_integrity_reports (
    tap_uuid UUID NOT NULL,
    error TEXT,
    probed_at TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS portal_integrity_reports_tap_probed_at ON portal_integrity_reports (tap_uuid, probed_at);

-- Read by the dashboards: tap captures, tap gauges and WiFi.

-- The captures (network interfaces or radios) of each tap as last reported. dropping tells whether
-- the capture drops packets now, dropped counts the packets it dropped.
CREATE TABLE IF NOT EXISTS tap_captures (
    tap_uuid UUID NOT NULL,
    interface_name TEXT NOT NULL,
    capture_type TEXT NOT NULL,
    is_running BOOLEAN NOT NULL,
    received BIGINT NOT NULL DEFAULT 0,
    dropped BIGINT NOT NULL DEFAULT 0,
    dropping BOOLEAN NOT NULL DEFAULT FALSE,
    updated_at TIMESTAMPTZ(3) NOT NULL,
    UNIQUE (tap_uuid, interface_name)
);

-- Gauges the taps report, such as captures.throughput_bit_sec.
CREATE TABLE IF NOT EXISTS tap_metrics_gauges (
    id BIGSERIAL PRIMARY KEY,
    tap_uuid UUID NOT NULL,
    metric_name TEXT NOT NULL,
    metric_value DOUBLE PRECISION NOT NULL,
    created_at TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS tap_metrics_gauges_tap_name_created_at ON tap_metrics_gauges (tap_uuid, metric_name, created_at);

-- WiFi: the BSSIDs a tap saw, one row a report, with the SSIDs each advertised.
CREATE TABLE IF NOT EXISTS dot11_bssids (
    id BIGSERIAL PRIMARY KEY,
    tap_uuid UUID NOT NULL,
    bssid TEXT NOT NULL,
    created_at TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS dot11_bssids_tap_created_at ON dot11_bssids (tap_uuid, created_at);

CREATE TABLE IF NOT EXISTS dot11_ssids (
    id BIGSERIAL PRIMARY KEY,
    bssid_id BIGINT NOT NULL REFERENCES dot11_bssids(id) ON DELETE CASCADE,
    ssid TEXT NOT NULL,
    created_at TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS dot11_ssids_bssid ON dot11_ssids (bssid_id);

-- WiFi: deauthentication and disassociation frames (disco_type DEAUTHENTICATION or DISASSOCIATION),
-- counted by tap, transmitter, receiver and BSSID.
CREATE TABLE IF NOT EXISTS dot11_disco_frames (
    id BIGSERIAL PRIMARY KEY,
    tap_uuid UUID NOT NULL,
    disco_type TEXT NOT NULL,
    transmitter TEXT NOT NULL,
    receiver TEXT NOT NULL,
    bssid TEXT NOT NULL,
    reason_code INTEGER NOT NULL,
    frequency INTEGER,
    signal_strength_min INTEGER,
    signal_strength_max INTEGER,
    signal_strength_average REAL,
    frame_count BIGINT NOT NULL,
    created_at TIMESTAMPTZ(3) NOT NULL
);
CREATE INDEX IF NOT EXISTS dot11_disco_frames_tap_created_at ON dot11_disco_frames (tap_uuid, created_at);
