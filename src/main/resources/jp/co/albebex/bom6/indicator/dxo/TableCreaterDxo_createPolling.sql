CREATE TABLE polling (
	instance_id           BIGINT NOT NULL PRIMARY KEY,
	last_polling_datetime TIMESTAMP,
	next_polling_datetime TIMESTAMP,
	during_execute        BOOLEAN
)
