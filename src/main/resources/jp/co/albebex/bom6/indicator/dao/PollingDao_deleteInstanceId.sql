DELETE FROM polling WHERE instance_id = /*instance_id*/1
