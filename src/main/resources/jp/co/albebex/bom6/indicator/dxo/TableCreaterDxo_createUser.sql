CREATE TABLE user (
	user_id                       BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_name                     VARCHAR(255) NOT NULL,
	password_encrypted            VARCHAR(4096),
	role_id                       BIGINT DEFAULT 0,
	last_password_update_datetime TIMESTAMP,
	create_datetime               TIMESTAMP,
	create_user_id                BIGINT DEFAULT 0,
	update_datetime               TIMESTAMP,
	update_user_id                BIGINT DEFAULT 0,
	UNIQUE (user_name)
)
