-- add_data.sql: base data of every database type; the engine adds its own rows when it first starts, one statement a line, no trailing semicolon.
INSERT INTO CCC_INFO (VERSION_NUMBER, LAST_MODIFIED) VALUES ('6.1.2.0', 'July 29,2016 11:59')
