-- Recon: detected scans with their targets, the probe history of the slow scan analysis, and
-- exclusions.

CREATE TABLE IF NOT EXISTS recon_scans (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    type TEXT NOT NULL,
    source_address INET,
    source_mac TEXT,
    target_address INET,
    host_count INTEGER NOT NULL DEFAULT 0,
    port_count INTEGER NOT NULL DEFAULT 0,
    probe_count BIGINT NOT NULL DEFAULT 0,
    open_count BIGINT NOT NULL DEFAULT 0,
    closed_count BIGINT NOT NULL DEFAULT 0,
    unanswered_count BIGINT NOT NULL DEFAULT 0,
    targets_truncated BOOLEAN NOT NULL DEFAULT FALSE,
    enrichment JSONB,
    tap_uuids JSONB NOT NULL DEFAULT '[]'::jsonb,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);

CREATE INDEX IF NOT EXISTS recon_scans_tenant_last_seen ON recon_scans (organization_id, tenant_id, last_seen);

-- Deleting a scan deletes its targets.
CREATE TABLE IF NOT EXISTS recon_scan_targets (
    id BIGSERIAL PRIMARY KEY,
    scan_id BIGINT NOT NULL REFERENCES recon_scans(id) ON DELETE CASCADE,
    target_address INET NOT NULL,
    target_port INTEGER,
    outcome TEXT NOT NULL,
    outcome_rank INTEGER NOT NULL,
    probe_count BIGINT NOT NULL DEFAULT 0,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL
);

-- The conflict target of Recon.upsertTargets: port-less targets (ARP, ICMP, DNS) merge on port -1.
CREATE UNIQUE INDEX IF NOT EXISTS recon_scan_targets_target
    ON recon_scan_targets (scan_id, target_address, (COALESCE(target_port, -1)));

-- One row per source, protocol, target and port. outcome: 0 unanswered, 1 closed, 2 open.
CREATE TABLE IF NOT EXISTS recon_probe_history (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    source_address INET NOT NULL,
    source_mac TEXT,
    l4_type TEXT NOT NULL,
    target_address INET NOT NULL,
    target_port INTEGER NOT NULL,
    outcome INTEGER NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    attributed BOOLEAN NOT NULL DEFAULT FALSE
);

-- The conflict target of Recon.recordProbeHistory.
CREATE UNIQUE INDEX IF NOT EXISTS recon_probe_history_pair
    ON recon_probe_history (organization_id, tenant_id, source_address, (COALESCE(source_mac, '')), l4_type,
                            target_address, target_port);

CREATE INDEX IF NOT EXISTS recon_probe_history_tenant_last_seen
    ON recon_probe_history (organization_id, tenant_id, last_seen);

-- scan_types holds the comma-joined scan type names, NULL for all types.
CREATE TABLE IF NOT EXISTS recon_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    enabled BOOLEAN NOT NULL DEFAULT TRUE,
    scan_types TEXT,
    source_cidr TEXT,
    source_mac TEXT,
    target_cidr TEXT,
    match_count BIGINT NOT NULL DEFAULT 0,
    last_matched_at TIMESTAMPTZ,
    created_by_user_id UUID,
    created_by_name TEXT,
    created_by_email TEXT,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);
