/*
 * Holds and converts a network-style file reference made of host, share, path, file and a list of
 * parameters, written as "//host/share/path/file" followed by the '\004' character and the
 * parameters joined by that same character. Static helpers build such strings from parts and split
 * them back. SaExtractUNCInfo does the splitting, and parse and every SaExtractUNC* helper
 * delegate to it, each keeping one part. Instances keep the parts as strings plus a Vector of
 * parameter strings; parse and setParams fill the vector through C.SaParseFileString, while
 * getParams and toString join it again. Equality and hashing both derive from toString.
 */
package TorreNo;

import java.io.Serializable;
import java.util.Vector;

public class SaUNC extends Object
	implements Serializable{
	public static final char SAUNC_PATH_SEP            = '/';
	/**
	 * Separates the file name from the parameter list, and parameters from each other, in every
	 * string this class builds.
	 */
	public static final char SAUNC_PARAM_SEP           = '\004';

	private static final char	NULL_CHR               = '\000'; // null character

	private static final char	SEP_PATH_CHR_1         = '/';         // a directory separator
	private static final char	SEP_PATH_CHR_2         = '\\';        // a directory separator
	private static final char	SEP_PARAM_CHR          = '\004';      // a parameter separator

	private static final String	EMPTY_STR              = new String("");
	private static final String	LOCAL_STR              = new String("localhost");
	private static final String	SEP_PATH_STR_1_1       = new String("/");
	private static final String	SEP_PATH_STR_2_1       = new String("//");
	private static final String	SEP_PATH_STR_3_1       = new String("///");
	private static final String	SEP_PATH_STR_1_2       = new String("\\");
	private static final String	SEP_PATH_STR_2_2       = new String("\\\\");
	private static final String	SEP_PATH_STR_3_2       = new String("\\\\\\");
	/**
	 * Characters that can end a host, share or file segment: either slash kind or the parameter
	 * separator.
	 */
	private static final String	SEP_SRC_STR            = new String(SEP_PATH_STR_1_1+SEP_PATH_STR_1_2+SEP_PARAM_CHR);
	private static final String	SEP_PARAM_STR          = new String("\004"); // a parameter separator

	protected String		m_host;
	protected String		m_share;
	protected String		m_path;
	protected String		m_file;
	/**
	 * Parameter strings in order; clear replaces it with an empty Vector, so it is non-null after
	 * the no-argument and string constructors.
	 */
	protected Vector		m_params;

	public

	SaUNC(){
		// The null assignments are immediately replaced by clear, leaving every string empty and
		// the parameter vector empty.
		super();
		m_host = null;
		m_share = null;
		m_path = null;
		m_file = null;
		m_params = null;

		clear();
	}

	public

	SaUNC(String unc){
		super();
		m_host = null;
		m_share = null;
		m_path = null;
		m_file = null;
		m_params = null;

		// parse clears before extracting and fails only for a null string, so this second clear
		// just keeps the empty state.
		clear();
		if(!parse(unc))
			clear();
	}

	public

	SaUNC(String host,
		String share,
		String path,
		String file,
		String params){
		super();
		m_host = null;
		m_share = null;
		m_path = null;
		m_file = null;
		m_params = null;

		// Null parts become empty strings through the setters, and params is split by
		// C.SaParseFileString.
		setAll(host, share, path, file, params);
	}

	public static

	boolean SaCreateUNCString(StringBuffer	UNCString,
		String			host,
		String			share,
		String			path,
		String			file,
		String			params){
		// create a UNC (Universal Naming Convention) string

		if(UNCString == null) return(false);

		// Missing parts get defaults: an empty host becomes localhost and other nulls become empty
		// strings, so the result always has all five segments.
		if(host == null || host.length() == 0) host = LOCAL_STR;
		if(share == null) share = EMPTY_STR;
		if(path == null) path = EMPTY_STR;
		if(file == null) file = EMPTY_STR;
		if(params == null) params = EMPTY_STR;

		// One trailing separator is dropped because a '/' is added after the path; host null,
		// share "s", path "a/b/", file "f", params "x" gives "//localhost/s/a/b/f", then '\004',
		// then "x".
		if(path.length() > 0 && (path.charAt(path.length()-1) == SEP_PATH_CHR_1 || path.charAt(path.length()-1) == SEP_PATH_CHR_2))
			path = new String(path.substring(0, path.length()-1));
		if(path == null) return(false);

		// The caller's buffer is overwritten, not appended to.
		UNCString.setLength(0);
		UNCString.append(SEP_PATH_STR_2_1+host+SEP_PATH_STR_1_1+share+SEP_PATH_STR_1_1+
			path+SEP_PATH_STR_1_1+file+SEP_PARAM_STR+params);
		return(true);
	}

	public static

	boolean SaCreateUNCString2(StringBuffer	UNCString,
		String			host,
		String			share,
		String			path,
		String			file,
		Vector			params){
		// create a UNC (Universal Naming Convention) string

		// get the length of the parameter separator string
		int sepParamLen = SEP_PARAM_STR.length();

		if(UNCString == null) return(false);
		if(params == null) return(false);

		// calc the buffer length needed
		int len = 0;
		// Presizes the joined buffer: for "a","bb","c" the length is 4 characters plus 2
		// separators, which is 6. Each element is cast to String, so a non-String element throws
		// ClassCastException.
		for(int i1 = 0, i2 = params.size(); i1 < i2; i1++){
			len += ((String)params.elementAt(i1)).length();
			if(i1 < i2 - 1) len += sepParamLen;
		}
		StringBuffer strParams = new StringBuffer(len);

		// build the string buffer that contains the string args separated
		// by the parameter separator string
		for(int i1 = 0, i2 = params.size(); i1 < i2; i1++){
			strParams.append(params.elementAt(i1));
			if(i1 < i2 - 1) strParams.append(SEP_PARAM_STR);
		}
		// Success only fails here for a null output buffer, since a null params vector was
		// rejected above.
		boolean r = SaCreateUNCString(UNCString, host, share, path, file, strParams.toString());
		return(r);
	}

	public static

	String SaExtractUNCCommand(String UNCString){
		// Rebuilds share/path/file without host or parameters, skipping an empty share or path so
		// no doubled slash appears; a null input gives an empty string.
		StringBuffer cmd = new StringBuffer();

		StringBuffer host = new StringBuffer();
		StringBuffer share = new StringBuffer();
		StringBuffer path = new StringBuffer();
		StringBuffer file = new StringBuffer();
		StringBuffer params = new StringBuffer();

		boolean r = SaExtractUNCInfo(UNCString, host, share, path, file, params);
		if(!r) return("");

		// Share and path are joined with a separator between them.
		if(share.length() > 0 && path.length() > 0)
			cmd.append(share.toString()+SEP_PATH_STR_1_1+path.toString()+SEP_PATH_STR_1_1+file.toString());
		else if(share.length() > 0)
			cmd.append(share+SEP_PATH_STR_1_1+file);
		else if(path.length() > 0)
			cmd.append(path+SEP_PATH_STR_1_1+file);
		else cmd.append(file);
		return(cmd.toString());
	}

	public static

	String SaExtractUNCFile(String UNCString){
		StringBuffer host = new StringBuffer();
		StringBuffer share = new StringBuffer();
		StringBuffer path = new StringBuffer();
		StringBuffer file = new StringBuffer();
		StringBuffer params = new StringBuffer();

		// The boolean result is ignored; on null input the buffers were already emptied, so an
		// empty string comes back.
		SaExtractUNCInfo(UNCString, host, share, path, file, params);
		return(file.toString());
	}

	public static

	String SaExtractUNCHost(String UNCString){
		StringBuffer host = new StringBuffer();
		StringBuffer share = new StringBuffer();
		StringBuffer path = new StringBuffer();
		StringBuffer file = new StringBuffer();
		StringBuffer params = new StringBuffer();

		SaExtractUNCInfo(UNCString, host, share, path, file, params);
		return(host.toString());
	}

	public static

	boolean SaExtractUNCInfo(String		UNCString,
		StringBuffer	host,
		StringBuffer	share,
		StringBuffer	path,
		StringBuffer	file,
		StringBuffer	params){
		// Output buffers are emptied before the null check on the string, so a null input still
		// leaves them empty.
		if(host == null || share == null || path == null || file == null || params == null) return(false);

		host.setLength(0);
		share.setLength(0);
		path.setLength(0);
		file.setLength(0);
		params.setLength(0);
		if(UNCString == null) return(false);

		// start is the scan position; end is the last valid index, which is -1 for an empty
		// string.
		int start = 0;
		int stop = -1;
		int end = UNCString.length()-1;

		// check for triple slash
		if(UNCString.startsWith(SEP_PATH_STR_3_1) || UNCString.startsWith(SEP_PATH_STR_3_2)){
			start+=3;
			host.append(LOCAL_STR);
		}else
		// check for double slash
		if(UNCString.startsWith(SEP_PATH_STR_2_1) || UNCString.startsWith(SEP_PATH_STR_2_2)){
			start+=2;
			stop = C.indexOfSet(UNCString, start, SEP_SRC_STR);
			// With no match, stop of -1 is treated as the end of the string.
			if(stop == -1) stop = UNCString.length();
			// An immediate separator means an empty host, so localhost is used and start stays on
			// that separator.
			if(stop == start) host.append(LOCAL_STR);
			else{
				host.append(UNCString.substring(start, stop));
				// Skip past the separator that ended the host name.
				start = stop+1;
			}
		}else
		// check for single slash
		if(UNCString.startsWith(SEP_PATH_STR_1_1) || UNCString.startsWith(SEP_PATH_STR_1_2)){
			// A single leading slash has no host segment, so localhost is used.
			start+=1;
			host.append(LOCAL_STR);
		}else host.append(LOCAL_STR);

		// Returns with only the host filled once no more than one character remains after the
		// prefix.
		if(start >= end)
			return(true);

		stop = C.indexOfSet(UNCString, start, SEP_SRC_STR);
		if(stop == -1) stop = UNCString.length();
		if(stop > start){
			share.append(UNCString.substring(start, stop));
			// Start stays on the separator rather than past it; the path step skips it.
			start = stop;
		}

		if(start > end)
			return(true);

		// The path runs to the last slash before the first parameter separator: stop begins at
		// that separator, or at end when there is none, and the loop walks back to a '/' or '\\'.
		stop = C.indexOfSet(UNCString, start, SEP_PARAM_STR);
		if(stop == -1) stop = end;
		while(stop > start && UNCString.charAt(stop) != '/' && UNCString.charAt(stop) != '\\') stop--;
		// No slash after start means an empty path; start moves past a leading slash but not past
		// a parameter separator, so the file step still sees it.
		if(stop == start){
			if(UNCString.charAt(stop) != SEP_PARAM_CHR) start++;
		}else{
			// start+1 skips the separator that the share step left start on.
			path.append(UNCString.substring(start+1, stop));
			start = stop+1;
		}

		if(start > end)
			return(true);

		// The file ends at the next slash or parameter separator; an immediate separator gives an
		// empty file and is skipped.
		stop = C.indexOfSet(UNCString, start, SEP_SRC_STR);
		if(stop == -1) stop = UNCString.length();
		if(stop == start) start++;
		else{
			file.append(UNCString.substring(start, stop));
			start = stop+1;
		}

		if(start > end)
			return(true);

		// Everything left, including separators between parameters, becomes the raw parameter
		// string.
		if(start <= end){
			params.append(UNCString.substring(start));
		}

		return(true);
	}

	Vector

	SaExtractUNCParamList(String UNCString){
		// Splits the raw parameter string on the parameter separator.
		String strParams = SaExtractUNCParams(UNCString);
		Vector v = C.SaParseFileString(strParams, SEP_PARAM_STR, null);
		return v;
	}

	public static

	String SaExtractUNCParams(String UNCString){
		StringBuffer host = new StringBuffer();
		StringBuffer share = new StringBuffer();
		StringBuffer path = new StringBuffer();
		StringBuffer file = new StringBuffer();
		StringBuffer params = new StringBuffer();

		SaExtractUNCInfo(UNCString, host, share, path, file, params);
		return(params.toString());
	}

	public static

	String SaExtractUNCPath(String UNCString){
		StringBuffer host = new StringBuffer();
		StringBuffer share = new StringBuffer();
		StringBuffer path = new StringBuffer();
		StringBuffer file = new StringBuffer();
		StringBuffer params = new StringBuffer();

		SaExtractUNCInfo(UNCString, host, share, path, file, params);
		return(path.toString());
	}

	public static

	String SaExtractUNCShare(String UNCString){
		StringBuffer host = new StringBuffer();
		StringBuffer share = new StringBuffer();
		StringBuffer path = new StringBuffer();
		StringBuffer file = new StringBuffer();
		StringBuffer params = new StringBuffer();

		SaExtractUNCInfo(UNCString, host, share, path, file, params);
		return(share.toString());
	}

	public synchronized

	void addParam(String param){
		// Appended at the end, so it takes the highest index for getParam.
		m_params.addElement(param);
	}

	public synchronized

	void clear(){
		m_host = "";
		m_share = "";
		m_path = "";
		m_file = "";
		m_params = new Vector();
	}

	public synchronized

	void clearParams(){
		m_params = new Vector();
	}

	public

	boolean equals(Object obj){
		if(!(obj instanceof SaUNC)) return(false);
		// Compares the full rendered strings, matching hashCode, so two instances with the same
		// parts and parameters are equal.
		return(toString().equals(obj.toString()));
	}

	public synchronized

	void getAll(StringBuffer host,
		StringBuffer share,
		StringBuffer path,
		StringBuffer file,
		StringBuffer params){

		// Each buffer is reset before filling; a null buffer throws NullPointerException.
		host.setLength(0);
		host.append(m_host);
		share.setLength(0);
		share.append(m_share);
		path.setLength(0);
		path.append(m_path);
		file.setLength(0);
		file.append(m_file);
		params.setLength(0);
		params.append(getParams());
	}

	public synchronized

	String getFile(){
		return(m_file);
	}

	public synchronized

	String getHost(){
		return(m_host);
	}

	public synchronized

	String getParam(int index){
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
		// getParamCount()-1.
		return((String)m_params.elementAt(index));
	}

	public synchronized

	int getParamCount(){
		return(m_params.size());
	}

	public synchronized

	String getParams(){
		StringBuffer params = new StringBuffer();

		// build a parameter string
		int size = m_params.size();
		for(int i1 = 0; i1 < size; i1++){
			// The separator goes only between elements: ["a","b"] gives "a", the separator, then
			// "b"; an empty vector gives an empty string.
			if(i1 != 0) params.append(SAUNC_PARAM_SEP+(String)m_params.elementAt(i1));
			else params.append((String)m_params.elementAt(i1));
		}
		return(params.toString());
	}

	public synchronized

	String getPath(){
		return(m_path);
	}

	public synchronized

	String getShare(){
		return(m_share);
	}

	public synchronized

	int hashCode(){
		return(toString().hashCode());
	}

	public synchronized

	boolean parse(String unc){
		// parse the UNC string and extract all the parts
		boolean return_code = false;
		StringBuffer host = new StringBuffer();
		StringBuffer share = new StringBuffer();
		StringBuffer file = new StringBuffer();
		StringBuffer path = new StringBuffer();
		StringBuffer params = new StringBuffer();

		// clear runs first so that on failure, which here happens only for a null string, the
		// object is left empty.
		clear();
		return_code = SaExtractUNCInfo(unc, host, share, path, file, params);
		if(return_code){
			m_host = host.toString();
			m_share = share.toString();
			m_path = path.toString();
			m_file = file.toString();
			m_params = C.SaParseFileString(params.toString(), SEP_PARAM_STR, null);
		}
		return(return_code);
	}

	public synchronized

	void setAll(String host,
		String share,
		String path,
		String file,
		String params){

		setHost(host);
		setShare(share);
		setPath(path);
		setFile(file);
		setParams(params);
	}

	public synchronized

	void setFile(String file){
		// Null becomes an empty string so toString never prints "null"; the other setters follow
		// the same rule.
		if(file != null) m_file = file;
		else m_file = "";
	}

	public synchronized

	void setHost(String host){
		if(host != null) m_host = host;
		else m_host = "";
	}

	public synchronized

	void setParams(String params){
		m_params = C.SaParseFileString(params, SEP_PARAM_STR, null);
	}

	public synchronized

	void setPath(String path){
		if(path != null) m_path = path;
		else m_path = "";
	}

	public synchronized

	void setShare(String share){
		if(share != null) m_share = share;
		else m_share = "";
	}

	public synchronized

	String toString(){
		// create a UNC (Universal Naming Convention) string
		return(SEP_PATH_STR_2_1+m_host+SEP_PATH_STR_1_1+m_share+SEP_PATH_STR_1_1+m_path+SEP_PATH_STR_1_1+m_file+SAUNC_PARAM_SEP+getParams());
	}
}
