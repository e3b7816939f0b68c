CREATE TABLE instance_group (
	group_id               BIGINT AUTO_INCREMENT PRIMARY KEY,
	parent_group_id        BIGINT,
	group_name             VARCHAR(255) NOT NULL,
	group_polling_enabled  BOOLEAN DEFAULT FALSE,
	group_polling_interval INT DEFAULT 0,
	create_datetime        TIMESTAMP,
	create_user_id         BIGINT DEFAULT 0,
	update_datetime        TIMESTAMP,
	update_user_id         BIGINT DEFAULT 0,
	UNIQUE (parent_group_id, group_id)
)
