-- Dashboards, their displays, and the tables of the node services that the dashboards read.

-- scope_type is ALL, LOCATIONS or TAPS; scope_ids holds a JSON array of location or tap UUIDs, widgets a JSON array
-- of widgets (id, type, x, y, w, h, options).
CREATE TABLE IF NOT EXISTS dashboards (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL REFERENCES auth_organizations(uuid) ON DELETE CASCADE,
    tenant_id UUID NOT NULL REFERENCES auth_tenants(uuid) ON DELETE CASCADE,
    name TEXT NOT NULL,
    description TEXT,
    scope_type TEXT NOT NULL,
    scope_ids JSONB NOT NULL,
    window_minutes INTEGER NOT NULL,
    widgets JSONB NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS dashboards_tenant ON dashboards (organization_id, tenant_id);

-- Only the SHA-256 hex hash of a display's token is stored. light_from and light_until are HH:mm, allowed_networks a
-- JSON array of CIDR networks.
CREATE TABLE IF NOT EXISTS dashboard_displays (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL REFERENCES auth_organizations(uuid) ON DELETE CASCADE,
    tenant_id UUID NOT NULL REFERENCES auth_tenants(uuid) ON DELETE CASCADE,
    name TEXT NOT NULL,
    location_id UUID REFERENCES auth_tenants_locations(uuid) ON DELETE SET NULL,
    token_hash TEXT NOT NULL UNIQUE,
    theme TEXT NOT NULL,
    light_from TEXT,
    light_until TEXT,
    time_zone TEXT NOT NULL,
    clock_format TEXT NOT NULL,
    scale_percent INTEGER NOT NULL,
    rotation_seconds INTEGER NOT NULL,
    refresh_seconds INTEGER NOT NULL,
    allowed_networks JSONB NOT NULL,
    redacted BOOLEAN NOT NULL,
    hide_cursor BOOLEAN NOT NULL,
    expires_at TIMESTAMPTZ,
    last_seen_at TIMESTAMPTZ,
    last_remote_address TEXT,
    last_reported_version TEXT,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS dashboard_displays_tenant ON dashboard_displays (organization_id, tenant_id);

-- The dashboards a display shows, in order. Deleting a dashboard or a display deletes only its own assignments.
CREATE TABLE IF NOT EXISTS dashboard_display_assignments (
    display_id BIGINT NOT NULL REFERENCES dashboard_displays(id) ON DELETE CASCADE,
    dashboard_id BIGINT NOT NULL REFERENCES dashboards(id) ON DELETE CASCADE,
    position INTEGER NOT NULL,
    PRIMARY KEY (display_id, position)
);
CREATE INDEX IF NOT EXISTS dashboard_display_assignments_dashboard ON dashboard_display_assignments (dashboard_id);

-- Events of the node. System events have event_type SYSTEM and the name of their type as reference.
CREATE TABLE IF NOT EXISTS events (
    id BIGSERIAL PRIMARY KEY,
    event_type TEXT NOT NULL,
    reference TEXT NOT NULL,
    details TEXT,
    organization_id UUID,
    tenant_id UUID,
    created_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS events_created_at ON events (created_at);

-- The tables below are filled by the taps (nothing in this program writes them) and read by the dashboards, as is
-- assets_activity (asset_tags.sql).

-- The captures (network interfaces or radios) of each tap as last reported. dropping tells whether the capture drops
-- packets now, dropped counts the packets it dropped.
CREATE TABLE IF NOT EXISTS tap_captures (
    tap_uuid UUID NOT NULL,
    interface_name TEXT NOT NULL,
    capture_type TEXT NOT NULL,
    is_running BOOLEAN NOT NULL,
    received BIGINT NOT NULL DEFAULT 0,
    dropped BIGINT NOT NULL DEFAULT 0,
    dropping BOOLEAN NOT NULL DEFAULT FALSE,
    updated_at TIMESTAMPTZ NOT NULL,
    UNIQUE (tap_uuid, interface_name)
);

-- Gauges the taps report, such as captures.throughput_bit_sec.
CREATE TABLE IF NOT EXISTS tap_metrics_gauges (
    id BIGSERIAL PRIMARY KEY,
    tap_uuid UUID NOT NULL,
    metric_name TEXT NOT NULL,
    metric_value DOUBLE PRECISION NOT NULL,
    created_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS tap_metrics_gauges_tap_name_created_at ON tap_metrics_gauges (tap_uuid, metric_name, created_at);

-- WiFi: the BSSIDs a tap saw, one row a report, with the SSIDs each advertised.
CREATE TABLE IF NOT EXISTS dot11_bssids (
    id BIGSERIAL PRIMARY KEY,
    tap_uuid UUID NOT NULL,
    bssid TEXT NOT NULL,
    created_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS dot11_bssids_tap_created_at ON dot11_bssids (tap_uuid, created_at);

CREATE TABLE IF NOT EXISTS dot11_ssids (
    id BIGSERIAL PRIMARY KEY,
    bssid_id BIGINT NOT NULL REFERENCES dot11_bssids(id) ON DELETE CASCADE,
    ssid TEXT NOT NULL,
    created_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS dot11_ssids_bssid ON dot11_ssids (bssid_id);

-- WiFi: deauthentication and disassociation frames (disco_type DEAUTHENTICATION or DISASSOCIATION), counted by tap,
-- transmitter, receiver and BSSID.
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
    created_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS dot11_disco_frames_tap_created_at ON dot11_disco_frames (tap_uuid, created_at);
