-- Core tables: organizations, tenants, their locations, users and sessions, taps, and the registry.

CREATE TABLE IF NOT EXISTS auth_organizations (
    uuid UUID PRIMARY KEY,
    name TEXT NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

CREATE TABLE IF NOT EXISTS auth_tenants (
    uuid UUID PRIMARY KEY,
    organization_id UUID NOT NULL REFERENCES auth_organizations(uuid) ON DELETE CASCADE,
    name TEXT NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

CREATE TABLE IF NOT EXISTS auth_tenants_locations (
    uuid UUID PRIMARY KEY,
    organization_id UUID NOT NULL REFERENCES auth_organizations(uuid) ON DELETE CASCADE,
    tenant_id UUID NOT NULL REFERENCES auth_tenants(uuid) ON DELETE CASCADE,
    name TEXT NOT NULL,
    latitude DOUBLE PRECISION,
    longitude DOUBLE PRECISION,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

-- A user without organization and tenant is a super administrator. feature_permissions holds names
-- such as ethernet_monitoring_manage or dashboards_view.
CREATE TABLE IF NOT EXISTS auth_users (
    uuid UUID PRIMARY KEY,
    organization_id UUID REFERENCES auth_organizations(uuid) ON DELETE CASCADE,
    tenant_id UUID REFERENCES auth_tenants(uuid) ON DELETE CASCADE,
    email TEXT NOT NULL UNIQUE,
    name TEXT NOT NULL,
    is_superadmin BOOLEAN NOT NULL DEFAULT FALSE,
    is_orgadmin BOOLEAN NOT NULL DEFAULT FALSE,
    access_all_tenant_taps BOOLEAN NOT NULL DEFAULT TRUE,
    feature_permissions TEXT[] NOT NULL DEFAULT '{}',
    last_login_at TIMESTAMPTZ,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

-- Only the SHA-256 hex hash of a session's bearer token is stored.
CREATE TABLE IF NOT EXISTS auth_sessions (
    id BIGSERIAL PRIMARY KEY,
    user_id UUID NOT NULL REFERENCES auth_users(uuid) ON DELETE CASCADE,
    token_hash TEXT NOT NULL UNIQUE,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    expires_at TIMESTAMPTZ NOT NULL
);

CREATE TABLE IF NOT EXISTS taps (
    uuid UUID PRIMARY KEY,
    organization_id UUID NOT NULL REFERENCES auth_organizations(uuid) ON DELETE CASCADE,
    tenant_id UUID NOT NULL REFERENCES auth_tenants(uuid) ON DELETE CASCADE,
    name TEXT NOT NULL,
    location_id UUID REFERENCES auth_tenants_locations(uuid) ON DELETE SET NULL,
    latitude DOUBLE PRECISION,
    longitude DOUBLE PRECISION,
    last_report TIMESTAMPTZ,
    clock_drift_ms BIGINT,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

-- A user limited to single taps has one row a tap.
CREATE TABLE IF NOT EXISTS auth_users_tap_permissions (
    user_id UUID NOT NULL REFERENCES auth_users(uuid) ON DELETE CASCADE,
    tap_id UUID NOT NULL REFERENCES taps(uuid) ON DELETE CASCADE,
    PRIMARY KEY (user_id, tap_id)
);

-- Node-wide settings have no organization and tenant.
CREATE TABLE IF NOT EXISTS registry (
    key TEXT NOT NULL,
    value TEXT NOT NULL,
    organization_id UUID,
    tenant_id UUID,
    UNIQUE NULLS NOT DISTINCT (key, organization_id, tenant_id)
);
