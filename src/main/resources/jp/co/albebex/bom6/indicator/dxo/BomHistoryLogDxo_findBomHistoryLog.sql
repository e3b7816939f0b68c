SELECT
	h.bom_history_log_id,
	h.instance_id,
	h.datetime,
	h.type,
	h.category,
	h.summary,
	h.message,
	i.display_name,
	i.instance_kind
FROM bom_history_log h
	LEFT JOIN instance i ON i.instance_id = h.instance_id
/*BEGIN*/WHERE
	/*IF instance_id_list != null*/AND h.instance_id IN /*instance_id_list*/(1)/*END*/
	/*IF begin_date != null*/AND h.datetime >= /*begin_date*/'2000-01-01 00:00:00'/*END*/
	/*IF end_date != null*/AND h.datetime <= /*end_date*/'2100-01-01 00:00:00'/*END*/
	/*IF filter_type != null*/AND h.type IN /*filter_type*/(1)/*END*/
	/*IF filter_name != null*/AND i.display_name LIKE '%' || /*filter_name*/'a' || '%'/*END*/
	/*IF filter_category != null*/AND h.category LIKE '%' || /*filter_category*/'a' || '%'/*END*/
	/*IF filter_summary != null*/AND h.summary LIKE '%' || /*filter_summary*/'a' || '%'/*END*/
/*END*/
ORDER BY h.datetime /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/, h.bom_history_log_id /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/
/*IF offset != null*/OFFSET /*offset*/0 ROWS/*END*/
/*IF max_row != null*/FETCH FIRST /*max_row*/100 ROWS ONLY/*END*/
