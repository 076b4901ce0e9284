-- Beacons: detected beacons, the devices calling them, their check-ins, notes and exclusions.

-- Deleting a beacon deletes its sources, check-ins and notes through the cascades below.
CREATE TABLE IF NOT EXISTS beacons (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    type TEXT NOT NULL,
    destination_key TEXT NOT NULL,
    destination_host TEXT,
    destination_address INET,
    destination_port INTEGER,
    destination_is_site_local BOOLEAN NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    classification TEXT NOT NULL,
    classification_changed_at TIMESTAMPTZ,
    source_count INTEGER NOT NULL,
    checkin_count BIGINT NOT NULL,
    interval_seconds DOUBLE PRECISION NOT NULL,
    interval_jitter DOUBLE PRECISION NOT NULL,
    enrichment JSONB,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);

CREATE INDEX IF NOT EXISTS beacons_tenant_idx ON beacons (organization_id, tenant_id, last_seen);

-- Deleting a source deletes its check-ins.
CREATE TABLE IF NOT EXISTS beacon_sources (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    beacon_id BIGINT NOT NULL REFERENCES beacons(id) ON DELETE CASCADE,
    source_address INET NOT NULL,
    source_mac TEXT,
    checkin_count BIGINT NOT NULL,
    interval_seconds DOUBLE PRECISION NOT NULL,
    interval_jitter DOUBLE PRECISION NOT NULL,
    regularity DOUBLE PRECISION NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);

CREATE INDEX IF NOT EXISTS beacon_sources_beacon_idx ON beacon_sources (beacon_id);

-- Check-ins are upserted by source and time (Beacons.insertCheckins).
CREATE TABLE IF NOT EXISTS beacon_checkins (
    id BIGSERIAL PRIMARY KEY,
    beacon_id BIGINT NOT NULL REFERENCES beacons(id) ON DELETE CASCADE,
    beacon_source_id BIGINT NOT NULL REFERENCES beacon_sources(id) ON DELETE CASCADE,
    timestamp TIMESTAMPTZ NOT NULL,
    destination_address INET,
    destination_mac TEXT,
    tap_uuid UUID,
    session_key TEXT,
    l4_type TEXT,
    session_count INTEGER NOT NULL,
    bytes_rx BIGINT,
    bytes_tx BIGINT,
    bytes_total BIGINT,
    UNIQUE (beacon_source_id, timestamp)
);

CREATE INDEX IF NOT EXISTS beacon_checkins_beacon_idx ON beacon_checkins (beacon_id, timestamp);

CREATE TABLE IF NOT EXISTS beacon_notes (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    beacon_id BIGINT NOT NULL REFERENCES beacons(id) ON DELETE CASCADE,
    author_user_id UUID,
    author_name TEXT,
    author_email TEXT,
    note TEXT NOT NULL,
    created_at TIMESTAMPTZ NOT NULL
);

-- beacon_types holds the type names comma-separated in BeaconType order, or NULL for all types.
CREATE TABLE IF NOT EXISTS beacon_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    enabled BOOLEAN NOT NULL,
    destination_cidr TEXT,
    destination_host TEXT,
    destination_ports TEXT,
    beacon_types TEXT,
    source_cidr TEXT,
    source_mac TEXT,
    match_count BIGINT NOT NULL,
    last_matched_at TIMESTAMPTZ,
    created_by_user_id UUID,
    created_by_name TEXT,
    created_by_email TEXT,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
