SELECT
	s.system_log_id,
	s.datetime,
	s.level,
	s.category,
	s.message
FROM system_log s
/*BEGIN*/WHERE
	/*IF begin_date != null*/AND s.datetime >= /*begin_date*/'2000-01-01 00:00:00'/*END*/
	/*IF end_date != null*/AND s.datetime <= /*end_date*/'2100-01-01 00:00:00'/*END*/
	/*IF filter_level != null*/AND CASE s.level WHEN 'ERROR' THEN 1 WHEN 'WARNING' THEN 2 ELSE 4 END IN /*filter_level*/(1)/*END*/
	/*IF filter_category != null*/AND s.category LIKE '%' || /*filter_category*/'a' || '%'/*END*/
	/*IF filter_message != null*/AND s.message LIKE '%' || /*filter_message*/'a' || '%'/*END*/
/*END*/
ORDER BY s.datetime /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/, s.system_log_id /*IF order*/ASC/*END*//*IF !order*/DESC/*END*/
/*IF offset != null*/OFFSET /*offset*/0 ROWS/*END*/
/*IF max_row != null*/FETCH FIRST /*max_row*/100 ROWS ONLY/*END*/
