/*
 * Builds this loader's template set in two passes. First it runs a ProjectGenerator with the
 * single "list" XSL template against the given XML and captures the output in an in-memory writer.
 * Then it reads the generated "list" module as module/template pairs and registers each pair on
 * this loader from system resources.
 */
package com.tellabex.ejb11.generation;

import com.tellabex.codegeneration.InMemoryProjectWriter;
import com.tellabex.codegeneration.InMemoryTemplateLoader;
import com.tellabex.codegeneration.ProjectGenerator;
import com.tellabex.codegeneration.XslModuleGenerator;

import java.util.StringTokenizer;

public class EjbTemplateLoader extends InMemoryTemplateLoader
{
    public void initializeFromXml(Object xml)
    {
        InMemoryTemplateLoader loader = new InMemoryTemplateLoader();
        loader.addTemplateFromSystemResources(
            "list",
            "com/tellabex/ejb11/templates/list.xsl");
            
        InMemoryProjectWriter writer = new InMemoryProjectWriter();
        
        ProjectGenerator pg = new ProjectGenerator();
        pg.setProjectWriter(writer);
        pg.setModuleGenerator(new XslModuleGenerator());
        pg.setTemplateLoader(loader);
        pg.setXml(xml);
        
        // When execute reports failure, or no "list" module was written, no templates are added
        // and the loader keeps its previous state.
        if (pg.execute(false))
        {
            String list = (String) writer.getModule("list");
                
            if (list != null)
            {
                // the generated list holds "module=template" pairs
                StringTokenizer st = new StringTokenizer(list, "=\n");
                
                // Both '=' and newline are delimiters, so tokens alternate between module and
                // template. For example, "a=x.xsl\nb=y.xsl" yields a, x.xsl, b, y.xsl. Runs of
                // delimiters collapse, so blank lines are skipped.
                while (st.hasMoreTokens())
                {
                    String module = st.nextToken().trim();
                    // A trailing module name with no template token after it is dropped.
                    if (st.hasMoreTokens())
                    {
                        String template = st.nextToken().trim();
                        if (module.length() > 0 && 
                            template.length() > 0)
                        {
                            this.addTemplateFromSystemResources(
                                module, template);
                        }
                    }
                }
            }
        }
    }
}
