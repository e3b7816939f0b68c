DELETE FROM action_log WHERE datetime < /*appointed_time*/'2000-01-01 00:00:00'
