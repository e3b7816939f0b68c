INSERT INTO role (
	role_id, role_name, loginable, permission_write, single_session,
	create_datetime, create_user_id, update_datetime, update_user_id
) VALUES
	(1, 'system', FALSE, TRUE, FALSE, CURRENT_TIMESTAMP, 1, CURRENT_TIMESTAMP, 1),
	(2, 'administrator', TRUE, TRUE, TRUE, CURRENT_TIMESTAMP, 1, CURRENT_TIMESTAMP, 1),
	(3, 'read only', TRUE, FALSE, FALSE, CURRENT_TIMESTAMP, 1, CURRENT_TIMESTAMP, 1)
