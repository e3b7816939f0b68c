INSERT INTO user (
	user_id,
	user_name,
	password_encrypted,
	role_id,
	last_password_update_datetime,
	create_datetime,
	create_user_id,
	update_datetime,
	update_user_id
) VALUES (
	/*userId*/0,
	/*userName*/'',
	/*passwordEncrypted*/'',
	/*roleId*/0,
	/*lastPasswordUpdateDatetime*/'2000-01-01 00:00:00',
	/*createDatetime*/'2000-01-01 00:00:00',
	/*createUserId*/0,
	/*updateDatetime*/'2000-01-01 00:00:00',
	/*updateUserId*/0
)
