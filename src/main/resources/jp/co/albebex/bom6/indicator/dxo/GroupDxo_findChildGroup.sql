SELECT
	g.group_id,
	g.parent_group_id,
	g.group_name,
	g.group_polling_enabled,
	g.group_polling_interval,
	g.create_datetime,
	g.create_user_id,
	g.update_datetime,
	g.update_user_id,
	uu.user_name AS update_user_name
FROM instance_group g
	LEFT JOIN user uu ON uu.user_id = g.update_user_id
WHERE
	/*IF parent_group_id != null*/g.parent_group_id = /*parent_group_id*/1/*END*/
	/*IF parent_group_id == null*/g.parent_group_id IS NULL/*END*/
ORDER BY LOWER(g.group_name), g.group_id
