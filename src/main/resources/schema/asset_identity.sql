-- Asset identity: duplicate MAC findings, identity change findings, links between assets, the queue
-- of successor checks and the exclusions of the three detections.

-- stacks is a JSON array of DuplicateMacStack objects, tap_uuids a JSON array of tap UUID strings.
CREATE TABLE IF NOT EXISTS assets_identity_duplicate_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    stacks JSONB NOT NULL,
    stack_count INTEGER NOT NULL,
    session_count BIGINT NOT NULL,
    tap_uuids JSONB NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS assets_identity_duplicate_findings_tenant
    ON assets_identity_duplicate_findings (organization_id, tenant_id, last_seen);

-- changes is a JSON array of IdentityChange objects.
CREATE TABLE IF NOT EXISTS assets_identity_change_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    score INTEGER NOT NULL,
    changes JSONB NOT NULL,
    previous_fingerprint TEXT,
    new_fingerprint TEXT,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS assets_identity_change_findings_tenant
    ON assets_identity_change_findings (organization_id, tenant_id, last_seen);

-- kind is SUCCESSOR or ALTERNATE, status OPEN, CONFIRMED or DISMISSED; evidence is a JSON array of
-- AssetLinkEvidence objects. One link per predecessor and successor pair.
CREATE TABLE IF NOT EXISTS assets_links (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    predecessor_mac TEXT NOT NULL,
    successor_mac TEXT NOT NULL,
    kind TEXT NOT NULL,
    confidence INTEGER NOT NULL,
    evidence JSONB NOT NULL,
    status TEXT NOT NULL,
    predecessor_last_seen TIMESTAMPTZ NOT NULL,
    successor_first_seen TIMESTAMPTZ NOT NULL,
    detected_at TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL,
    UNIQUE (organization_id, tenant_id, predecessor_mac, successor_mac)
);

-- One check per new asset; next_check_at is NULL once the asset has had all its checks.
CREATE TABLE IF NOT EXISTS assets_identity_successor_checks (
    id BIGSERIAL PRIMARY KEY,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    asset_first_seen TIMESTAMPTZ NOT NULL,
    checks_done INTEGER NOT NULL,
    next_check_at TIMESTAMPTZ,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL,
    UNIQUE (organization_id, tenant_id, mac)
);

-- mac is a normalized MAC address or vendor prefix; types is a JSON array of AssetIdentityType
-- names (empty for all types).
CREATE TABLE IF NOT EXISTS assets_identity_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    enabled BOOLEAN NOT NULL,
    mac TEXT NOT NULL,
    types JSONB NOT NULL,
    match_count BIGINT NOT NULL DEFAULT 0,
    last_matched_at TIMESTAMPTZ,
    created_by_user_id UUID,
    created_by_name TEXT,
    created_by_email TEXT,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
