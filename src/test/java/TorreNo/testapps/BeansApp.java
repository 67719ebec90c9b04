package TorreNo.testapps;

import TorreNo.SaApp;
import TorreNo.beans.BeanUtilities;
import TorreNo.beans.InternetQOS;
import TorreNo.beans.Jms;
import TorreNo.beans.SaAdvXml;
import TorreNo.beans.SaDynamicDevices;
import TorreNo.beans.SaEmail;
import TorreNo.beans.SaHandlerBean;
import TorreNo.beans.SaSQLBean;
import TorreNo.beans.SaSimBean;
import TorreNo.beans.SaXslBean;

import com.tellabex.beans.InstrumentationBean;

/**
 * Application built on the beans of TorreNo.beans; the input "job" picks what it does:
 * sql (SaSQLBean set up through BeanUtilities, SaResults on database "beans", vendor 0),
 * handler (SaHandlerBean runs activator hello of page Beans), jms (SIM SaSimpleJms through SaSimBean, and the Jms bean;
 * settings section [JmsSim]), mail (SaEmail and SIM SaSMTPMimeMessage to the input "to" through
 * the mail host of [MailSim]), broadcast and multicast (SIMs to the input "port" on 127.0.0.1),
 * xml (SaXslBean, SaAdvXml), device (SaDynamicDevices, InternetQOS) and instrument
 * (InstrumentationBean: a statistic and a click event to the monitor).
 */
public class BeansApp extends SaApp
{
	public boolean handleClient()
	{
		String job = SaGetInputValue("job");
		if ("sql".equals(job))
			sql();
		else if ("handler".equals(job))
		{
			SaHandlerBean h = new SaHandlerBean();
			h.setActivatorName("hello");
			h.setPageName("Beans_1");
			h.setArg("who", SaGetInputValue("who"));
			SaPrint("handler[" + h.getOutput() + "]");
		}
		else if ("jms".equals(job))
			jms();
		else if ("mail".equals(job))
			mail();
		else if ("broadcast".equals(job) || "multicast".equals(job))
		{
			SaSimBean sim = new SaSimBean();
			sim.setSimDefinitionName("CastSim");
			sim.setSimImpClassName("broadcast".equals(job) ? "TorreNo.sims.SaBroadcastSim" : "TorreNo.sims.SaMulticastSim");
			sim.addArg("port", SaGetInputValue("port"));
			sim.addArg("numSubnets", "1");
			sim.addArg("subnetAddress1", "127.0.0.1");
			sim.addArg("multiCastAddress", "127.0.0.1");
			sim.addArg("subject", "news");
			sim.addArg("msg", SaGetInputValue("text"));
			SaPrint(job + " " + sim.executeSim() + " " + sim.getAffectedRowsCount());
		}
		else if ("xml".equals(job))
		{
			SaXslBean xsl = new SaXslBean();
			xsl.setXml(SaGetInputValue("xml"));
			xsl.setXsl("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\">names:<xsl:for-each select=\"//name\"> <xsl:value-of select=\".\"/></xsl:for-each></xsl:template></xsl:stylesheet>");
			SaPrint("xsl[" + xsl.getOutput() + "]");
			SaAdvXml adv = new SaAdvXml();
			adv.setXml(SaGetInputValue("xml"));
			adv.setXql("//name");
			// no node list when the document did not parse (the xsl output is null then too)
			org.w3c.dom.NodeList names = adv.getXqlNodeList();
			SaPrint(names == null ? " xql: the document does not parse" : " xql " + names.getLength());
		}
		else if ("instrument".equals(job))
		{
			InstrumentationBean ib = new InstrumentationBean();
			ib.sendStat("BeanStat", 42);
			ib.setUser("ann");
			ib.setMessageDesc("bought");
			SaPrint("click " + ib.sendLogClick());
		}
		else if ("device".equals(job))
		{
			SaDynamicDevices dev = new SaDynamicDevices();
			SaPrint("device " + dev.getDeviceForCurrentAgent() + " " + dev.getDeviceForCurrentAgent(true)
				+ " html=" + dev.getHtmlLevelForCurrentDevice() + " xml=" + dev.getXMLLevelForCurrentDevice());
			SaPrint(" page[" + dev.getPresentation("<note>hi</note>") + "]");
			InternetQOS qos = new InternetQOS();
			qos.setQualityOfService(2);
			SaPrint(" qos " + qos.getQualityOfService());
		}
		return true;
	}

	private void sql()
	{
		SaSQLBean sql = new SaSQLBean();
		sql.setServerName("local");
		try
		{
			// properties set by name, as a page tag does (BeanUtilities)
			java.beans.BeanInfo info = java.beans.Introspector.getBeanInfo(SaSQLBean.class);
			BeanUtilities.SaGetMethodDescForSetProperty(info, "dbname").getMethod().invoke(sql, "beans");
			java.beans.PropertyDescriptor pd = BeanUtilities.SaGetPropDescFromName(info.getPropertyDescriptors(), "sql");
			pd.getWriteMethod().invoke(sql, "select 1");
			SaPrint("db " + BeanUtilities.SaGetMethodDescForGetProperty(info, "DBNAME").getMethod().invoke(sql) + " " + pd.getName() + ";");
		}
		catch (Exception e)
		{
			SaPrint("properties failed " + e);
		}
		sql.setVendorNum(SaSQLBean.SYBASE);
		sql.setSQL("create table if not exists fruit(name varchar(20), qty int)");
		sql.getExecuteSQL();
		sql.setSQL("merge into fruit key(name) values('apple', 3), ('pear', 5)");
		sql.getExecuteSQL();
		sql.setSQL("select name, qty from fruit order by name");
		if (!sql.getExecuteSQL())
			SaPrint("failed " + sql.getErrorMessages());
		while (sql.getNextRow())
			SaPrint(sql.getValueByName("NAME") + "=" + sql.getIntValueByName("QTY") + ";");
	}

	private void jms()
	{
		SaSimBean put = new SaSimBean();
		put.setSimDefinitionName("JmsSim");
		put.setSimImpClassName("TorreNo.sims.SaSimpleJms");
		put.addArg("msg", SaGetInputValue("text"));
		SaPrint("put " + put.executeSim());
		SaSimBean get = new SaSimBean();
		get.setSimDefinitionName("JmsSim");
		get.setSimImpClassName("TorreNo.sims.SaSimpleJms");
		get.addArg("getMsg", "true");
		get.addArg("timeout", "5");
		get.executeSim();
		get.getNextRow();
		get.getNextCol();
		SaPrint(" got[" + get.getValue() + "]");
		Jms jms = new Jms();
		jms.setJndiInitalFactory(SaGetConfig().getString("JmsSim", "java_naming_factory_initial", null));
		jms.setJndiProviderUrl(SaGetConfig().getString("JmsSim", "java_naming_provider_url", null));
		jms.setQueueName(SaGetConfig().getString("JmsSim", "jms_queueName", null));
		try
		{
			jms.setAutoDisconnect(false);
			jms.sendQueueString("bean " + SaGetInputValue("text"));
			SaPrint(" bean[" + jms.receiveQueueObject() + "]");
			jms.cleanup();
		}
		catch (Exception e)
		{
			SaPrint(" bean failed " + e);
		}
	}

	private void mail()
	{
		String host = SaGetConfig().getString("MailSim", "mailhost", "localhost");
		SaEmail mail = new SaEmail();
		mail.setMailServ(host);
		mail.setMailFrom("app@localhost");
		mail.setMailTo(SaGetInputValue("to"));
		mail.setSubject("bean mail");
		mail.setMessage(SaGetInputValue("text"));
		SaPrint("bean " + mail.sendMail() + " " + mail.getErrorMsgs());
		SaSimBean sim = new SaSimBean();
		sim.setSimDefinitionName("MailSim");
		sim.setSimImpClassName("TorreNo.sims.SaSMTPMimeMessage");
		sim.addArg("mailhost", host);
		sim.addArg("from", "app@localhost");
		sim.addArg("to", SaGetInputValue("to"));
		sim.addArg("subject", "sim mail");
		sim.addArg("message", SaGetInputValue("text"));
		sim.addArg("attachment", SaGetInputValue("attachment"));
		SaPrint(" sim " + sim.executeSim() + " " + sim.getErrorMessages());
	}
}
