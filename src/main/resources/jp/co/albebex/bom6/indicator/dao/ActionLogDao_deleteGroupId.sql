DELETE FROM action_log WHERE group_id = /*group_id*/1
