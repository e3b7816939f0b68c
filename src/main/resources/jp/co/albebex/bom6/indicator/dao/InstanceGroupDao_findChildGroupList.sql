SELECT
	group_id,
	parent_group_id,
	group_name,
	group_polling_enabled,
	group_polling_interval,
	create_datetime,
	create_user_id,
	update_datetime,
	update_user_id
FROM instance_group
WHERE
	/*IF parent_group_id != null*/parent_group_id = /*parent_group_id*/1/*END*/
	/*IF parent_group_id == null*/parent_group_id IS NULL/*END*/
ORDER BY LOWER(group_name), group_id
