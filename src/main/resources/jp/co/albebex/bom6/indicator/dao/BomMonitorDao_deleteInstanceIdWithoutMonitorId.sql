DELETE FROM bom_monitor
WHERE instance_id = /*instance_id*/1
	AND bom_monitor_id NOT IN /*bom_monitor_id_list*/(0)
