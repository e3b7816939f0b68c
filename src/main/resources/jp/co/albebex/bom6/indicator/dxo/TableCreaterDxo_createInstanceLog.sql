CREATE TABLE instance_log (
	instance_log_id                    BIGINT AUTO_INCREMENT PRIMARY KEY,
	instance_id                        BIGINT DEFAULT 0,
	datetime                           TIMESTAMP,
	polling_status_disconnect_computer BOOLEAN DEFAULT FALSE,
	polling_status_disconnect_helper   BOOLEAN DEFAULT FALSE,
	polling_status_disconnect_agent    BOOLEAN DEFAULT FALSE,
	failure_count                      INT DEFAULT 0,
	danger_count                       INT DEFAULT 0,
	warning_count                      INT DEFAULT 0,
	normal_count                       INT DEFAULT 0,
	confirm_status                     BOOLEAN DEFAULT FALSE,
	outline_string                     VARCHAR,
	create_datetime                    TIMESTAMP,
	create_user_id                     BIGINT DEFAULT 0,
	update_datetime                    TIMESTAMP,
	update_user_id                     BIGINT DEFAULT 0,
	UNIQUE (instance_id, datetime, instance_log_id)
)
