-- Spoofing detection: ARP, DHCP, name resolution and DNS findings with their victims, the learned
-- DHCP servers, the DHCP detection state and the exclusions. Victims go with their finding.

CREATE TABLE IF NOT EXISTS spoofing_arp_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    address INET NOT NULL,
    spoofer_mac TEXT NOT NULL,
    owner_mac TEXT NOT NULL,
    claim_count BIGINT NOT NULL,
    reply_count BIGINT NOT NULL,
    unsolicited_count BIGINT NOT NULL,
    broadcast_count BIGINT NOT NULL,
    owner_claim_count BIGINT NOT NULL,
    victim_count INTEGER NOT NULL,
    tap_uuids JSONB NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS spoofing_arp_findings_tenant ON spoofing_arp_findings (organization_id, tenant_id, last_seen);

CREATE TABLE IF NOT EXISTS spoofing_arp_victims (
    id BIGSERIAL PRIMARY KEY,
    finding_id BIGINT NOT NULL REFERENCES spoofing_arp_findings(id) ON DELETE CASCADE,
    mac TEXT NOT NULL,
    address INET,
    packet_count BIGINT NOT NULL,
    unsolicited_count BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (finding_id, mac)
);

-- type is a DhcpSpoofingFindingType name. offered and expected hold DhcpOfferedParameters JSON.
CREATE TABLE IF NOT EXISTS spoofing_dhcp_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    type TEXT NOT NULL,
    server_mac TEXT NOT NULL,
    server_address INET NOT NULL,
    server_identifier INET,
    offered JSONB,
    expected JSONB,
    response_count BIGINT NOT NULL,
    offer_count BIGINT NOT NULL,
    ack_count BIGINT NOT NULL,
    transaction_count BIGINT NOT NULL,
    victim_count INTEGER NOT NULL,
    tap_uuids JSONB NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS spoofing_dhcp_findings_tenant ON spoofing_dhcp_findings (organization_id, tenant_id, last_seen);

CREATE TABLE IF NOT EXISTS spoofing_dhcp_victims (
    id BIGSERIAL PRIMARY KEY,
    finding_id BIGINT NOT NULL REFERENCES spoofing_dhcp_findings(id) ON DELETE CASCADE,
    mac TEXT NOT NULL,
    assigned_address INET,
    transaction_count BIGINT NOT NULL,
    lease_count BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (finding_id, mac)
);

-- trust_source is LEARNED or USER. baseline and latest hold DhcpOfferedParameters JSON.
CREATE TABLE IF NOT EXISTS spoofing_dhcp_servers (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    mac TEXT NOT NULL,
    address INET NOT NULL,
    server_identifier INET,
    trusted BOOLEAN NOT NULL,
    trust_source TEXT,
    baseline JSONB,
    baseline_updated_at TIMESTAMPTZ,
    latest JSONB,
    response_count BIGINT NOT NULL,
    offer_count BIGINT NOT NULL,
    ack_count BIGINT NOT NULL,
    transaction_count BIGINT NOT NULL,
    tap_uuids JSONB NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS spoofing_dhcp_servers_tenant ON spoofing_dhcp_servers (organization_id, tenant_id);

-- One row a tenant: the DHCP detection watermark and the learning period.
CREATE TABLE IF NOT EXISTS spoofing_dhcp_detection_state (
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    processed_until TIMESTAMPTZ NOT NULL,
    learning_started_at TIMESTAMPTZ,
    learning_ended_at TIMESTAMPTZ,
    PRIMARY KEY (organization_id, tenant_id)
);

CREATE TABLE IF NOT EXISTS spoofing_nameres_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    responder_mac TEXT NOT NULL,
    responder_addresses JSONB NOT NULL,
    protocols JSONB NOT NULL,
    names JSONB NOT NULL,
    name_count INTEGER NOT NULL,
    response_count BIGINT NOT NULL,
    unicast_count BIGINT NOT NULL,
    victim_count INTEGER NOT NULL,
    tap_uuids JSONB NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS spoofing_nameres_findings_tenant ON spoofing_nameres_findings (organization_id, tenant_id, last_seen);

CREATE TABLE IF NOT EXISTS spoofing_nameres_victims (
    id BIGSERIAL PRIMARY KEY,
    finding_id BIGINT NOT NULL REFERENCES spoofing_nameres_findings(id) ON DELETE CASCADE,
    mac TEXT NOT NULL,
    address INET,
    names JSONB NOT NULL,
    response_count BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (finding_id, mac)
);

CREATE TABLE IF NOT EXISTS spoofing_dns_findings (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    server_address INET NOT NULL,
    spoofer_mac TEXT NOT NULL,
    owner_mac TEXT NOT NULL,
    forged_count BIGINT NOT NULL,
    won_count BIGINT NOT NULL,
    unanswered_count BIGINT NOT NULL,
    names JSONB NOT NULL,
    name_count INTEGER NOT NULL,
    answers JSONB NOT NULL,
    victim_count INTEGER NOT NULL,
    tap_uuids JSONB NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS spoofing_dns_findings_tenant ON spoofing_dns_findings (organization_id, tenant_id, last_seen);

CREATE TABLE IF NOT EXISTS spoofing_dns_victims (
    id BIGSERIAL PRIMARY KEY,
    finding_id BIGINT NOT NULL REFERENCES spoofing_dns_findings(id) ON DELETE CASCADE,
    mac TEXT NOT NULL,
    address INET,
    names JSONB NOT NULL,
    forged_count BIGINT NOT NULL,
    won_count BIGINT NOT NULL,
    unanswered_count BIGINT NOT NULL,
    first_seen TIMESTAMPTZ NOT NULL,
    last_seen TIMESTAMPTZ NOT NULL,
    UNIQUE (finding_id, mac)
);

-- types holds comma-joined SpoofingType names; NULL means all types.
CREATE TABLE IF NOT EXISTS spoofing_exclusions (
    id BIGSERIAL PRIMARY KEY,
    uuid UUID NOT NULL UNIQUE,
    organization_id UUID NOT NULL,
    tenant_id UUID NOT NULL,
    name TEXT NOT NULL,
    description TEXT,
    enabled BOOLEAN NOT NULL,
    types TEXT,
    address_cidr TEXT,
    mac TEXT,
    match_count BIGINT NOT NULL DEFAULT 0,
    last_matched_at TIMESTAMPTZ,
    created_by_user_id UUID,
    created_by_name TEXT,
    created_by_email TEXT,
    created_at TIMESTAMPTZ NOT NULL,
    updated_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS spoofing_exclusions_tenant ON spoofing_exclusions (organization_id, tenant_id);
