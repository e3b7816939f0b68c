DELETE FROM bom_instance WHERE instance_id = /*instance_id*/1
