INSERT INTO instance_group (
	group_id, parent_group_id, group_name, group_polling_enabled, group_polling_interval,
	create_datetime, create_user_id, update_datetime, update_user_id
) VALUES (
	1, NULL, 'root', TRUE, 300,
	CURRENT_TIMESTAMP, 1, CURRENT_TIMESTAMP, 1
)
