UPDATE mail_setting SET
	last_poll_datetime = /*lastPollDatetime*/'2000-01-01 00:00:00',
	next_poll_datetime = /*nextPollDatetime*/'2000-01-01 00:00:00',
	during_execute = /*duringExecute*/false
WHERE mail_set_id = /*mailSetId*/1
