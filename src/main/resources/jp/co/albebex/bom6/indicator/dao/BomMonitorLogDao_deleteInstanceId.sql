DELETE FROM bom_monitor_log WHERE instance_id = /*instance_id*/1
