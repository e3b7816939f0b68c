SELECT
	il.instance_log_id,
	il.instance_id,
	il.datetime,
	il.polling_status_disconnect_computer,
	il.polling_status_disconnect_helper,
	il.polling_status_disconnect_agent,
	il.failure_count,
	il.danger_count,
	il.warning_count,
	il.normal_count,
	il.confirm_status,
	il.outline_string,
	il.create_datetime,
	il.create_user_id,
	il.update_datetime,
	il.update_user_id,
	i.display_name,
	i.instance_kind,
	i.group_id
FROM instance_log il
	LEFT JOIN instance i ON i.instance_id = il.instance_id
WHERE il.instance_log_id IN /*instance_log_id_list*/(1)
ORDER BY il.datetime, il.instance_log_id
