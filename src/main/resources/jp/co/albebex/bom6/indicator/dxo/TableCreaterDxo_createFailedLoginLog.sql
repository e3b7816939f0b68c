CREATE TABLE failed_login_log (
	failed_login_log_id BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id             BIGINT DEFAULT 0,
	ip_addr             VARCHAR(255),
	login_datetime      TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
	UNIQUE (ip_addr, login_datetime, failed_login_log_id)
)
