/*
 * Buffers printed text shaped as header lines, a blank line, then a body. Until checkHeaders finds
 * the blank line, SaPrint collects text without carriage returns in buffer. Then the text after
 * the blank line moves to output, buffer is cut to the header lines, and later calls append
 * straight to output.
 */
package TorreNo;

import java.util.StringTokenizer;

public class SaIiopAppCFOut implements SaIOutPut
{
    protected StringBuffer output;
    protected StringBuffer buffer;
    protected boolean doneHeaders;
    
    public static String CONTENT_STR = new String("Content-type");
    
    public SaIiopAppCFOut()
    {
        super();  
        doneHeaders = false;
        output = new StringBuffer(100000);
        buffer = new StringBuffer(2000);
    }

    /**
     * Returns false only if appending after the headers throws.
     */
    public boolean SaPrint(String text)
    {
        if(doneHeaders)
        {
            try
            {
                if(text != null)
                    output.append(text);
            }
            catch (Exception e)
            {
                return false;
            }
        }
        else          
        {
            if(buffer == null)
                buffer = new StringBuffer(2000);
            if(text != null)
            {
                int len = text.length();
                char ch;
                for(int i=0;i<len;i++)
                {
                    ch = text.charAt(i);
                    // Only text printed before the blank line is found loses its carriage returns,
                    // including any body text that arrived in the same call.
                    if(ch != '\r')
                        buffer.append(ch);
                }
            }
            checkHeaders();            
        }
        return true;
    }
    
    public boolean checkHeaders()
    {
        if(doneHeaders)
            return true;
            
        if(buffer == null)
            return false;
            
        String text = buffer.toString();
        String tempStr, headerStr, name, value, contentType = null;
        int pos = -1;
        
        // Waits until a full blank line is buffered. Example: Content-type: text/html, a blank
        // line, then Hi gives pos 23.
        pos = text.indexOf("\n\n");
        if(pos < 0)
            return true;
            
        String strSep = "\n";
        // Keeps the first newline, so headerStr is 24 characters in the example and the body text
        // Hi starts at pos plus 2.
        headerStr = text.substring(0,pos+1);
        text = text.substring(pos+2);
        StringTokenizer tokenizer = new StringTokenizer(headerStr, strSep); 
        
        while(tokenizer.hasMoreElements())
        {
            tempStr = tokenizer.nextToken();
            if(tempStr != null)
            {
                 int len = tempStr.length();
                 pos = tempStr.indexOf(':');
                 // Lines without a colon, or starting with one, are skipped; the value keeps the
                 // space after the colon.
                 if(pos > 0)
                 {
                     name = tempStr.substring(0,pos);
                     if(pos < (len - 1))
                        value = tempStr.substring(pos+1);
                     else
                        value = "";
                     name = name.trim();
                     if(CONTENT_STR.equalsIgnoreCase(name))
                        contentType = value;
                 }
                 
            }
        }
    
        if(output != null)
        {
            try
            {
                output.append(text);
            }
            catch (Exception e)
            {
                
            }
        }
        
        // From here SaPrint appends straight to output, carriage returns kept; buffer keeps only
        // the header lines.
        buffer.setLength(headerStr.length());
        doneHeaders = true;
        return true;
    }    
    
    /**
     * Before headers are complete this returns everything printed so far, body included, not only
     * header lines.
     */
    public StringBuffer getHeaders()
    {
        return buffer;
    }

    public StringBuffer getOutput()
    {
        return output;
    }
}
