DELETE FROM failed_login_log WHERE user_id = /*user_id*/1
