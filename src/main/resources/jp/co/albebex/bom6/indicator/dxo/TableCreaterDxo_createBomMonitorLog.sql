CREATE TABLE bom_monitor_log (
	bom_monitor_log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	instance_id        BIGINT DEFAULT 0,
	bom_monitor_id     BIGINT DEFAULT 0,
	datetime           TIMESTAMP,
	run_datetime       TIMESTAMP,
	duration           DOUBLE,
	result_code        INT,
	value              VARCHAR,
	status             INT,
	UNIQUE (bom_monitor_id, datetime, bom_monitor_log_id),
	UNIQUE (instance_id, bom_monitor_log_id)
)
