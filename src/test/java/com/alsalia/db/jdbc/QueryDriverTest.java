package com.alsalia.db.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** The SELECT that QueryDriver builds for a primary table with an outer-joined related table, per vendor. */
public class QueryDriverTest
{
	static Connection s_conn;

	@BeforeClass
	public static void tables() throws Exception
	{
		s_conn = DriverManager.getConnection("jdbc:h2:mem:joins;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1", "sa", "");
		try (Statement s = s_conn.createStatement()) {
			s.execute("create table dept (id int primary key, name varchar(20))");
			s.execute("create table emp (id int primary key, dept_id int, name varchar(20))");
		}
	}

	static String sql(final String vendor)
	{
		QueryDriver driver = new QueryDriver() {
			public String getProductName() { return vendor; }
		};
		driver.setConnection(s_conn);
		driver.setPrimaryTable(null, null, "dept");
		driver.addRelatedTable(null, null, "emp", "dept.id = emp.dept_id", true);
		return driver.getQuerySQL().replaceAll("\\s+", " ");
	}

	@Test
	public void outerJoinSyntaxPerVendor()
	{
		assertTrue(sql("oracle"), sql("oracle").contains("WHERE dept.id = emp.dept_id(+)"));
		assertTrue(sql("sybase"), sql("sybase").contains("WHERE dept.id *= emp.dept_id"));
		assertTrue(sql("informix"), sql("informix").contains("FROM dept , OUTER (emp) WHERE dept.id = emp.dept_id"));
		for (String ansi : new String[] { "sqlserver", "other" }) {
			String sql = sql(ansi);
			assertTrue(sql, sql.contains("FROM dept LEFT OUTER JOIN emp ON dept.id = emp.dept_id"));
			// the join is not repeated in the WHERE clause, where it would drop the rows without a match
			assertFalse(sql, sql.contains("WHERE"));
		}
	}

	/** Without a prepared statement a filter's final SQL holds the values set last, quoted. */
	@Test
	public void unpreparedFilterSqlTakesTheValuesSet()
	{
		com.alsalia.db.filter.DsqlBean sql = new com.alsalia.db.filter.DsqlBean("q", "name = #name, CHAR, Ann# and id = #id, NO_WRAP#");
		sql.setIsPreparedExec(false);
		sql.setArgVal("name", "O'Hara");
		sql.setArgVal("id", "7");
		assertEquals("name = 'O''Hara' and id = 7", sql.getFinalSQL());
	}

	@Test
	public void primaryTableAloneGivesAValidFromClause() throws Exception
	{
		QueryDriver driver = new QueryDriver() {
			public String getProductName() { return "oracle"; }
		};
		driver.setConnection(s_conn);
		driver.setPrimaryTable(null, null, "dept");
		driver.addRelatedTable(null, null, "emp", "dept.id = emp.dept_id", false);
		driver.removeRelatedTable("emp");
		String sql = driver.getQuerySQL();
		s_conn.createStatement().executeQuery(sql).close();
	}
}
