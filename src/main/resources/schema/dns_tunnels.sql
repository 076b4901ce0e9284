-- DNS tunnels: findings built by DnsTunnelDetector from dns_log, and the exclusions that keep known
-- setups out.

-- One finding a client address and registered domain while it stays active. server_addresses,
-- indicators and names are JSON string arrays, record_types a JSON object of record type to count,
-- tap_uuids a JSON array of tap UUID strings.
CREATE TABLE IF NOT EXISTS dns_tunnel_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    client_address INET NOT NULL,
    client_mac TEXT,
    domain TEXT NOT NULL,
    server_addresses JSONB NOT NULL DEFAULT '[]'::jsonb,
    indicators JSONB NOT NULL DEFAULT '[]'::jsonb,
    query_count BIGINT NOT NULL DEFAULT 0,
    distinct_name_count BIGINT NOT NULL DEFAULT 0,
    negative_count BIGINT NOT NULL DEFAULT 0,
    average_entropy DOUBLE PRECISION NOT NULL DEFAULT 0,
    maximum_entropy DOUBLE PRECISION NOT NULL DEFAULT 0,
    average_name_length DOUBLE PRECISION NOT NULL DEFAULT 0,
    maximum_name_length INTEGER NOT NULL DEFAULT 0,
    record_types JSONB NOT NULL DEFAULT '{}'::jsonb,
    names JSONB NOT NULL DEFAULT '[]'::jsonb,
    name_count INTEGER NOT NULL DEFAULT 0,
    tap_uuids JSONB NOT NULL DEFAULT '[]'::jsonb,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

CREATE INDEX IF NOT EXISTS dns_tunnel_findings_tenant_idx ON dns_tunnel_findings (organization_id, tenant_id, last_seen);

CREATE TABLE IF NOT EXISTS dns_tunnel_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    enabled BOOLEAN NOT NULL DEFAULT TRUE,
    domain TEXT,
    client_address_cidr TEXT,
    match_count BIGINT NOT NULL DEFAULT 0,
    last_matched_at TIMESTAMPTZ,
    created_by_user_id UUID,
    created_by_name TEXT,
    created_by_email TEXT,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

CREATE INDEX IF NOT EXISTS dns_tunnel_exclusions_tenant_idx ON dns_tunnel_exclusions (organization_id, tenant_id);
