CREATE TABLE role (
	role_id          BIGINT AUTO_INCREMENT PRIMARY KEY,
	role_name        VARCHAR(255) NOT NULL,
	loginable        BOOLEAN DEFAULT FALSE,
	permission_write BOOLEAN DEFAULT FALSE,
	single_session   BOOLEAN DEFAULT FALSE,
	create_datetime  TIMESTAMP,
	create_user_id   BIGINT DEFAULT 0,
	update_datetime  TIMESTAMP,
	update_user_id   BIGINT DEFAULT 0,
	UNIQUE (role_name)
)
