UPDATE instance_log SET
	confirm_status = /*confirm_status*/true,
	update_datetime = /*update_datetime*/'2000-01-01 00:00:00',
	update_user_id = /*update_user_id*/1
WHERE instance_id IN /*instance_id_list*/(1)
	AND confirm_status <> /*confirm_status*/true
