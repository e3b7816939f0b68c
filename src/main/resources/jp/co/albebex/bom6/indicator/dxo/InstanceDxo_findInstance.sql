SELECT
	i.instance_id,
	i.group_id,
	i.display_name,
	i.computer_name,
	i.helper_service_port,
	i.bom_user,
	i.bom_password_encrypted,
	i.instance_kind,
	i.instance_name,
	i.polling_extend,
	i.polling_enabled,
	i.polling_interval,
	i.create_datetime,
	i.create_user_id,
	i.update_datetime,
	i.update_user_id,
	cu.user_name AS create_user_name,
	uu.user_name AS update_user_name,
	g.group_name,
	g.parent_group_id,
	COALESCE(g.group_polling_enabled, FALSE) AS group_polling_enabled,
	COALESCE(g.group_polling_interval, 0) AS group_polling_interval,
	p.last_polling_datetime,
	p.next_polling_datetime,
	p.during_execute,
	b.bom_instance_id,
	b.bom_instance_name,
	b.host,
	b.domain,
	b.logon_user_id,
	b.logon_password_encrypted,
	b.connection_type
FROM instance i
	LEFT JOIN instance_group g ON g.group_id = i.group_id
	LEFT JOIN polling p ON p.instance_id = i.instance_id
	LEFT JOIN bom_instance b ON b.instance_id = i.instance_id
	LEFT JOIN user cu ON cu.user_id = i.create_user_id
	LEFT JOIN user uu ON uu.user_id = i.update_user_id
WHERE i.instance_id = /*instance_id*/1
