/*
 * Builds an output DOM document by running an XMLTemplate over a template document once per
 * parameter set read from a parameter document, then returns the result as plain text or as
 * serialized XML and can write it to a file. The parameter and template documents must be set
 * before generating; otherwise generateXMLCodeDoc logs an error and returns null. Generation makes
 * two passes over the children of the parameter root. The first expands each "param-set" element.
 * The second expands each "param-list" once for every output element whose name matches its
 * "parent" attribute, so lists can target nodes the first pass created. An optional data provider
 * can fill singular parameter values and multi-valued rows.
 */
package com.tellabex.util;

import TorreNo.SaDebug;

import com.tellabex.util.template.Param;
import com.tellabex.util.template.ParamList;
import com.tellabex.util.template.XMLTemplate;
import com.tellabex.xml.XMLDOMFactory;
import com.tellabex.xml.XMLDocumentWriterFactory;
import com.tellabex.xml.XMLIDocumentWriter;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
*  Class CodeGeneratorUtil
*<p>
*  General purpose XML code generation utility which consumes a Parameter XML document and transforms
*  it into source code with a Code Generator
*  Template DOM document
*
*<p>
*
*  @see org.w3c.dom.Document
*
*/
public class CodeGeneratorUtil
{

  //----------------------------------------------------------------
  //     MEMBER DATA
  //----------------------------------------------------------------

  protected Document              m_outDoc;
  /**
   * When set, generated nodes are appended under this element and its owner document is used as
   * the output document; when null, a fresh document is created and nodes are appended to it
   * directly.
   */
  protected Element               m_outEle;
  /**
   * Source of the copy-root elements passed to the template; its document element is the fallback
   * copy root.
   */
  protected Document              m_templateDoc;
  /**
   * Its document element's direct children are scanned for "param-set" and "param-list" entries.
   */
  protected Document              m_paramDoc;


  /** DataProvider allows plugin of data-retrieval object */
  protected ICodeGenDataProvider  m_provider;

  //----------------------------------------------------------------
  //     METHODS
  //----------------------------------------------------------------

  protected Document createEmptyDocument(String docEle)
  {
    // The docEle argument is not read, so the returned document may have no document element;
    // generateXMLCodeDoc copes by logging "none" as its name.
    Document doc = XMLDOMFactory.makeDocument();

    return doc;
  }

  /**
   * Wraps the value in double quotes, e.g. abc becomes "abc".
   */
  static public String dblQuoteString(String val)
  {
      return quoteString(val,false,true);
  }

  public String generateCode()
  {
     // Passing null as the file name means the text is returned without being written anywhere.
     return generateCode(null,null);
  }

  public String generateCode(String outputDir,String outputFile)
  {
     // An empty string is what callers get when the document cannot be generated.
     String output = "";

     Document cDoc = generateXMLCodeDoc();

     if (cDoc == null)
     {
         return output;
     }

     // getText keeps only text and CDATA content, so markup is dropped and the result is the
     // generated source itself.
     output = getText(cDoc);
     SaDebug.log(output);

     if (outputFile == null) return output;

     // A null or empty directory falls back to the current directory ".".
     if ( (outputDir != null) && (outputDir.length() > 0) )
     {
         if ( !SaDevelUtilsLite.SaPrintStringFile(outputDir,outputFile,output) )
         {
             // A write failure is only reported on standard error; the generated text is still
             // returned.
             System.err.println("CodeGeneratorUtil: Error writing to file "+outputDir+File.separator+outputFile);
             return output;
         }
     }
     else
     {
         if ( !SaDevelUtilsLite.SaPrintStringFile(".",outputFile,output) )
         {
             System.err.println("CodeGeneratorUtil: Error writing to file "+outputDir+File.separator+outputFile);
             return output;
         }

     }

     return output;
  }

  /**
   * Same flow as generateCode, but the whole document is serialized with its markup by an
   * XMLIDocumentWriter instead of being flattened to text.
   */
  public String generateXMLCode(String outputDir,String outputFile)
  {
     String output = "";

     Document cDoc = generateXMLCodeDoc();

     if (cDoc == null)
     {
         return output;
     }

     //-- Use our IDocumentWriter object to perform the writing of the XML
    XMLIDocumentWriter writer = XMLDocumentWriterFactory.makeIDocumentWriter( cDoc );
    //-- Obtain the text of the DOM Document
    output = writer.getDocumentText();

     if (outputFile == null) return output;

     if ( (outputDir != null) && (outputDir.length() > 0) )
     {
         if ( !SaDevelUtilsLite.SaPrintStringFile(outputDir,outputFile,output) )
         {
             System.err.println("CodeGeneratorUtil: Error writing to file "+outputDir+File.separator+outputFile);
             return output;
         }
     }
     else
     {
         if ( !SaDevelUtilsLite.SaPrintStringFile(".",outputFile,output) )
         {
             System.err.println("CodeGeneratorUtil: Error writing to file "+outputDir+File.separator+outputFile);
             return output;
         }

     }

     return output;
  }

  public Document generateXMLCodeDoc()
  {
     if (m_paramDoc == null)
     {
         System.err.println("CodeGeneratorUtil: Error - null parameter document");
         return null;
     }

     if (m_templateDoc == null)
     {
         System.err.println("CodeGeneratorUtil: Error - null template document");
         return null;
     }

     // A single template instance is reused for every parameter set in both passes.
     XMLTemplate template = new XMLTemplate();
     template.setRootNode(m_templateDoc);

     Node output;
     Document outputDoc;
     SaDebug.log("\n  --- Generating Document  ---\n");

      //create output document
     if (m_outEle == null)
     {
        outputDoc = createEmptyDocument("root");
     }
     else
     {
        // Reusing the output element's owner document keeps generated nodes in the same document
        // they are appended to.
        outputDoc = m_outEle.getOwnerDocument();
     }

     NodeList paramList = null;
     Node next          = null;
     ParamList pList    = null;
     Element paramSet   = null;

     // Generate single param-set objects
     paramList = m_paramDoc.getDocumentElement().getChildNodes();
     // Only direct children of the parameter root are examined here; param-set elements nested
     // inside a param-list are handled by getMultiValParams.
     for(int i=0; i<paramList.getLength(); i++)
     {
        paramSet = null;

        next = paramList.item(i);
        if (next.getNodeType() == Node.ELEMENT_NODE)
        {
           paramSet = (Element)next;
           if (paramSet.getNodeName().equals("param-set"))
           {

               pList = getSingularParamList(paramSet);

               if ( pList != null )
               {

                   // The copy root defaults to the template's document element; if any template
                   // element has the top-node name, the first one in document order is used
                   // instead.
                   String copyNodeName = pList.getTemplateCopyNode();

                   NodeList copyRoots = m_templateDoc.getElementsByTagName(copyNodeName);
                   Node copyRoot = m_templateDoc.getDocumentElement();
                   SaDebug.log(" -- copy node name = "+copyNodeName);

                   if ( (copyRoots != null) && (copyRoots.getLength() > 0) )
                   {
                      // get template copy element
                      copyRoot = copyRoots.item(0);
                   }

                   //-------------------------------

                   Element dEle = outputDoc.getDocumentElement();
                   String dName = "none";

                   if (dEle != null) dName = dEle.getNodeName();

                   SaDebug.log("-- CALLING generate with outputDoc="+dName+
                       " copyRoot="+copyRoot.getNodeName()  );
                //-- OK Call the template
                   output = template.generate(outputDoc,copyRoot,pList);

                   // Without an output element, results are appended straight to the Document, and
                   // DOM allows a Document only a single element child.
                   if (m_outEle != null)
                   {
                      m_outEle.appendChild(output);
                   }
                   else
                   {
                      outputDoc.appendChild(output);
                   }

              }

           }
        }

     }

     // Generate multi param-set objects
     paramList = m_paramDoc.getDocumentElement().getChildNodes();
     // This pass runs after every param-set has been expanded, so the parent lookup below can find
     // elements produced by the first pass.
     for(int i=0; i<paramList.getLength(); i++)
     {
        paramSet = null;

        next = paramList.item(i);
        if (next.getNodeType() == Node.ELEMENT_NODE)
        {
           paramSet = (Element)next;
           if (paramSet.getNodeName().equals("param-list"))
           {
              // getAttribute returns an empty string when the attribute is absent, so a param-list
              // with no parent attribute is skipped.
              String docParentNode = paramSet.getAttribute("parent");
              if ( (docParentNode != null) && (docParentNode.length() >= 1) )
              {

                 NodeList outputParents = null;

                 if (m_outEle != null)
                 {
                    // Parents are searched among all descendants of the output element, or of the
                    // whole output document when no output element is set.
                    outputParents = m_outEle.getElementsByTagName(docParentNode);
                 }
                 else
                 {
                    outputParents = outputDoc.getElementsByTagName(docParentNode);
                 }

                 if ( (outputParents != null) && (outputParents.getLength() >= 1) )
                 {
                    Node outputParent = null;

                    // The count is read once, before any generated nodes are appended under these
                    // parents.
                    int oCount = outputParents.getLength();
                    for(int o=0; o<oCount; o++)
                    {
                       outputParent = outputParents.item(o);
                       if ( outputParent == null )
                       {
                          // shouldn't have a parent document element
                          SaDebug.log("outputParent is NULL!!!!!!!");
                       }
                       else
                       {

                          SaDebug.log("outputParent="+outputParent.getNodeName());
                          
                          // Each matching parent gets its own parameter list, so the provider can
                          // produce different rows per parent; null comes back when there is no
                          // nested param-set or no rows.
                          pList = getMultiValParams(outputParent,paramSet);
                          if ( pList == null )
                          {
                             SaDebug.log("paramList is NULL!!!!!!!");
                          }
                          else
                          {

                             String copyNodeName = pList.getTemplateCopyNode();
                             NodeList copyRoots = m_templateDoc.getElementsByTagName(copyNodeName);
                             Node copyRoot = m_templateDoc.getDocumentElement();
                             SaDebug.log(" -- copy node name = "+copyNodeName);
                             SaDebug.log(" -- doc parent node name = "+docParentNode);

                             if ( (copyRoots != null) && (copyRoots.getLength() > 0) )
                             {
                                // get template copy element
                                copyRoot = copyRoots.item(0);
                             }

                             //-------------------------------

                             Element dEle = outputDoc.getDocumentElement();
                             String dName = "none";

                             if (dEle != null) dName = dEle.getNodeName();

                             SaDebug.log("-- CALLING generate with outputDoc="+dName+
                               " copyRoot="+copyRoot.getNodeName() );
                             //-- OK Call the template
                             output = template.generate(outputDoc,copyRoot,pList);

                             // A deep clone is appended, so each parent receives its own copy of
                             // the generated node.
                             if ( outputParent != null )
                               outputParent.appendChild(output.cloneNode(true));
                             else
                               outputDoc.appendChild(output);
                          }
                       }
                    }
                 }
              }
           }
        }

     }

    return outputDoc;
  }

  /**
   * Returns a new, unconfigured instance; the documents, output element and provider must be set
   * on it before generating.
   */
  public static CodeGeneratorUtil getCodeGenerator()
  {
     return new CodeGeneratorUtil();
  }

  public ICodeGenDataProvider getDataProvider()
  {
      return m_provider;
  }

  /**
   * Takes the top-node name only from the first nested param-set, but collects every "param"
   * descendant of the param-list, because getElementsByTagName searches the whole subtree. Params
   * without a scope take the top-node name as their scope. Rows come only from the data provider.
   * With no provider, or when the provider adds no rows, the result is null and the caller skips
   * that parent.
   */
  protected ParamList getMultiValParams(Node pNode,Element paramNode)
  {
      NodeList paramNodes;
      Node paramSetNode = null;
      Element param     = null;
      String paramName,paramScope;
      String copyNodeName = null;
      ParamList argList = null;

      NodeList paramSets = paramNode.getElementsByTagName("param-set");
      if ( (paramSets != null) && (paramSets.getLength() > 0))
      {
          paramSetNode = paramSets.item(0);
      }

      if (paramSetNode != null)
      {
          argList = new ParamList();

          // An absent attribute yields an empty string, which leaves the template copy node unset.
          copyNodeName = ((Element)paramSetNode).getAttribute("top-node");
          if ( (copyNodeName != null) && (copyNodeName.length() > 0) )
          {
              argList.setTemplateCopyNode(copyNodeName);
          }

          paramNodes = paramNode.getElementsByTagName("param");

          for(int j=0; j<paramNodes.getLength(); j++)
          {

              param = (Element) paramNodes.item(j) ;
              paramScope = param.getAttribute("scope");
              paramName = param.getAttribute("name");

              if ( (paramScope == null) || (paramScope.length() == 0) )
              {
                 paramScope = copyNodeName;
              }

              argList.addParam(paramScope, paramName);
          }

          if (m_provider != null)
          {
             // The provider receives the matched parent pNode when filling rows.
             m_provider.getParamListRows(pNode, argList);
          }

          // For example, a provider that adds zero rows makes the count 0, so null is returned.
          if ( argList.getRowCount() < 1 )
          {
             argList = null;
          }

          return argList;
      }

     return argList;
  }

  public Node getOutputElement()
  {
    return m_outEle;
  }

  public Document getParamDocument()
  {
    return m_paramDoc;
  }

  /**
   * Builds a list holding exactly one row, added by addDefaultRow. Each param's value comes from
   * its value attribute, or from its text content when that attribute is empty. The provider, if
   * set, is handed each Param before it is added.
   */
  protected ParamList getSingularParamList(Element paramNode)
  {
      Param   p          = null;

      ParamList argList  = new ParamList();

      String scopeNodeName = paramNode.getAttribute("top-node");

      // An empty top-node is turned into null, so unscoped params get a null scope and no copy
      // node is set.
      if ( (scopeNodeName != null ) && (scopeNodeName.length() == 0) )
         scopeNodeName = null;

      if ( scopeNodeName != null )
       {
          argList.setTemplateCopyNode(scopeNodeName);
       }

      Vector dependencies = new Vector();
      String paramName,paramScope,paramValue;
      Element param;

      NodeList paramNodes = paramNode.getElementsByTagName("param");
      for(int j=0; j<paramNodes.getLength(); j++)
      {

          param = (Element) paramNodes.item(j) ;
          paramScope = param.getAttribute("scope");
          paramName = param.getAttribute("name");
          paramValue = param.getAttribute("value");
          // For example, <param name="x">abc</param> has no value attribute, so its value is
          // "abc"; a non-empty value attribute always wins over the text.
          if ( (paramValue == null) || (paramValue.length() < 1) )
          {
              paramValue = getText(param);
          }

          if ( (paramScope == null) || (paramScope.length() == 0) )
          {
             paramScope = scopeNodeName;
          }

          p = new Param(paramScope, paramName, paramValue);

          if (m_provider != null)
          {
             m_provider.getParamValue(p);
          }

          argList.addParam(p);

      }

      argList.addDefaultRow();

      return argList;

  }

  public Document getTemplateDocument()
  {
    return m_templateDoc;
  }

  /**
   * Concatenates text and CDATA data in document order by recursion, e.g. <a>x<b>y</b></a> gives
   * "xy"; other leaf nodes such as comments contribute nothing.
   */
  protected String getText(Node aNode)
  {
      StringBuffer out = new StringBuffer();

      if ( aNode.hasChildNodes() )
      {
         NodeList children = aNode.getChildNodes();

         for(int i=0; i<children.getLength(); i++)
         {
             out.append(getText(children.item(i)));
         }
      }
      else if ( (aNode.getNodeType() == Node.TEXT_NODE) || (aNode.getNodeType() == Node.CDATA_SECTION_NODE) )
         {
             Text textNode = (Text) aNode;
             out.append(textNode.getData());
         }

      return out.toString();

  }

  /**
   * Returns one string per element child, holding that child's text; non-element children are
   * ignored, and the result is null rather than empty when no element children exist.
   */
  protected Vector getValues(Element aNode)
  {
      Vector retArray = null;

      NodeList children = aNode.getChildNodes();

      if ( (children != null) && (children.getLength() > 0) )
      {
         Node next;

         for(int i=0; i<children.getLength(); i++)
         {
            next = children.item(i);
            if ( next.getNodeType() == Node.ELEMENT_NODE)
            {
                if (retArray == null)
                {
                    retArray = new Vector();
                }
                retArray.addElement(getText(next));
            }
          }
      }

      return retArray;
  }




  /**
   * With both flags set, double quotes go inside single quotes, e.g. abc becomes '"abc"'; with
   * neither flag set, the value is returned unchanged.
   */
  static public String quoteString(String val,boolean singleQ,boolean doubleQ)
  {
     String rVal = val;

     if ( doubleQ && singleQ )
     {
         rVal = "'\""+val+"\"'";
     }
     else if ( doubleQ )
     {
         rVal = "\""+val+"\"";
     }
     else if ( singleQ )
     {
         rVal = "'"+val+"'";
     }

     return rVal;
  }

  /**
   * Only the first character is checked, and then both the first and last characters are removed,
   * e.g. 'abc' becomes abc. An empty string throws StringIndexOutOfBoundsException from charAt(0).
   */
  static public String removeQuotes(String val)
  {
     String rVal = val;

     if ( (val.charAt(0) == '"') || (val.charAt(0) == '\'') )
     {
         rVal = val.substring(1,val.length()-1);
     }

     return rVal;
  }

  /**
   * Must be set before generating for the provider to take part; it is read on each parameter-list
   * build.
   */
  public void setDataProvider(ICodeGenDataProvider provider)
  {
      m_provider = provider;
  }

  /**
   * Affects both where output is appended and where param-list parents are searched.
   */
  public void setOutputElement(Element outEle)
  {
     m_outEle = outEle;
  }

  public void setParamDocument(Document paramDoc)
  {
     m_paramDoc = paramDoc;
  }

  public void setTemplateDocument(Document templateDoc)
  {
     m_templateDoc = templateDoc;
  }

  static public String singleQuoteString(String val)
  {
     return quoteString(val,true,false);
  }



}
