SELECT
	COALESCE(ml.bom_monitor_log_id, 0) AS bom_monitor_log_id,
	bm.instance_id,
	bm.bom_monitor_id,
	ml.datetime,
	ml.run_datetime,
	ml.duration,
	ml.result_code,
	ml.value,
	ml.status,
	bm.monitor_type,
	bm.monitor_group_id,
	bm.monitor_monitor_id,
	bm.monitor_name,
	bm.monitor_interval,
	bm.monitor_interval_unit,
	bm.value_name,
	bm.icon_index,
	COALESCE(bm.enabled, FALSE) AS enabled,
	bm.display_unit,
	bm.scale
FROM bom_monitor bm
	LEFT JOIN bom_monitor_log ml ON ml.bom_monitor_log_id = (
		SELECT x.bom_monitor_log_id FROM bom_monitor_log x
		WHERE x.bom_monitor_id = bm.bom_monitor_id
		ORDER BY x.datetime DESC, x.bom_monitor_log_id DESC
		LIMIT 1)
WHERE bm.instance_id = /*instance_id*/1
ORDER BY bm.bom_monitor_id
