-- State table of state mode 3 (TorreNo.SaJDBCState): one row per state cookie.
-- The code reads and writes this table but does not create it; its name is the
-- stateTablename setting. H2 runs this file with INIT=RUNSCRIPT FROM '<this file>'.
CREATE TABLE IF NOT EXISTS SaState (
	Cookie INTEGER,
	CreateTime INTEGER,
	LastAccess TIMESTAMP,
	TimeOut INTEGER,
	Data LONGVARCHAR,
	PRIMARY KEY (Cookie, CreateTime)
);
