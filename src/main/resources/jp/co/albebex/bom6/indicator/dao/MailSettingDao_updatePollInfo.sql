UPDATE mail_setting SET
	last_poll_datetime = /*last_pool*/'2000-01-01 00:00:00',
	next_poll_datetime = /*next_pool*/'2000-01-01 00:00:00',
	during_execute = /*during_exec*/false
WHERE mail_set_id = /*mail_set_id*/1
