UPDATE mail_setting SET
	group_id = /*groupId*/0,
	instance_id = /*instanceId*/0,
	display_name = /*displayName*/'',
	computer_name = /*computerName*/'',
	recv_service_port = /*recvServicePort*/0,
	user_name = /*userName*/'',
	password_encrypted = /*passwordEncrypted*/'',
	protocol_kind = /*protocolKind*/'',
	polling_enabled = /*pollingEnabled*/false,
	polling_interval = /*pollingInterval*/0,
	use_ssl = /*useSsl*/false,
	del_mail = /*delMail*/false,
	last_poll_datetime = /*lastPollDatetime*/'2000-01-01 00:00:00',
	next_poll_datetime = /*nextPollDatetime*/'2000-01-01 00:00:00',
	update_datetime = /*updateDatetime*/'2000-01-01 00:00:00',
	update_user_id = /*updateUserId*/0
WHERE mail_set_id = /*mailSetId*/1
