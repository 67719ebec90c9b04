package TorreNo.testapps;

import java.util.Vector;

import TorreNo.SaPage;
import TorreNo.SaRequest;

/**
 * Page "Parts" of TemplApp on the table part of the database "parts" (vendor 4, settings section
 * [odbc]). Activators: "edit" (FNC=edit__AParts_1) runs the table editor SaVaHtmlTable, "any" runs it
 * on the table the request names (SA_TABLE_NAME or ___TABLE=); "show"
 * plays parts.html, its site PartsTable bound to SaPopulateTable and PartsOptions to
 * SaPopulateOptions (the part named by the input "pick" selected) and PartsLinks to
 * SaPopulateHotList (links to "edit" with the id as key; each result column goes to one site, so
 * the select names id and name again for each); "sql" plays partsql.html,
 * whose ##Sa_SQL=...## token runs on the default database.
 */
public class Parts_S extends SaPage
{
	public boolean SaDispatch(String urlName)
	{
		SaExecSQL("local", "parts", SGEODBC, "create table if not exists part(id int primary key, name varchar(40), price int)"
			+ " as select * from (values (1, 'bolt', 3), (2, 'nut', 1), (3, 'gear', 12))");
		if ("edit".equals(actName))
			SaVaHtmlTable("local", "parts", "PART", SGEODBC, null);
		else if ("any".equals(actName))
			SaVaHtmlTable("local", "parts", null, SGEODBC, null);
		else if ("show".equals(actName))
		{
			SaRequest req = getSgeWorkCallData(null, -1, "local", "parts", null, 2);
			Vector frags = new Vector();
			frags.addElement("select id, name, price, id, name, id, name from part order by id");
			SgeVaSetFrags(req, frags);
			for (int col = 0; col < 3; col++)
				SgeSetColBind(req, "parts.html|PartsTable", 1, col, 0, "SaPopulateTable", null);
			SgeSetColBind(req, "parts.html|PartsOptions", 1, 0, 0, "SaPopulateOptions", SaGetInputValue("pick"));
			SgeSetColBind(req, "parts.html|PartsOptions", 1, 1, 0, "SaPopulateOptions", SaGetInputValue("pick"));
			SgeSetColBind(req, "parts.html|PartsLinks", 1, 0, 0, "SaPopulateHotList", Integer.valueOf(1));
			SgeSetColBind(req, "parts.html|PartsLinks", 1, 1, 0, "SaPopulateHotList", Integer.valueOf(1));
			DoWorkProc(req, PROCESSBRSREQUEST_XSQL);
		}
		else if ("sql".equals(actName))
		{
			SaAllowSQL(1);
			SaSetDefaults("local", "parts");
			SaSetDefaultVendor(SGEODBC);
			SaAddHtmlTemp("partsql.html");
		}
		else
			return false;
		return true;
	}
}
