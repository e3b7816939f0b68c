SELECT
	a.action_id,
	a.action_name,
	a.group_id,
	a.enabled,
	a.condition_normal,
	a.condition_warning,
	a.condition_danger,
	a.condition_failure,
	a.condition_monitor_disconnect,
	a.condition_helper_disconnect,
	a.condition_computer_disconnect,
	a.action_kind,
	a.action_command,
	a.action_params,
	a.action_working_directory,
	a.single_run,
	a.create_datetime,
	a.create_user_id,
	a.update_datetime,
	a.update_user_id,
	cu.user_name AS create_user_name,
	uu.user_name AS update_user_name,
	al.datetime,
	al.duration,
	al.result_code,
	al.exit_code,
	al.output,
	al.instance_id,
	al.status_normal,
	al.status_warning,
	al.status_danger,
	al.status_failure,
	al.status_monitor_disconnect,
	al.status_helper_disconnect,
	al.status_computer_disconnect,
	al.outline_string
FROM action a
	LEFT JOIN action_log al ON al.action_log_id = (
		SELECT x.action_log_id FROM action_log x
		WHERE x.action_id = a.action_id
		ORDER BY x.datetime DESC, x.action_log_id DESC
		LIMIT 1)
	LEFT JOIN user cu ON cu.user_id = a.create_user_id
	LEFT JOIN user uu ON uu.user_id = a.update_user_id
WHERE a.group_id IN /*group_id_list*/(1)
	AND a.enabled = /*enabled*/true
ORDER BY a.action_id
