CREATE TABLE instance_log_bom_monitor_log_map (
	instance_log_id    BIGINT NOT NULL,
	bom_monitor_log_id BIGINT NOT NULL,
	instance_id        BIGINT DEFAULT 0,
	PRIMARY KEY (instance_log_id, bom_monitor_log_id),
	UNIQUE (instance_id, instance_log_id, bom_monitor_log_id)
)
