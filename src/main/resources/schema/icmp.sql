-- ICMP: redirects, traceroutes and possible tunnels that IcmpDetector finds in icmp_packets and
-- l4_sessions, and the exclusions that keep known senders and sources out.

-- One redirect per sender, gateway and redirected target. redirected_destinations is a JSON array
-- of address strings, tap_uuids a JSON array of tap UUID strings.
CREATE TABLE IF NOT EXISTS icmp_redirects (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    sender_address INET NOT NULL,
    sender_mac TEXT,
    gateway_address INET NOT NULL,
    target_address INET NOT NULL,
    target_mac TEXT,
    redirected_destinations JSONB NOT NULL DEFAULT '[]'::jsonb,
    packet_count BIGINT NOT NULL DEFAULT 0,
    tap_uuids JSONB NOT NULL DEFAULT '[]'::jsonb,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);
CREATE INDEX IF NOT EXISTS icmp_redirects_identity ON icmp_redirects (organization_id, tenant_id, sender_address, gateway_address, target_address);

-- routers is a JSON array of router address strings. protocol is the IP protocol of the probes, if
-- known.
CREATE TABLE IF NOT EXISTS icmp_traceroutes (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    source_address INET NOT NULL,
    source_mac TEXT,
    destination_address INET NOT NULL,
    protocol INTEGER,
    routers JSONB NOT NULL DEFAULT '[]'::jsonb,
    packet_count BIGINT NOT NULL DEFAULT 0,
    destination_reached BOOLEAN NOT NULL DEFAULT FALSE,
    tap_uuids JSONB NOT NULL DEFAULT '[]'::jsonb,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);
CREATE INDEX IF NOT EXISTS icmp_traceroutes_pair ON icmp_traceroutes (organization_id, tenant_id, source_address, destination_address, last_seen);

CREATE TABLE IF NOT EXISTS icmp_tunnels (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    source_address INET NOT NULL,
    source_mac TEXT,
    destination_address INET NOT NULL,
    destination_mac TEXT,
    max_payload_bytes BIGINT NOT NULL DEFAULT 0,
    packet_count BIGINT NOT NULL DEFAULT 0,
    tap_uuids JSONB NOT NULL DEFAULT '[]'::jsonb,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);
CREATE INDEX IF NOT EXISTS icmp_tunnels_pair ON icmp_tunnels (organization_id, tenant_id, source_address, destination_address, last_seen);

-- detection_types is a comma-joined list of IcmpDetectionType names; NULL means all types.
CREATE TABLE IF NOT EXISTS icmp_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    enabled BOOLEAN NOT NULL DEFAULT TRUE,
    detection_types TEXT,
    source_cidr TEXT,
    source_mac TEXT,
    gateway_cidr TEXT,
    match_count BIGINT NOT NULL DEFAULT 0,
    last_matched_at TIMESTAMPTZ,
    created_by_user_id UUID,
    created_by_name TEXT,
    created_by_email TEXT,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);
CREATE INDEX IF NOT EXISTS icmp_exclusions_tenant ON icmp_exclusions (organization_id, tenant_id);
