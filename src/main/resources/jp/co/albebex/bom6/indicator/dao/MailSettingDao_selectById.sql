SELECT
	mail_set_id,
	group_id,
	instance_id,
	display_name,
	computer_name,
	recv_service_port,
	user_name,
	password_encrypted,
	protocol_kind,
	polling_enabled,
	polling_interval,
	use_ssl,
	del_mail,
	last_poll_datetime,
	next_poll_datetime,
	during_execute,
	create_datetime,
	create_user_id,
	update_datetime,
	update_user_id
FROM mail_setting
WHERE mail_set_id = /*mail_set_id*/1
