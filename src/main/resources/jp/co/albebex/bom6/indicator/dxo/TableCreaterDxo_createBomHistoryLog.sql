CREATE TABLE bom_history_log (
	bom_history_log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	instance_id        BIGINT DEFAULT 0,
	datetime           TIMESTAMP,
	type               INT DEFAULT 0,
	category           VARCHAR(1024),
	summary            VARCHAR,
	message            VARCHAR,
	UNIQUE (instance_id, datetime, bom_history_log_id)
)
