CREATE TABLE instance (
	instance_id            BIGINT AUTO_INCREMENT PRIMARY KEY,
	group_id               BIGINT DEFAULT 0,
	display_name           VARCHAR(1024),
	computer_name          VARCHAR(1024),
	helper_service_port    INT DEFAULT 0,
	bom_user               VARCHAR(1024),
	bom_password_encrypted VARCHAR(4096),
	instance_kind          VARCHAR(32),
	instance_name          VARCHAR(1024),
	polling_extend         BOOLEAN DEFAULT FALSE,
	polling_enabled        BOOLEAN DEFAULT FALSE,
	polling_interval       INT DEFAULT 0,
	create_datetime        TIMESTAMP,
	create_user_id         BIGINT DEFAULT 0,
	update_datetime        TIMESTAMP,
	update_user_id         BIGINT DEFAULT 0,
	UNIQUE (group_id, instance_id)
)
