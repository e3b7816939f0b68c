SELECT CAST(COUNT(*) AS INT) FROM bom_recv_log WHERE message_id = /*msg_id*/'a'
