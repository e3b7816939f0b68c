SELECT COUNT(*)
FROM failed_login_log
WHERE ip_addr = /*ip_addr*/'127.0.0.1'
	AND login_datetime >= CURRENT_DATE
