UPDATE mail_setting SET
	during_execute = /*duringExecute*/false
WHERE mail_set_id = /*mailSetId*/1
