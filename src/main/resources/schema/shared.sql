-- Shared tables: assets with their hostnames and IP addresses, the context of MAC addresses, and
-- detection alerts.

-- Assets are identified by their MAC address within a tenant. The sensors that record assets write
-- these tables.
CREATE TABLE IF NOT EXISTS assets (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    is_active BOOLEAN NOT NULL DEFAULT TRUE,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (organization_id, tenant_id, mac)
);

-- source tells how the hostname was learned, e.g. from DHCP or DNS.
CREATE TABLE IF NOT EXISTS assets_hostnames (
    id BIGSERIAL PRIMARY KEY,
    asset_id BIGINT NOT NULL REFERENCES assets(id) ON DELETE CASCADE,
    hostname TEXT NOT NULL,
    source TEXT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (asset_id, hostname, source)
);

-- source 'Arp' marks an address the asset claimed by ARP.
CREATE TABLE IF NOT EXISTS assets_ip_addresses (
    id BIGSERIAL PRIMARY KEY,
    asset_id BIGINT NOT NULL REFERENCES assets(id) ON DELETE CASCADE,
    address INET NOT NULL,
    source TEXT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (asset_id, address, source)
);
CREATE INDEX IF NOT EXISTS assets_ip_addresses_address ON assets_ip_addresses (address);

CREATE TABLE IF NOT EXISTS context_mac_addresses (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    mac_address TEXT NOT NULL,
    name TEXT,
    description TEXT NOT NULL,
    notes TEXT,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    UNIQUE (organization_id, tenant_id, mac_address)
);

-- detection_type and subsystem hold enum names. An unresolved alert is active while last seen
-- within five minutes.
CREATE TABLE IF NOT EXISTS detection_alerts (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    dot11_monitored_network_id UUID,
    tap_id UUID,
    detection_type TEXT NOT NULL,
    subsystem TEXT NOT NULL,
    details TEXT,
    affected_address INET,
    affected_mac TEXT,
    is_resolved BOOLEAN NOT NULL DEFAULT FALSE,
    created_at TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS detection_alerts_tenant_type ON detection_alerts (organization_id, tenant_id, detection_type);

CREATE TABLE IF NOT EXISTS detection_alert_attributes (
    id BIGSERIAL PRIMARY KEY,
    detection_alert_id BIGINT NOT NULL REFERENCES detection_alerts(id) ON DELETE CASCADE,
    attribute_key TEXT NOT NULL,
    attribute_value TEXT NOT NULL,
    UNIQUE (detection_alert_id, attribute_key)
);

-- The stretches of time in which an alert was seen; a new one starts when a quiet alert is raised
-- again.
CREATE TABLE IF NOT EXISTS detection_alert_timeline (
    id BIGSERIAL PRIMARY KEY,
    detection_alert_id BIGINT NOT NULL REFERENCES detection_alerts(id) ON DELETE CASCADE,
    seen_from TIMESTAMPTZ NOT NULL,
    seen_to TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS detection_alert_timeline_alert ON detection_alert_timeline (detection_alert_id);
