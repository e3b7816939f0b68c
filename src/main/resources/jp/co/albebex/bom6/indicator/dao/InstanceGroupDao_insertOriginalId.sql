INSERT INTO instance_group (
	group_id,
	parent_group_id,
	group_name,
	group_polling_enabled,
	group_polling_interval,
	create_datetime,
	create_user_id,
	update_datetime,
	update_user_id
) VALUES (
	/*groupId*/0,
	/*parentGroupId*/null,
	/*groupName*/'',
	/*groupPollingEnabled*/false,
	/*groupPollingInterval*/0,
	/*createDatetime*/'2000-01-01 00:00:00',
	/*createUserId*/0,
	/*updateDatetime*/'2000-01-01 00:00:00',
	/*updateUserId*/0
)
