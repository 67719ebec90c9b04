package TorreNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tellabex.jta.SaTransactionManagerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Referenceable;
import javax.naming.spi.NamingManager;
import javax.sql.DataSource;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * [DataSources] bound as java:comp/env/<name> by the enterprise context manager the UBS starts,
 * and the UserTransaction bound as java:comp/UserTransaction: begin, commit, rollback, suspend and
 * resume on H2 through the project's own XA wrapper, the Arjuna JDBC 2 driver and a JTA URL of the
 * JDBC 1 driver;
 * the statement cache of its connections.
 */
public class DataSourceTest
{
	private static Context s_ctx;

	@BeforeClass
	public static void bind() throws Exception
	{
		SaProfile profile = new SaProfile();
		profile.load(new StringBuffer(
			"[DataSources]\nplain=jdbc/Plain\narjuna=jdbc/Arjuna\njdbc1=jdbc/Jdbc1\n\n"
			+ "[jdbc/Plain]\nvendorName=h2plain\ndriver=org.h2.Driver\nuser=sa\nserverName=local\n"
			+ "vendorUrl=jdbc:h2:mem:dsplain;DB_CLOSE_DELAY=-1\nmaxStatementsToCache=4\n\n"
			+ "[jdbc/Arjuna]\nvendorName=h2arjuna\ndriver=org.h2.Driver\nuser=sa\nserverName=local\n"
			+ "vendorUrl=jdbc:h2:mem:dsarjuna;DB_CLOSE_DELAY=-1\nisJdbc2Driver=true\n"
			+ "jdbc2DynamicClass=org.h2.jdbcx.JdbcDataSource\n\n"
			+ "[jdbc/Jdbc1]\nvendorName=h2jdbc1\ndriver=org.h2.Driver\nuser=sa\nserverName=local\n"
			+ "vendorUrl=jdbc:h2:mem:dsjdbc1;DB_CLOSE_DELAY=-1\nisJdbc2Driver=true\n"
			+ "jdbc2DynamicClass=org.h2.jdbcx.JdbcDataSource\nvendorJtaUrl=jdbc:arjuna_jdbc1:h2:mem:dsjdbc1;DB_CLOSE_DELAY=-1\n"));
		new SaEnterpriseContextManager().initialize(profile);
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "TorreNo.jndi.SaInitCtxFactory");
		s_ctx = new InitialContext(env);
	}

	private static int count(DataSource ds) throws Exception
	{
		try (Connection c = ds.getConnection(); Statement s = c.createStatement();
			 ResultSet rs = s.executeQuery("select count(*) from t"))
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void insert(DataSource ds, int id) throws Exception
	{
		Connection c = ds.getConnection();
		try (PreparedStatement s = c.prepareStatement("insert into t values(?)"))
		{
			s.setInt(1, id);
			s.executeUpdate();
		}
		c.close();
	}

	private void runTransactions(String name) throws Exception
	{
		DataSource ds = (DataSource)s_ctx.lookup("java:comp/env/" + name);
		UserTransaction ut = (UserTransaction)s_ctx.lookup("java:comp/UserTransaction");
		try (Connection c = ds.getConnection(); Statement s = c.createStatement())
		{
			s.executeUpdate("create table t(id int primary key)");
		}
		ut.begin();
		insert(ds, 1);
		ut.rollback();
		assertEquals(0, count(ds));

		ut.begin();
		insert(ds, 2);
		ut.commit();
		assertEquals(1, count(ds));

		TransactionManager tm = SaTransactionManagerFactory.SaGetTransactionManager();
		tm.begin();
		insert(ds, 3);
		// the transaction's next connection is its first one (user sa, no password), which sees the insert
		assertEquals(2, count(ds));
		Transaction tx = tm.suspend();
		assertEquals(1, count(ds));
		tm.resume(tx);
		tm.commit();
		assertEquals(2, count(ds));
	}

	@Test
	public void plainDataSourceEnlistsItsOwnXAResource() throws Exception
	{
		runTransactions("jdbc/Plain");
	}

	@Test
	public void arjunaDriverEnlistsThroughNarayana() throws Exception
	{
		runTransactions("jdbc/Arjuna");
	}

	@Test
	public void userTransactionBoundByReferenceIsRebuiltOnLookup() throws Exception
	{
		Referenceable bound = (Referenceable)s_ctx.lookup("java:comp/UserTransaction");
		assertTrue(NamingManager.getObjectInstance(bound.getReference(), null, null, null) instanceof UserTransaction);
	}

	@Test
	public void connectionKeepsItsPreparedStatementsInTheCache() throws Exception
	{
		DataSource ds = (DataSource)s_ctx.lookup("java:comp/env/jdbc/Plain");
		String sql = "select count(*) from information_schema.tables";
		try (Connection c = ds.getConnection())
		{
			PreparedStatement ps = c.prepareStatement(sql);
			ps.close();
			assertSame(ps.unwrap(PreparedStatement.class), c.prepareStatement(sql).unwrap(PreparedStatement.class));
		}
	}

	@Test
	public void jtaUrlOfTheJdbc1DriverEnlistsThroughNarayana() throws Exception
	{
		runTransactions("jdbc/Jdbc1");
	}

	@Test
	public void connectionClosedOutsideATransactionGoesBackToThePool() throws Exception
	{
		DataSource ds = (DataSource)s_ctx.lookup("java:comp/env/jdbc/Plain");
		Connection first = ds.getConnection();
		first.close();
		Connection[] other = new Connection[1];
		Thread t = new Thread(() -> {
			try { other[0] = ds.getConnection(); } catch (Exception e) { throw new RuntimeException(e); }
		});
		t.start();
		t.join();
		assertSame(first, other[0]);
		other[0].close();
	}

	@Test
	public void configuredConnectionClassFindsThePooledConnection() throws Exception
	{
		SaProfile profile = new SaProfile();
		profile.load(new StringBuffer("[JDBCCacheDriver]\nJDBCCacheConnectionClass=TorreNo.SaJDBCCacheConnectionExt\n\n"
			+ "[jdbc/Cls]\nvendorName=h2cls\ndriver=org.h2.Driver\nuser=sa\nserverName=local\nvendorUrl=jdbc:h2:mem:dscls\n"));
		DataSource ds = new com.tellabex.jdbc.SaDataSource("jdbc/Cls", profile, s_ctx);
		Connection first = ds.getConnection();
		first.close();
		assertSame(first, ds.getConnection());
	}

	@Test
	public void aContextFactoryThatCannotBeLoadedFailsTheInitialization()
	{
		Properties saved = (Properties)System.getProperties().clone();
		try
		{
			SaProfile profile = new SaProfile();
			profile.load(new StringBuffer("[SaJNDI]\njava.naming.factory.initial=TorreNo.NoSuchContextFactory\n"));
			assertFalse(new SaEnterpriseContextManager().initialize(profile));
		}
		finally
		{
			System.setProperties(saved);
		}
	}
}
