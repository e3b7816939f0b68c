DELETE FROM bom_history_log WHERE instance_id = /*instance_id*/1
