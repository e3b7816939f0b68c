DELETE FROM action_log WHERE action_id = /*action_id*/1
