DELETE FROM instance WHERE group_id = /*group_id*/1
