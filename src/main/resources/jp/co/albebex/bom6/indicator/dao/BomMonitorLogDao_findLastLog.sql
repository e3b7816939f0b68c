SELECT
	ml.bom_monitor_log_id,
	ml.instance_id,
	ml.bom_monitor_id,
	ml.datetime,
	ml.run_datetime,
	ml.duration,
	ml.result_code,
	ml.value,
	ml.status
FROM bom_monitor_log ml
	INNER JOIN bom_monitor bm ON bm.bom_monitor_id = ml.bom_monitor_id
WHERE bm.instance_id = /*instance_id*/1
	AND bm.monitor_group_id = /*monitor_group_id*/'1'
	AND bm.monitor_monitor_id = /*monitor_monitor_id*/'1'
ORDER BY ml.datetime DESC, ml.bom_monitor_log_id DESC
LIMIT 1
