DELETE FROM instance_log WHERE instance_id = /*instance_id*/1
