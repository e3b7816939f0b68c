SELECT
	u.user_id,
	u.user_name,
	u.password_encrypted,
	u.role_id,
	u.last_password_update_datetime,
	u.create_datetime,
	u.create_user_id,
	u.update_datetime,
	u.update_user_id,
	cu.user_name AS create_user_name,
	uu.user_name AS update_user_name,
	s.value AS last_login_datetime,
	r.role_name,
	COALESCE(r.loginable, FALSE) AS loginable,
	COALESCE(r.permission_write, FALSE) AS permission_write,
	COALESCE(r.single_session, FALSE) AS single_session
FROM user u
	LEFT JOIN role r ON r.role_id = u.role_id
	LEFT JOIN user cu ON cu.user_id = u.create_user_id
	LEFT JOIN user uu ON uu.user_id = u.update_user_id
	LEFT JOIN setting s ON s.user_id = u.user_id AND s.kind = 'LAST_LOGIN_DATETIME'
ORDER BY u.user_id
