DELETE FROM bom_monitor WHERE instance_id = /*instance_id*/1
