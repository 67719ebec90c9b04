/*
 * Turns a JNDI naming context that holds an ejb-jar descriptor tree into XML and writes it to a
 * stream, a plain .xml file, or the META-INF/ejb-jar.xml entry of a jar. One path walks the
 * context's bindings directly; the other builds a DOM with ejbjarDomMaker and renders it with
 * nodeToXml. Alias overloads look up "ejbjar:/" + alias and, when the lookup returns a Vector, use
 * its first element as the context. The static DOCTYPE is shared by every caller; set or reset it
 * before the alias-to-zip writer, which is the only method that emits it.
 */
package com.tellabex.jndi.ejbjar;

import com.tellabex.util.SaResult;
import com.tellabex.xml.XMLUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ejbjarXmlWriter {

    /**
     * Written only by the alias-based writeWellFormedXML, and there only when the lookup returns a
     * Vector.
     */
    static final String s_prolog = "<?xml version=\"1.0\"?>";
    public static final String DEFAULT_DOCTYPE = "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN' 'classpath:/com/tellabex/ejb11/ejb-jar_1_1.dtd'>";
    public static final String NET_DOCTYPE = "<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN\" \"http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd\">";

    /**
     * Mutable and process-wide, starting equal to DEFAULT_DOCTYPE; setting it to null makes the
     * alias-to-zip writer skip the doctype.
     */
    static String DOCTYPE = 
    "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN' 'classpath:/com/tellabex/ejb11/ejb-jar_1_1.dtd'>";
    
    public static String getDocType(){
		return DOCTYPE;
    }
    
    /**
     * Starts at indent level 0.
     */
    public static String nodeToXml(Node node, boolean display){
		return nodeToXml(node, display, 0);
    }
    
    /**
     * Recursive renderer: with display true, the node is wrapped in XMLUtils.node2XML(true, node)
     * before its children and node2XML(false, node) after them. Text children are escaped and
     * element children recurse at level+1 with display on; other node types such as comments are
     * dropped. The closing part goes on a new indented line only when an element child was seen,
     * so text-only elements stay on one line. Example at level 0 for a with one child b holding x:
     * "\n" + open(a) + "\n\t" + open(b) + "x" + close(b) + "\n" + close(a).
     */
    public static String nodeToXml(Node node, boolean display,int level){
		boolean hasElements=false;
		StringBuffer xmlBuffer = new StringBuffer();
		if ( display ){
		  xmlBuffer.append("\n");
		  for (int i = 0;i < level;i++)
		    xmlBuffer.append("\t");
		  xmlBuffer.append(XMLUtils.node2XML(true, node));
		}
		if ( node.hasChildNodes() ){
	    NodeList list = node.getChildNodes();
	    for(int i=0;i<list.getLength();i++){	    	
				Node child=list.item(i);
				if ( child.getNodeType() == Node.TEXT_NODE )
				  xmlBuffer.append(XMLUtils.escapeXMLCharacters(child.getNodeValue()));
				else if ( child.getNodeType() == Node.ELEMENT_NODE ){
				  hasElements = true;
				  xmlBuffer.append(nodeToXml(child,true, level+1));
			  	}
			}
		}
		if ( display ){
		  if ( hasElements ) {
		    xmlBuffer.append("\n");
		    for (int i = 0;i < level;i++)
		        xmlBuffer.append("\t");
		  }
		  xmlBuffer.append(XMLUtils.node2XML(false, node));
		}
		return xmlBuffer.toString();
    }
    
    /**
     * Restores the classpath DTD reference, the same value as DEFAULT_DOCTYPE.
     */
    public static void resetDocType(){
		DOCTYPE = 
	        "<!DOCTYPE ejb-jar PUBLIC '-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN' 'classpath:/com/tellabex/ejb11/ejb-jar_1_1.dtd'>";
    }
    
    /**
     * Affects every later alias-to-zip write in the process; null suppresses the doctype entirely.
     */
    public static void setDocType(String docType){
		DOCTYPE = docType;        
    }

    /**
     * Each binding name becomes a tag, written as is without escaping. A nested Context recurses
     * inside one tag. An ejbjarContextVector repeats the tag once per contained context, and an
     * ejbjarStringVector repeats it once per escaped string. A String value is escaped. Bindings
     * of any other type are skipped without output. newLine is empty, so no separators appear.
     * Bytes use the platform default charset. Any exception becomes an ERROR result, and whatever
     * was already written stays in the stream.
     */
    public static SaResult writeWellFormedXML(Context ctx, OutputStream stream){
		SaResult result = SaResult.SuccessResult;
		String newLine = "";
	    try {
	      // The cast picks the Name overload of listBindings.
	      NamingEnumeration eBindings = ctx.listBindings((Name) null);
	      // Stops at the first failed nested result, so no later siblings are written after an
	      // error.
	      while( eBindings.hasMoreElements() && result.isSuccessful()){
				Binding bind = (Binding)eBindings.nextElement();
				String name = bind.getName();
				Object value = bind.getObject();
	    	        String preTag = "<" + name + ">";
	              String postTag = "</" + name + ">";
				if ( value instanceof Context ){
				  stream.write(preTag.getBytes());
				  result = writeWellFormedXML((Context)value, stream );
				  stream.write(postTag.getBytes());
				}else if ( value instanceof ejbjarContextVector ){
				  Enumeration eCtx = ((Vector)value).elements();

				  while( eCtx.hasMoreElements() && result.isSuccessful()){
					stream.write(preTag.getBytes());
					stream.write(newLine.getBytes());
					result = writeWellFormedXML((Context)eCtx.nextElement(), stream);
					stream.write(postTag.getBytes());
					stream.write(newLine.getBytes());
				  }
				}else if ( value instanceof ejbjarStringVector ){
				  Enumeration eVector = ((Vector)value).elements();

				  while( eVector.hasMoreElements()){
					stream.write(preTag.getBytes());
					stream.write(newLine.getBytes());
					stream.write(XMLUtils.escapeXMLCharacters(eVector.nextElement().toString()).getBytes());
					stream.write(newLine.getBytes());
					stream.write(postTag.getBytes());
					stream.write(newLine.getBytes());
				  }
				} else if ( value instanceof String ) {
					stream.write(preTag.getBytes());
					stream.write(newLine.getBytes());
					stream.write(XMLUtils.escapeXMLCharacters(value.toString()).getBytes());
				        stream.write(newLine.getBytes());
					stream.write(postTag.getBytes());
					stream.write(newLine.getBytes());
				}
			}

	    } catch(Exception ioException) {
			result = new SaResult(ioException, SaResult.ERROR);
	    }
		return result;
    }
    
     /**
      * elementAt(0) throws when the Vector is empty, and that exception is not caught here. The
      * prolog is written only in the Vector branch. The zip entry is left open, so the caller must
      * close it and the stream.
      */
     public static SaResult writeWellFormedXML(InitialContext initCtx, String ejbAlias, String xmlName, ZipOutputStream stream){
		Object obj;
		try {
		  obj = initCtx.lookup("ejbjar:/"+ ejbAlias);
		  if ( obj instanceof Vector ){
			Vector ctxs = (Vector)obj;
			obj = ctxs.elementAt(0);
			if ( ! (obj instanceof Context))
			  return new SaResult("Ejb Alias not located!", SaResult.ERROR);
		    Context ctx = (Context)obj;
			ZipEntry entry = new ZipEntry(xmlName);
			stream.putNextEntry(entry);
			stream.write(s_prolog.getBytes());
			return writeWellFormedXML(ctx, stream);
		} else if (obj instanceof Context ){
		      Context ctx = (Context)obj;
			  ZipEntry entry = new ZipEntry(xmlName);
			  stream.putNextEntry(entry);
			  return writeWellFormedXML(ctx, stream);
		} else {
		  return new SaResult("Ejb Alias not located!", SaResult.ERROR);
		}
      	} catch(NamingException nE){
			return new SaResult(nE, SaResult.ERROR);
        }	catch(IOException ioE){
			return new SaResult(ioE, SaResult.ERROR);
	}
      }
         
    /**
     * When the target is missing it is created and written in place. When it exists, XML is
     * written to a temp file in the same directory; the original is then deleted and the temp file
     * renamed over it. The extension picks the format. A new jar gets a null source, so no entries
     * are copied. An existing jar is passed as the source so its other entries carry over. An
     * IOException from createNewFile is swallowed and reported as "Can not create file!".
     */
    public static SaResult writeXML(Context ctx, File file) {
		SaResult result = SaResult.SuccessResult;
		boolean fileCreated = false;
		// keep track of what file we are working on //
		File tempFile = file;
		if ( !file.exists()){
			// try to create the original file //
                try{
		           fileCreated = file.createNewFile();        	 
                }catch(IOException ioE){
                	
                }
                if (!fileCreated )
			      result = new SaResult("Can not create file!", SaResult.ERROR);
                else {
                	tempFile = file;
                }
		} else {
		    try {		
		      // get a File Name //
		      tempFile = File.createTempFile("pre","post",file.getParentFile());
		    } catch(Exception ioException) {
			  result = new SaResult(ioException, SaResult.ERROR);
		    }
		}
		if (result.isSuccessful()) {
			// now we Write the xml to the temp file //
		    if ( file.getName().endsWith(".jar"))
		      result = writeXMLtoJar(ctx,(fileCreated)?(null): file,tempFile);
		    else if ( file.getName().endsWith(".xml") )
		      result = writeXMLtoFile(ctx, tempFile);
		    else
		      result = new SaResult("File extension not supported, Only .xml and .jar Supported.",SaResult.ERROR);
		    // When the file was newly created, tempFile is the file itself, so a failure also
		    // removes that new file. This includes an unsupported extension.
		    if (! result.isSuccessful() ) {
		      // delete the newly created file and exit gracefully //
		      tempFile.delete();	
		    } else {
		      // the file was successfully updated //
		      if ( ! fileCreated ){
		        // The original is deleted before renaming. A failed rename therefore leaves only
		        // the temp file, whose path the error message reports.
		        if ( ! file.delete() )
		          result = new SaResult("Original File could not be deleted!",SaResult.ERROR);
		        else if ( !  tempFile.renameTo(file) )
		          result = new SaResult("File could not be renamed! Original Deleted, NewFile = " + tempFile.getPath(),SaResult.ERROR);
		      }
		    }
		}
		return result;
    }

    public static SaResult writeXML(Context ctx, OutputStream stream) {
        return writeXML(ctx, stream, false);
    }

    /**
     * showRoot decides whether the root element's own tags are emitted. A null document and blank
     * output are both reported as errors. The stream is neither flushed nor closed here.
     */
    public static SaResult writeXML(Context ctx, OutputStream stream, boolean showRoot) {
        SaResult result = SaResult.SuccessResult;
        ejbjarDomMaker dMaker = new ejbjarDomMaker();
        Document document = dMaker.contextToDocument(ctx);
        if ( document != null ){
            String xml = nodeToXml(document.getDocumentElement(), showRoot);
            if ( xml != null && xml.trim().length() > 0 ){
                try {
                    stream.write(xml.getBytes());
                } catch(IOException ioException) {
                    result = new SaResult("Error writing xml to stream.", SaResult.ERROR);
                }
            } else {
                result = new SaResult("DOM Generated empty xml string.", SaResult.ERROR);	
            }
        }else {
            result = new SaResult("Context not converted to DOM", SaResult.ERROR);	
        }
        return result;
    }

    public static SaResult writeXML(Context ctx, PrintStream stream) {
        // Without the cast, this call would resolve back to this PrintStream overload and recurse
        // forever.
        return writeXML(ctx, (OutputStream) stream);
    }

    /**
     * Same lookup rules as the zip variant. An empty Vector throws out of elementAt(0) uncaught.
     * The NamingException trace is printed before returning.
     */
    public static SaResult writeXML(InitialContext initCtx, String ejbAlias, File outFile) {
		Object obj;
		try {
		  obj = initCtx.lookup("ejbjar:/"+ ejbAlias);
		  if ( obj instanceof Vector ){
			Vector ctxs = (Vector)obj;
			obj = ctxs.elementAt(0);
			if ( ! (obj instanceof Context))
			  return new SaResult("Ejb Alias not located!", SaResult.ERROR);
		    Context ctx = (Context)obj;
        			return writeXML(ctx, outFile);
		} else if (obj instanceof Context ){
		      Context ctx = (Context)obj;
			  return writeXML(ctx, outFile); 
		} else {
		  return new SaResult("Ejb Alias not located!", SaResult.ERROR);
		}
      	} catch(NamingException nE){
            nE.printStackTrace();
			return new SaResult(nE, SaResult.ERROR);
		}
    }
    
    /**
     * Writes the META-INF/ejb-jar.xml entry as the prolog, then DOCTYPE if it is non-null, then
     * the DOM XML including the root element. The entry and stream stay open for the caller.
     */
    public static SaResult writeXML(InitialContext initCtx, String ejbAlias, ZipOutputStream stream) {
		Object obj;
		try {
		  obj = initCtx.lookup("ejbjar:/"+ ejbAlias);
		  if ( obj instanceof Vector ){
			Vector ctxs = (Vector)obj;
			obj = ctxs.elementAt(0);
			if ( ! (obj instanceof Context))
			  return new SaResult("Ejb Alias not located!", SaResult.ERROR);
		    Context ctx = (Context)obj;
			ZipEntry entry = new ZipEntry("META-INF/ejb-jar.xml");
			stream.putNextEntry(entry);
			stream.write(("<?xml version=\"1.0\"?>").getBytes());
			if(DOCTYPE!= null ){
               	  stream.write(DOCTYPE.getBytes());
                }
			return writeXML(ctx, stream,true);
		} else if (obj instanceof Context ){
		      Context ctx = (Context)obj;
			  ZipEntry entry = new ZipEntry("META-INF/ejb-jar.xml");
			  stream.putNextEntry(entry);
			  stream.write(("<?xml version=\"1.0\"?>").getBytes());
			  if(DOCTYPE!= null ){
            	  stream.write(DOCTYPE.getBytes());
                	}
			  return writeXML(ctx, stream,true);
		} else {
		  return new SaResult("Ejb Alias not located!", SaResult.ERROR);
		}
      	} catch(NamingException nE){
			return new SaResult(nE, SaResult.ERROR);
        }	catch(IOException ioE){
		return new SaResult(ioE, SaResult.ERROR);
	}
    }

    /**
     * Closing flushes the buffer. A close failure replaces only a successful result. If opening
     * the file fails, outStream is still null, and the resulting close exception keeps the earlier
     * error.
     */
    public static SaResult writeXMLtoFile(Context ctx, File file) {
		SaResult result = SaResult.SuccessResult;
		OutputStream outStream = null;	
	    try {
			outStream = new BufferedOutputStream(new FileOutputStream(file));
			result = writeXML(ctx, outStream, true);	  	
	    } catch(Exception ioException) {
			result = new SaResult(ioException, SaResult.ERROR);
	    } finally {
			try {
					outStream.close();
			} catch(Exception e) {
				if ( result.isSuccessful() )
				  result = new SaResult(e, SaResult.ERROR);
			}
		}
	    return result;
    }

    /**
     * Writes the new descriptor entry into file first. When zipFile is non-null, it then copies
     * every other entry from zipFile. The source's own META-INF/ejb-jar.xml is skipped, because
     * ZipOutputStream rejects a duplicate entry name.
     */
    public static SaResult writeXMLtoJar(Context ctx, File zipFile, File file) {
		SaResult result = SaResult.SuccessResult;
		ZipOutputStream outStream = null;	
        // add the new xml entry //
	    try {
			outStream = new ZipOutputStream(new FileOutputStream(file));
			// add ejb-jar.xml file //
			ZipEntry entry = new ZipEntry("META-INF/ejb-jar.xml");
			outStream.putNextEntry(entry);
			// write xml //
			result = writeXML(ctx, outStream,true);
			// entry is finished //
			outStream.closeEntry();
	    } catch(Exception zipException) {
	            zipException.printStackTrace();
			try {
	            outStream.close();
			} catch(Exception e) {}
		result = new SaResult(zipException, SaResult.ERROR);
	    }
	
	    // copy the remaining entries of the original jar //
	    if(result.isSuccessful() && zipFile != null ) { 
		InputStream inStream = null;
		ZipFile zip  = null;
	        try {
			zip = new ZipFile(zipFile);
			Enumeration eEntries = zip.entries();
			while(eEntries.hasMoreElements()) {
		      		ZipEntry entry = (ZipEntry)eEntries.nextElement();
	      		// Only the name is carried over, so the output stream recomputes size, CRC and
	      		// compression for each copied entry.
	      		ZipEntry newEntry = new ZipEntry(entry.getName());
		      		if(!entry.getName().equals("META-INF/ejb-jar.xml")) {
				outStream.putNextEntry(newEntry);
				inStream = zip.getInputStream(entry);
				byte data[] = new byte[8192];  
				int count = 0;
				// read returns -1 at end of entry, which ends the loop; the buffer holds 8192
				// bytes per pass.
				while( (count = inStream.read(data) ) > 0)
					outStream.write(data,0, count);
				outStream.closeEntry();
				inStream.close();
		      		}
			}
			zip.close();
	        } catch(Exception zipException) {
	            zipException.printStackTrace();
	            try {
	            inStream.close();
	           } catch(Exception e) {}
	            try {
	            zip.close();
	           } catch(Exception e) {}
	            try {
	            outStream.closeEntry();
	           } catch(Exception e) {}
	            try {
	            outStream.close();
	           } catch(Exception e) {}
	            result = new SaResult(zipException, SaResult.ERROR);
	     	}
	    }
	    // This final close writes the zip's central directory. A failure here overrides only a
	    // successful result.
	    try {
	            outStream.close();
	    } catch(Exception zipException) {
	            zipException.printStackTrace();
	            if ( result.isSuccessful() )
	              result = new SaResult(zipException, SaResult.ERROR);
	    }
	    return result;
    }
}
