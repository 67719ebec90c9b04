package Sa;

/**
 * Class contains HTTP response plus error information.
 * Either errmsg or data (which would be the HTTP response) are valid.
 * We can use checkLogin to see if the error is a login problem.
 * We can use getPrintError to get a error message string.
 */

public class SaCgiReply {
	// login failed if, in the return error string there is this mssage
	static private String failed = "Login Failed";
	// raw error message, may still contain <PRE> and </PRE> tags
	private String errmsg; // null is no error messages

	// return if this reply meant that we have failed a login
	public boolean checkLogin() {
		// Returns false only when the error text contains the login-failure marker; no error text,
		// null or empty, counts as a good login.
		if ((errmsg != null) && (errmsg.length() > 0)) {
			int pos = errmsg.indexOf(SaCgiReply.failed);
			if (pos >= 0) {
				return false;
			}
			return true;
		}
		return true;
	}

	// get error message from response without <PRE> or </PRE> tags
	public String getPrintError() {
		String retStr = "";
		String sptr;
		String bcom = "<PRE>";
		String ecom = "</PRE>";

		// Tags match case-sensitively. Text before the first <PRE> is dropped. "ab<PRE>cd</PRE>ef"
		// becomes "cd</PRE>ef" after the first pass and "cdef" after the second. Null or empty
		// input comes back unchanged.
		if ((errmsg != null) && (errmsg.length() > 0)) {
			sptr = errmsg;
			int spos = 0;
			int pos = sptr.indexOf(bcom, spos);
			while (pos >= 0) {
				if (spos != 0) {
					retStr += sptr.substring(spos, pos);
				}
				spos = pos + bcom.length();
				pos = sptr.indexOf(bcom, spos);
			}
			retStr += sptr.substring(spos);
			sptr = retStr;
			retStr = "";
			spos = 0;
			pos = sptr.indexOf(ecom, spos);
			while (pos >= 0) {
				retStr += sptr.substring(spos, pos);
				spos = pos + ecom.length();
				pos = sptr.indexOf(ecom, spos);
			}
			retStr += sptr.substring(spos);
			return retStr;
		}
		return errmsg;
	}

	/*
	 * initialize return values from a raw message If the raw message contains the
	 * string defined in SaUtil.precomment then the before portion of the raw
	 * message is considered to be an error message. The error message will also
	 * overwrite our message portion.
	 */
	public String initFromData(String cgiData) {
		int pos;
		String data;
		if (cgiData != null && (cgiData.length() > 0)) {
			// The last marker splits the data. The error part keeps the marker itself, and data is
			// only what follows it.
			pos = cgiData.lastIndexOf(SaUtil.precomment);
			if (pos >= 0) {
				errmsg = cgiData.substring(0, pos + SaUtil.precomment.length());
				data = cgiData.substring(pos + SaUtil.precomment.length());
			} else {
				errmsg = null;
				data = cgiData;

			}
		} else {
			errmsg = null;
			// Empty input clears any earlier error and yields "", never null.
			data = "";
		}
		return data;
	}
}
