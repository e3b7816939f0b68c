CREATE TABLE setting (
	setting_id      BIGINT AUTO_INCREMENT PRIMARY KEY,
	user_id         BIGINT NOT NULL,
	kind            VARCHAR(255) NOT NULL,
	value           VARCHAR(4096),
	create_datetime TIMESTAMP,
	create_user_id  BIGINT DEFAULT 0,
	update_datetime TIMESTAMP,
	update_user_id  BIGINT DEFAULT 0,
	UNIQUE (user_id, kind)
)
