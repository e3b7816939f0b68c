SELECT
	r.bom_recv_log_id,
	r.recv_set_id,
	r.send_time,
	r.recv_time,
	r.bom_monitor_kind,
	r.message_id,
	r.subject,
	r.send_from,
	r.message,
	r.source,
	r.status,
	CASE WHEN ms.instance_id > 0 THEN i.group_id ELSE ms.group_id END AS group_id,
	g.group_name,
	COALESCE(ms.instance_id, 0) AS instance_id,
	i.instance_kind,
	i.display_name AS instance_name,
	ms.display_name
FROM bom_recv_log r
	LEFT JOIN mail_setting ms ON ms.mail_set_id = r.recv_set_id
	LEFT JOIN instance i ON i.instance_id = ms.instance_id
	LEFT JOIN instance_group g ON g.group_id = CASE WHEN ms.instance_id > 0 THEN i.group_id ELSE ms.group_id END
/*BEGIN*/WHERE
	/*IF instance_id_list != null*/AND ms.instance_id IN /*instance_id_list*/(1)/*END*/
	/*IF begin_date != null*/AND r.send_time >= /*begin_date*/'2000-01-01 00:00:00'/*END*/
	/*IF end_date != null*/AND r.send_time <= /*end_date*/'2100-01-01 00:00:00'/*END*/
	/*IF filter_type != null*/AND LOCATE(CAST(r.bom_monitor_kind AS VARCHAR), /*filter_type*/'1') > 0/*END*/
	/*IF filter_subject != null*/AND r.subject LIKE '%' || /*filter_subject*/'a' || '%'/*END*/
	/*IF filter_send_from != null*/AND r.send_from LIKE '%' || /*filter_send_from*/'a' || '%'/*END*/
	/*IF filter_msg_body != null*/AND r.message LIKE '%' || /*filter_msg_body*/'a' || '%'/*END*/
/*END*/
ORDER BY r.send_time /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/, r.bom_recv_log_id /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/
/*IF offset != null*/OFFSET /*offset*/0 ROWS/*END*/
/*IF max_row != null*/FETCH FIRST /*max_row*/100 ROWS ONLY/*END*/
