SELECT
	ms.mail_set_id,
	ms.group_id,
	ms.instance_id,
	ms.display_name,
	ms.computer_name,
	ms.recv_service_port,
	ms.user_name,
	ms.password_encrypted,
	ms.protocol_kind,
	ms.polling_enabled,
	ms.polling_interval,
	ms.use_ssl,
	ms.del_mail,
	ms.last_poll_datetime,
	ms.next_poll_datetime,
	ms.during_execute,
	ms.create_datetime,
	ms.create_user_id,
	ms.update_datetime,
	ms.update_user_id,
	ms.polling_enabled AS enabled_string
FROM mail_setting ms
WHERE ms.instance_id IN /*instance_id_list*/(1)
ORDER BY LOWER(ms.display_name), ms.mail_set_id
