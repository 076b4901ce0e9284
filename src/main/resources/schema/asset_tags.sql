-- Asset tags and their assignments, and the asset profile tables that AssetProfileBatch writes.

CREATE TABLE IF NOT EXISTS assets_tags (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);

CREATE INDEX IF NOT EXISTS assets_tags_tenant ON assets_tags (organization_id, tenant_id);

-- Deleting a tag or an asset removes its assignments.
CREATE TABLE IF NOT EXISTS assets_tag_assignments (
    tag_id BIGINT NOT NULL REFERENCES assets_tags(id) ON DELETE CASCADE,
    asset_id BIGINT NOT NULL REFERENCES assets(id) ON DELETE CASCADE,
    created_at TIMESTAMPTZ NOT NULL,
    UNIQUE (tag_id, asset_id)
);

CREATE INDEX IF NOT EXISTS assets_tag_assignments_asset ON assets_tag_assignments (asset_id);

-- Counters per asset MAC, tap and UTC hour.
CREATE TABLE IF NOT EXISTS assets_activity (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    tap_uuid UUID NOT NULL,
    bucket TIMESTAMPTZ NOT NULL,
    arp_packets BIGINT NOT NULL,
    dhcp_transactions BIGINT NOT NULL,
    dns_queries BIGINT NOT NULL,
    tcp_sessions BIGINT NOT NULL,
    udp_sessions BIGINT NOT NULL,
    bytes_rx BIGINT NOT NULL,
    bytes_tx BIGINT NOT NULL,
    UNIQUE (organization_id, tenant_id, mac, tap_uuid, bucket)
);

-- dimension holds an AssetAttributeDimension name, e.g. INBOUND_PORT with values such as 'TCP/443'.
CREATE TABLE IF NOT EXISTS assets_attributes (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    dimension TEXT NOT NULL,
    value TEXT NOT NULL,
    count BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    bytes BIGINT NOT NULL,
    UNIQUE (organization_id, tenant_id, mac, dimension, value)
);

-- Daily communication edges of an asset MAC. port 0 is the aggregate of the ports over the cap.
CREATE TABLE IF NOT EXISTS assets_communication (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    direction TEXT NOT NULL,
    l4_type TEXT NOT NULL,
    peer_type TEXT NOT NULL,
    peer_key TEXT NOT NULL,
    peer_mac TEXT,
    peer_address INET,
    peer_asn_number INTEGER,
    peer_asn_name TEXT,
    peer_country_code TEXT,
    peer_city TEXT,
    peer_latitude DOUBLE PRECISION,
    peer_longitude DOUBLE PRECISION,
    bucket DATE NOT NULL,
    sessions BIGINT NOT NULL,
    bytes_rx BIGINT NOT NULL,
    bytes_tx BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    port INTEGER NOT NULL,
    protocol TEXT NOT NULL,
    UNIQUE (organization_id, tenant_id, mac, direction, l4_type, peer_type, peer_key, port, protocol, bucket)
);
