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
	il.update_user_id
FROM instance_log il
WHERE il.datetime < /*appointed_time*/'2000-01-01 00:00:00'
ORDER BY il.instance_log_id
