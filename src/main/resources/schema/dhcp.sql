-- DHCP fingerprint exclusions: MAC addresses or vendor prefixes whose DHCP fingerprint changes
-- raise no alert.

-- mac is an upper-case, colon-separated MAC address or three-octet vendor prefix. transaction_types
-- is a JSON array of DHCP transaction type names; an empty array means all types.
CREATE TABLE IF NOT EXISTS dhcp_fingerprint_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    enabled BOOLEAN NOT NULL DEFAULT TRUE,
    mac TEXT NOT NULL,
    transaction_types JSONB NOT NULL DEFAULT '[]'::jsonb,
    match_count BIGINT NOT NULL DEFAULT 0,
    last_matched_at TIMESTAMPTZ,
    created_by_user_id UUID,
    created_by_name TEXT,
    created_by_email TEXT,
    created_at TIMESTAMPTZ NOT NULL DEFAULT NOW(),
    updated_at TIMESTAMPTZ NOT NULL DEFAULT NOW()
);
CREATE INDEX IF NOT EXISTS dhcp_fingerprint_exclusions_tenant ON dhcp_fingerprint_exclusions (organization_id, tenant_id);
