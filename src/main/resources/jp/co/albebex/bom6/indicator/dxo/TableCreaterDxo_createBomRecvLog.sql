CREATE TABLE bom_recv_log (
	bom_recv_log_id  BIGINT AUTO_INCREMENT PRIMARY KEY,
	recv_set_id      BIGINT DEFAULT 0,
	send_time        TIMESTAMP,
	recv_time        TIMESTAMP,
	bom_monitor_kind BIGINT DEFAULT 0,
	message_id       VARCHAR(4096),
	subject          VARCHAR,
	send_from        VARCHAR,
	message          VARCHAR,
	source           VARCHAR,
	status           INT DEFAULT 0,
	UNIQUE (message_id, bom_recv_log_id),
	UNIQUE (recv_set_id, send_time, bom_recv_log_id)
)
