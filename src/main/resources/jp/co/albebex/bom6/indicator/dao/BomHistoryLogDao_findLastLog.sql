SELECT
	bom_history_log_id,
	instance_id,
	datetime,
	type,
	category,
	summary,
	message
FROM bom_history_log
WHERE instance_id = /*instance_id*/1
ORDER BY datetime DESC, bom_history_log_id DESC
LIMIT 1
