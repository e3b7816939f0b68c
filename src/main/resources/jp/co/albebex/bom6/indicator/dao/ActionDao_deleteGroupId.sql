DELETE FROM action WHERE group_id = /*group_id*/1
