SELECT
	al.action_log_id,
	al.group_id,
	al.action_id,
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
	al.outline_string,
	a.action_name,
	COALESCE(a.enabled, FALSE) AS enabled,
	COALESCE(a.condition_normal, FALSE) AS condition_normal,
	COALESCE(a.condition_warning, FALSE) AS condition_warning,
	COALESCE(a.condition_danger, FALSE) AS condition_danger,
	COALESCE(a.condition_failure, FALSE) AS condition_failure,
	COALESCE(a.condition_monitor_disconnect, FALSE) AS condition_monitor_disconnect,
	COALESCE(a.condition_helper_disconnect, FALSE) AS condition_helper_disconnect,
	COALESCE(a.condition_computer_disconnect, FALSE) AS condition_computer_disconnect,
	g.group_name,
	i.display_name,
	i.instance_kind
FROM action_log al
	LEFT JOIN action a ON a.action_id = al.action_id
	LEFT JOIN instance_group g ON g.group_id = al.group_id
	LEFT JOIN instance i ON i.instance_id = al.instance_id
/*BEGIN*/WHERE
	/*IF group_id_list != null*/AND al.group_id IN /*group_id_list*/(1)/*END*/
	/*IF begin_date != null*/AND al.datetime >= /*begin_date*/'2000-01-01 00:00:00'/*END*/
	/*IF end_date != null*/AND al.datetime <= /*end_date*/'2100-01-01 00:00:00'/*END*/
	/*IF filter_action_name != null*/AND a.action_name LIKE '%' || /*filter_action_name*/'a' || '%'/*END*/
	/*IF filter_instance_name != null*/AND i.display_name LIKE '%' || /*filter_instance_name*/'a' || '%'/*END*/
	/*IF filter_condition_list != null*/AND (('normal' IN /*filter_condition_list*/('normal') AND al.status_normal = TRUE)
			OR ('warning' IN /*filter_condition_list*/('normal') AND al.status_warning = TRUE)
			OR ('danger' IN /*filter_condition_list*/('normal') AND al.status_danger = TRUE)
			OR ('failure' IN /*filter_condition_list*/('normal') AND al.status_failure = TRUE)
			OR ('disconnectAgent' IN /*filter_condition_list*/('normal') AND al.status_monitor_disconnect = TRUE)
			OR ('disconnectHelper' IN /*filter_condition_list*/('normal') AND al.status_helper_disconnect = TRUE)
			OR ('disconnectComputer' IN /*filter_condition_list*/('normal') AND al.status_computer_disconnect = TRUE))/*END*/
	/*IF filter_result_code_list != null*/AND al.result_code IN /*filter_result_code_list*/(0)/*END*/
	/*IF filter_exit_code_list != null*/AND al.exit_code IN /*filter_exit_code_list*/(0)/*END*/
	/*IF filter_outline != null*/AND al.outline_string LIKE '%' || /*filter_outline*/'a' || '%'/*END*/
/*END*/
ORDER BY al.datetime /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/, al.action_log_id /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/
/*IF offset != null*/OFFSET /*offset*/0 ROWS/*END*/
/*IF max_row != null*/FETCH FIRST /*max_row*/100 ROWS ONLY/*END*/
