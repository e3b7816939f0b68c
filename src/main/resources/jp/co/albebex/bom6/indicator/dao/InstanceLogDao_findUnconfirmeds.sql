SELECT
	instance_log_id,
	instance_id,
	datetime,
	polling_status_disconnect_computer,
	polling_status_disconnect_helper,
	polling_status_disconnect_agent,
	failure_count,
	danger_count,
	warning_count,
	normal_count,
	confirm_status,
	outline_string,
	create_datetime,
	create_user_id,
	update_datetime,
	update_user_id
FROM instance_log
WHERE instance_id IN /*instance_id_list*/(1)
	AND confirm_status = FALSE
ORDER BY instance_id, datetime, instance_log_id
