-- Dashboards, their displays, and the tables of the node services that the dashboards read.

-- scope_type is ALL, LOCATIONS or TAPS; scope_ids holds a JSON array of location or tap UUIDs,
-- widgets a JSON array of widgets (id, type, x, y, w, h, options).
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

-- Only the SHA-256 hex hash of a display's token is stored. light_from and light_until are HH:mm,
-- allowed_networks a JSON array of CIDR networks.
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

-- The dashboards a display shows, in order. Deleting a dashboard or a display deletes only its own
-- assignments.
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
