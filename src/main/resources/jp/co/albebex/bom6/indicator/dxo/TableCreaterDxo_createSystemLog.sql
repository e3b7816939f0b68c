CREATE TABLE system_log (
	system_log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	datetime      TIMESTAMP,
	level         VARCHAR(32),
	category      VARCHAR(1024),
	message       VARCHAR,
	UNIQUE (datetime, system_log_id)
)
