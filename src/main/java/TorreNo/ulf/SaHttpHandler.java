/*
 * Serves one accepted HTTP connection on its own thread: run passes the socket given to setSocket
 * to handleRequest, which reads the request header and body, extracts the inbound document and
 * hands it, with the request and the socket, to SaHttpListener.handleFile. For a url-encoded form
 * body the document is the first value of the field named by the listener's formElement property,
 * default SaDoc. Any other content type uses the whole body as text. The socket is closed here
 * only when handling throws; otherwise it stays open for the reply.
 */
package TorreNo.ulf;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Properties;

public class SaHttpHandler implements Runnable {
    protected SaHttpListener m_listener = null;
    /**
     * Set by setSocket before the thread starts and read once by run.
     */
    protected Socket m_socket = null;

    public SaHttpHandler(SaHttpListener listener) {
        m_listener  = listener;
    }
    /**
     * Splits the body at '=' and '&' into name-to-values lists, URL-decoding each value so '+'
     * becomes a space and percent escapes are resolved; for example SaDoc=a%3Cb&x=1&SaDoc=2 maps
     * SaDoc to [a<b, 2] and returns a<b.
     */
    public String getFormDocument(String form_element, byte[] postData) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(postData);

        int c = -1;
        Hashtable postdata = new Hashtable();
        StringBuffer name = new StringBuffer();
        while((c=bais.read())!=-1){
            if ((char)c != '=') {
                name.append((char)c);
            } else {
                StringBuffer value = new StringBuffer();
                while(true){
                    c = bais.read();
                    if (((char)c)=='&' || c==-1){
                        break;
                    }else{
                        value.append((char)c);
                    }
                }

                String[] new_value = null;
                // A repeated name grows its array by one and keeps earlier values in order, so the
                // first occurrence stays at index 0.
                if (postdata.containsKey(name.toString())){
                    String[] orig_value = (String[])postdata.get(name.toString());
                    postdata.remove(name);
                    new_value = new String[orig_value.length+1];
                    System.arraycopy(orig_value,0,new_value,0,orig_value.length);

                    new_value[new_value.length - 1] =
                        URLDecoder.decode(value.toString());

                }else{
                    new_value = new String[1];
                    new_value[0] =
                        URLDecoder.decode(value.toString());
                }

                postdata.put(
                    name.toString(),
                    new_value);

                if ((char)c == '&' || c == -1){
                    name = new StringBuffer();
                }
            }
        }

        String[] sadoc_values = (String[])postdata.get(form_element);
        // A field that is absent yields an empty string, not null.
        return sadoc_values == null ? "" : sadoc_values[0]; // Return the first SaDoc field
    }
	public String getPostDocument(byte[] postData) {
		// Decodes with the platform default charset.
		return( new String(postData) );
	}

    public void handleRequest(Socket socket) {
        try{
            Properties listener_props = m_listener.getProperties();
            String form_element = "SaDoc";
            if (listener_props != null){
                String text = null;
                if( ( text = listener_props.getProperty( SaHttpListener.SA_FORM_ELEMENT ) ) != null ){
                    form_element = text;
                }
            }
            HttpRequestHeader request = new HttpRequestHeader();
            InputStream is = socket.getInputStream();
            request.read(is);
            if (request.validRequest){
                if (request.post != null){
                    // Without a Content-Type header the body is treated as url-encoded; the match
                    // is exact, so a type with parameters appended takes the raw-body path.
                    String contentType = "application/x-www-form-urlencoded";
                    if (request.table != null){
                        String header = request.getHeader("Content-Type");
                        if (header != null){
                            contentType = header;
                        }
                    }
                    String sadoc;
                    if(contentType.equals("application/x-www-form-urlencoded")){
                        sadoc = getFormDocument(form_element, request.post);
                    }
                    else{
                        sadoc = getPostDocument(request.post);
                    }

                    request.table.put("PATH_INFO",request.url);
                    m_listener.handleFile(sadoc, request, socket);
                }else{
                    // A valid request without a body reaches the listener with a null document.
                    request.table.put("PATH_INFO",request.url);
                    m_listener.handleFile(null, request, socket);
                }
            }else{
                // An invalid request still reaches the listener, with a null document.
                m_listener.handleFile(null, request, socket);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Nothing answers a request that failed here, so its connection is closed.
            try{ socket.close(); }catch(Exception ex){}
        }

    }
    /**
     * setSocket must be called first.
     */
    public void run() {handleRequest(m_socket);}

    public void setSocket(Socket socket) {
        m_socket = socket;
    }
}
