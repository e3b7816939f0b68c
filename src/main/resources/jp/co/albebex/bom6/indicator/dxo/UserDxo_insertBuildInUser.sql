INSERT INTO user (
	user_id, user_name, password_encrypted, role_id, last_password_update_datetime,
	create_datetime, create_user_id, update_datetime, update_user_id
) VALUES
	(1, 'system', '', (SELECT role_id FROM role WHERE role_name = 'system'),
		CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, CURRENT_TIMESTAMP, 1),
	(2, 'root', 'E7:879134AB73D8593D908E', (SELECT role_id FROM role WHERE role_name = 'administrator'),
		CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, 1, CURRENT_TIMESTAMP, 1)
