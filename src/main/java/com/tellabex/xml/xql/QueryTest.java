/*
 * A command-line driver that compiles each argument as a Query and parses bookstore.xml from the
 * working directory with the IBM parser. It then runs the queries as a pipeline, each one starting
 * from the previous one's results, and prints the name and text of every result.
 */
package com.tellabex.xml.xql;

import com.ibm.xml.parser.Parent;
import com.ibm.xml.parser.Parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class QueryTest
{
	public static void main(String[] args)
	{

		Vector queries = new Vector(args.length);

		// All queries compile before the file is read, so a malformed one stops the run with
		// IllegalArgumentException first.
		for(int i=0;i<args.length;i++)
			queries.addElement(new Query(args[i]));
			
		Document DOM = null;

			try
			{
				Parser p = new Parser("TestParser");
				File f = new File("bookstore.xml");
				FileReader sr = new FileReader(f);
				DOM = p.readStream(sr);

			}
			catch(FileNotFoundException e)
			{
				System.err.println("file not found");
				// A missing file ends the process with exit status 1.
				System.exit(1);
			}
			
			NodeListImpl results=null;
			Enumeration ek = queries.elements();
			while(ek.hasMoreElements())
			{
				NodeListImpl context = new NodeListImpl();
				Query q = (Query)ek.nextElement();
				System.out.println("Running query "+q);
				// The first query runs from the Document. Each later one runs from the results of
				// the previous query's last execute, which are the results from its last context
				// node only.
				if(results!=null)
				{
					Enumeration e = results.elements();
					while(e.hasMoreElements())
						context.addElement(e.nextElement());
				}
				else
				{
					context.addElement(DOM);
				}
				Enumeration ex = context.elements();
				while(ex.hasMoreElements())
				{
					Node contextNode = (Node)ex.nextElement();
					System.out.println("Current Context: "+contextNode.getNodeName());
					System.out.println("Running query "+q);
					// If a query returns an empty list, results stays empty, and every later query
					// then runs from no nodes.
					results = (NodeListImpl)q.execute(contextNode);
					System.out.println("There are "+Integer.toString(results.getLength())+" results");
					for(int i=0; i<results.getLength(); i++)
						System.out.println("Results: ("+results.item(i).getNodeName()+")\n"+((Parent)results.item(i)).getText());
					System.out.println("---------------------");
				}
			}
	}
}
