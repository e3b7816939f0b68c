SELECT
	MAX(il.instance_log_id) AS instance_log_id,
	il.instance_id,
	MAX(il.datetime) AS datetime,
	MAX(il.polling_status_disconnect_computer) AS polling_status_disconnect_computer,
	MAX(il.polling_status_disconnect_helper) AS polling_status_disconnect_helper,
	MAX(il.polling_status_disconnect_agent) AS polling_status_disconnect_agent,
	CAST(SUM(il.failure_count) AS INT) AS failure_count,
	CAST(SUM(il.danger_count) AS INT) AS danger_count,
	CAST(SUM(il.warning_count) AS INT) AS warning_count,
	CAST(SUM(il.normal_count) AS INT) AS normal_count,
	FALSE AS confirm_status,
	i.display_name,
	i.instance_kind,
	i.group_id
FROM instance_log il
	INNER JOIN instance i ON i.instance_id = il.instance_id
WHERE il.confirm_status = FALSE
GROUP BY il.instance_id, i.display_name, i.instance_kind, i.group_id
UNION ALL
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
	i.display_name,
	i.instance_kind,
	i.group_id
FROM instance_log il
	INNER JOIN instance i ON i.instance_id = il.instance_id
WHERE il.instance_log_id = (
		SELECT x.instance_log_id FROM instance_log x
		WHERE x.instance_id = il.instance_id
		ORDER BY x.datetime DESC, x.instance_log_id DESC
		LIMIT 1)
	AND NOT EXISTS (
		SELECT 1 FROM instance_log y
		WHERE y.instance_id = il.instance_id AND y.confirm_status = FALSE)
