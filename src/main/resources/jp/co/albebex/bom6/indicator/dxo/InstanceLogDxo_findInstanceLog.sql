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
/*BEGIN*/WHERE
	/*IF instance_id_list != null*/AND il.instance_id IN /*instance_id_list*/(1)/*END*/
	/*IF begin_date != null*/AND il.datetime >= /*begin_date*/'2000-01-01 00:00:00'/*END*/
	/*IF end_date != null*/AND il.datetime <= /*end_date*/'2100-01-01 00:00:00'/*END*/
	/*IF filter_name != null*/AND i.display_name LIKE '%' || /*filter_name*/'a' || '%'/*END*/
	/*IF filter_status_list != null*/AND CASE
		WHEN il.polling_status_disconnect_computer THEN 'disconnectComputer'
		WHEN il.polling_status_disconnect_helper THEN 'disconnectHelper'
		WHEN il.polling_status_disconnect_agent THEN 'disconnectAgent'
		WHEN il.failure_count > 0 THEN 'failure'
		WHEN il.danger_count > 0 THEN 'danger'
		WHEN il.warning_count > 0 THEN 'warning'
		ELSE 'normal' END IN /*filter_status_list*/('normal')/*END*/
	/*IF filter_failure_count != null*/AND il.failure_count >= /*filter_failure_count*/0/*END*/
	/*IF filter_danger_count != null*/AND il.danger_count >= /*filter_danger_count*/0/*END*/
	/*IF filter_warning_count != null*/AND il.warning_count >= /*filter_warning_count*/0/*END*/
	/*IF filter_normal_count != null*/AND il.normal_count >= /*filter_normal_count*/0/*END*/
	/*IF filter_outline != null*/AND il.outline_string LIKE '%' || /*filter_outline*/'a' || '%'/*END*/
/*END*/
ORDER BY il.datetime /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/, il.instance_log_id /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/
/*IF offset != null*/OFFSET /*offset*/0 ROWS/*END*/
/*IF max_row != null*/FETCH FIRST /*max_row*/100 ROWS ONLY/*END*/
