DELETE FROM instance_log_bom_monitor_log_map WHERE instance_id = /*instance_id*/1
