DELETE FROM instance_log_bom_monitor_log_map WHERE instance_log_id = /*instance_log_id*/1
