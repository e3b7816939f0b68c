CREATE TABLE bom_instance (
	instance_id              BIGINT NOT NULL PRIMARY KEY,
	bom_instance_id          VARCHAR(1024),
	bom_instance_name        VARCHAR(1024),
	host                     VARCHAR(1024),
	domain                   VARCHAR(1024),
	logon_user_id            VARCHAR(1024),
	logon_password_encrypted VARCHAR(4096),
	connection_type          INT,
	create_datetime          TIMESTAMP,
	create_user_id           BIGINT DEFAULT 0,
	update_datetime          TIMESTAMP,
	update_user_id           BIGINT DEFAULT 0
)
