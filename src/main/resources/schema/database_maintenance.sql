-- Database maintenance: the cluster's nodes, the tasks queue, node gauges, the maintenance log,
-- tracked bloated indexes and data usage.

CREATE TABLE IF NOT EXISTS nodes (
    uuid UUID PRIMARY KEY,
    name TEXT NOT NULL,
    version TEXT,
    last_seen TIMESTAMPTZ NOT NULL,
    deleted BOOLEAN NOT NULL DEFAULT FALSE
);

-- status: NEW, ACK (taken by a node), NEW_RETRY (to be taken again), DONE.
CREATE TABLE IF NOT EXISTS tasks_queue (
    id BIGSERIAL PRIMARY KEY,
    type TEXT NOT NULL,
    parameters JSONB NOT NULL,
    status TEXT NOT NULL,
    created_at TIMESTAMPTZ NOT NULL,
    last_acked_at TIMESTAMPTZ
);
CREATE INDEX IF NOT EXISTS tasks_queue_status ON tasks_queue (status);

-- Written by the nodes' metric reporters.
CREATE TABLE IF NOT EXISTS node_metrics_gauges (
    id BIGSERIAL PRIMARY KEY,
    node_id UUID NOT NULL,
    metric_name TEXT NOT NULL,
    metric_value DOUBLE PRECISION NOT NULL,
    created_at TIMESTAMPTZ NOT NULL
);
CREATE INDEX IF NOT EXISTS node_metrics_gauges_name_created_at ON node_metrics_gauges (metric_name, created_at);

CREATE TABLE IF NOT EXISTS database_maintenance_log (
    id BIGSERIAL PRIMARY KEY,
    node_id UUID NOT NULL,
    action TEXT NOT NULL,
    target TEXT,
    initiator TEXT NOT NULL,
    details TEXT,
    success BOOLEAN,
    size_before_bytes BIGINT,
    size_after_bytes BIGINT,
    started_at TIMESTAMPTZ NOT NULL,
    finished_at TIMESTAMPTZ
);
CREATE INDEX IF NOT EXISTS database_maintenance_log_started_at ON database_maintenance_log (started_at);
CREATE INDEX IF NOT EXISTS database_maintenance_log_action_target ON database_maintenance_log (action, target, started_at);

CREATE TABLE IF NOT EXISTS database_bloated_indexes (
    index_name TEXT PRIMARY KEY,
    detected_at TIMESTAMPTZ NOT NULL
);

CREATE TABLE IF NOT EXISTS database_usage_snapshots (
    category TEXT PRIMARY KEY,
    row_count BIGINT NOT NULL,
    size_bytes BIGINT NOT NULL,
    calculated_at TIMESTAMPTZ NOT NULL
);
