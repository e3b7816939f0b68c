DELETE FROM bom_recv_log WHERE recv_time < /*appointed_time*/'2000-01-01 00:00:00'
