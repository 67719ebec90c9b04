/*
 * Dispatches on the first argument. With no argument it prints the applet page, and conv lists the
 * converters. Every other value must pass the login check, then runs an optional prepared change
 * and the row-set listing. The change and the listing use the same local items connection, so the
 * listing shows what this request just changed.
 */
package TorreNo.testapps;

import TorreNo.SaApp;
import TorreNo.SaCbs;
import TorreNo.SaJDBCParam;

import java.util.Vector;

/**
 * Row-set application for the client Sa.SaJavaDrill. Without FNC it prints the page with the
 * client's APPLET tag, and FNC=conv the converters that page names (saConverters). FNC=list prints
 * the items as a row set (columns split by |-99, rows ended by |-98, the column titles last) after
 * a <PRE>message</PRE> part that the client shows as its status; FNC=ins, FNC=upd and FNC=del take
 * the values as ___ arguments, as the client sends them. Those requests need the login demo/demo
 * (EUSER/EPASS arguments, encoded by the client's SaEncrypt because the page sets secure=true).
 */
public class RowSetApp extends SaApp
{
	public boolean handleClient()
	{
		SaInitClient();
		// Base URL of this application for the applet parameters; each use appends a function
		// name, as in self + "list".
		String self = "http://" + SaGetenv("SERVER_NAME") + ":" + SaGetenv("SERVER_PORT") + SaGetenv("PATH_INFO") + "?FNC=";
		if (ARGV1 == null)
		{
			SaPrint("<html><body><APPLET code=\"Sa.SaJavaDrill.class\" width=500 height=300>\n"
				+ "<param name=\"login\" value=\"true\">\n<param name=\"secure\" value=\"true\">\n"
				+ "<param name=\"rsurl\" value=\"" + self + "list\">\n<param name=\"indexCols\" value=\"name\">\n"
				+ "<param name=\"insUrl\" value=\"" + self + "ins\">\n<param name=\"insCols\" value=\"id,name\">\n"
				+ "<param name=\"updUrl\" value=\"" + self + "upd\">\n<param name=\"updCols\" value=\"name\">\n"
				+ "<param name=\"updWhere\" value=\"id\">\n<param name=\"delUrl\" value=\"" + self + "del\">\n"
				+ "<param name=\"delCols\" value=\"id\">\n<param name=\"saConverters\" value=\"" + self + "conv\">\n"
				+ "</APPLET></body></html>\n");
			return true;
		}
		if (ARGV1.equals("FNC=conv"))
		{
			SaPrint("Character=SaC.SaConvertJavaLangCharacter\n");
			return true;
		}
		SaSetupLogin(1);
		if (!"demo".equals(SaGetDefaultUser()) || !"demo".equals(SaGetDefaultPass()))
		{
			SaPrint("<PRE>Login Failed</PRE>");
			return true;
		}
		// Creates the table on first use, so a fresh database still answers the listing, with only
		// the title row.
		SaExecSQL("local", "items", SGESYBASE, "create table if not exists item(id int primary key, name varchar(40))");
		String sql = ARGV1.equals("FNC=ins") ? "insert into item(id, name) values(?, ?)"
			: ARGV1.equals("FNC=upd") ? "update item set name=? where id=?"
			: ARGV1.equals("FNC=del") ? "delete from item where id=?" : null;
		if (sql != null)
		{
			// the values come first, the login and request number after them
			Vector params = new Vector();
			// The placeholder count is the length lost by removing every ?: 2 for insert and
			// update, 1 for delete. Argument i fills placeholder i + 1, so for an update argument
			// 0 is the name and argument 1 the id.
			for (int i = 0; i < sql.length() - sql.replace("?", "").length(); i++)
			{
				SaJDBCParam param = new SaJDBCParam();
				param.setValues(i + 1, SaJDBCParam.STRING_TYPE, SaGetNArg(i), null);
				params.addElement(param);
			}
			SaExecPreparedSQL("local", "items", SGESYBASE, sql, params);
		}
		// Cuts the leading FNC= so the status reads, for example, "ins done". An unknown function
		// gives an empty status but still lists the rows.
		SaPrint("<PRE>" + (sql == null ? "" : ARGV1.substring(4) + " done") + "</PRE>");
		SaCbs cbs = SaExecSQL("local", "items", SGESYBASE, "select id, name from item order by id");
		// A null query result prints no rows, only the title row.
		for (int row = 0; cbs != null && row < cbs.SaGetNumRows(0); row++)
			SaPrint(cbs.SaGetValue(0, row) + "|-99" + cbs.SaGetValue(1, row) + "|-98");
		SaPrint("id|-99name|-98");
		return true;
	}
}
