-- Segmentation: segments and their members and excluded destinations, policies, findings, the flows
-- and crossings the engine writes, and the engine's state per tenant.

-- tap_uuids NULL means the segment applies to all taps.
CREATE TABLE IF NOT EXISTS segmentation_segments (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    kind TEXT NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    notes TEXT,
    tap_uuids JSONB,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);

CREATE INDEX IF NOT EXISTS segmentation_segments_tenant ON segmentation_segments (organization_id, tenant_id);

-- member_type CIDR carries network, ASN carries asn.
CREATE TABLE IF NOT EXISTS segmentation_segment_members (
    id BIGSERIAL PRIMARY KEY,
    segment_id BIGINT NOT NULL REFERENCES segmentation_segments(id) ON DELETE CASCADE,
    member_type TEXT NOT NULL,
    network CIDR,
    asn BIGINT,
    created_at TIMESTAMPTZ NOT NULL
);

CREATE INDEX IF NOT EXISTS segmentation_segment_members_segment ON segmentation_segment_members (segment_id);

CREATE TABLE IF NOT EXISTS segmentation_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    segment_id BIGINT NOT NULL REFERENCES segmentation_segments(id) ON DELETE CASCADE,
    destination CIDR NOT NULL,
    note TEXT NOT NULL,
    match_count BIGINT NOT NULL DEFAULT 0,
    last_matched_at TIMESTAMPTZ,
    created_at TIMESTAMPTZ NOT NULL
);

CREATE INDEX IF NOT EXISTS segmentation_exclusions_segment ON segmentation_exclusions (segment_id);

-- scope is one PolicyRule and allowed a list of them, as JSON. The backfill columns track the
-- judging of stored sessions against a new or changed policy.
CREATE TABLE IF NOT EXISTS segmentation_policies (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    status TEXT NOT NULL,
    alert_on_connected BOOLEAN NOT NULL,
    alert_on_attempted BOOLEAN NOT NULL,
    scope JSONB NOT NULL,
    allowed JSONB NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL,
    backfill_requested_at TIMESTAMPTZ,
    backfill_cursor TIMESTAMPTZ,
    backfill_from TIMESTAMPTZ,
    backfill_previous_scope JSONB,
    backfill_previous_allowed JSONB,
    backfill_previous_until TIMESTAMPTZ
);

CREATE INDEX IF NOT EXISTS segmentation_policies_tenant ON segmentation_policies (organization_id, tenant_id);

-- Deleting a policy deletes its findings.
CREATE TABLE IF NOT EXISTS segmentation_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    policy_id BIGINT NOT NULL REFERENCES segmentation_policies(id) ON DELETE CASCADE,
    finding_class TEXT NOT NULL,
    source_key TEXT NOT NULL,
    source_address INET,
    source_internal BOOLEAN NOT NULL,
    source_asn BIGINT,
    source_country_code TEXT,
    source_addresses JSONB NOT NULL,
    targets JSONB NOT NULL,
    target_count BIGINT NOT NULL,
    session_count BIGINT NOT NULL,
    tap_uuids JSONB NOT NULL,
    audit BOOLEAN NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);

CREATE INDEX IF NOT EXISTS segmentation_findings_source ON segmentation_findings (policy_id, finding_class, source_key);
CREATE INDEX IF NOT EXISTS segmentation_findings_tenant ON segmentation_findings (organization_id, tenant_id, last_seen);

-- One row per hour bucket, tap, source, destination and service. destination_port -1 and protocol
-- '' mark folded rows.
CREATE TABLE IF NOT EXISTS segmentation_flows (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    bucket TIMESTAMPTZ NOT NULL,
    tap_uuid UUID NOT NULL,
    source_key TEXT NOT NULL,
    source_address INET,
    source_internal BOOLEAN NOT NULL,
    source_segment_id BIGINT,
    source_asn BIGINT,
    source_country_code TEXT,
    source_asn_name TEXT,
    source_asn_domain TEXT,
    destination_key TEXT NOT NULL,
    destination_address INET,
    destination_internal BOOLEAN NOT NULL,
    destination_segment_id BIGINT,
    destination_asn BIGINT,
    destination_country_code TEXT,
    destination_asn_name TEXT,
    destination_asn_domain TEXT,
    l4_type TEXT NOT NULL,
    destination_port INTEGER NOT NULL,
    protocol TEXT NOT NULL,
    outcome TEXT NOT NULL,
    sessions BIGINT NOT NULL,
    continued BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (organization_id, tenant_id, bucket, tap_uuid, source_key, destination_key, l4_type, destination_port,
            protocol, outcome)
);

-- Groups: a segment id, 0 for unassigned internal addresses, -1 for the internet, -2 for broadcast.
CREATE TABLE IF NOT EXISTS segmentation_crossings (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    bucket TIMESTAMPTZ NOT NULL,
    tap_uuid UUID NOT NULL,
    source_group BIGINT NOT NULL,
    destination_group BIGINT NOT NULL,
    l4_type TEXT NOT NULL,
    destination_port INTEGER NOT NULL,
    protocol TEXT NOT NULL,
    outcome TEXT NOT NULL,
    sessions BIGINT NOT NULL,
    continued BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (organization_id, tenant_id, bucket, tap_uuid, source_group, destination_group, l4_type, destination_port,
            protocol, outcome)
);

CREATE TABLE IF NOT EXISTS segmentation_engine_state (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    watermark TIMESTAMPTZ,
    carryover_bucket TIMESTAMPTZ,
    restamp_requested_at TIMESTAMPTZ,
    restamp_completed_at TIMESTAMPTZ,
    last_run_at TIMESTAMPTZ,
    last_run_duration_ms BIGINT,
    last_run_sessions BIGINT,
    last_run_flows BIGINT,
    last_run_findings BIGINT,
    limit_reached_at TIMESTAMPTZ,
    updated_at TIMESTAMPTZ NOT NULL,
    UNIQUE (organization_id, tenant_id)
);
