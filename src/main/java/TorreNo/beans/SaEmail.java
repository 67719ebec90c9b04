package TorreNo.beans;

import TorreNo.sims.SaSMTPMimeMessage;

import java.io.Serializable;

import javax.mail.MessagingException;

/*****************************************************************

Used for sending email in a Servlet Accelerator application.
The work is done by SaSMTPMimeMessage.

************************************************************************/
public class SaEmail
extends SaSMTPMimeMessage
implements Serializable
{

	/**
	 * The buffer starts non-null, and clearErrors replaces it rather than nulling it, so an empty
	 * buffer is what "no errors" normally looks like.
	 */
	protected StringBuffer m_errMsgs = new StringBuffer ();
        protected StringBuffer m_fileAttachments;

/*****************************************************************

    Empty constructor.

************************************************************************/
	public SaEmail ()
	{
	}

/*****************************************************************

    This method does nothing.

************************************************************************/
	public void addFileAttachment (String fileName)
	{
	}

/*****************************************************************

    Clears any file attachments that may have be added to this
bean.

************************************************************************/
	public void clearAttachments ()
	{
		m_fileAttachments = null;
		attachmentHolder = null;
	}

/*****************************************************************

    Clears error messages that may have been retained in this
bean.

************************************************************************/
	public void clearErrors ()
	{
		m_errMsgs = new StringBuffer ();
	}

/*****************************************************************

    Returns the accumulated error message or null if there are no
error messages.

************************************************************************/
	public String getErrorMsgs ()
	{
		String err;
		
		if (m_errMsgs != null)
		{
			err = m_errMsgs.toString ();
			// An empty buffer is reported as null, so callers only need a null check to tell
			// whether any error was recorded.
			if ((err != null) && (err.length () > 0))
			{
				return err;
			}
		}
		return null;
	}

/*****************************************************************

    Method used to actually send the mail.

@returns true if successful or false otherwise.  Call
getErrorMsgs () on an unsuccessful call to view any error
messages that accumulated.

************************************************************************/
	public boolean sendMail ()
	{
		boolean status = super.sendMail ();
		return status;
	}

/*****************************************************************

    This is used to populate one or more file attachements from
a delimited list of file names.

************************************************************************/
	public void setFileAttachment (String delimitedFileNames)
	{
		super.setFileAttachment (delimitedFileNames);
	}

/*****************************************************************

    Used internally for writting error messages.

************************************************************************/
	protected void writeError (MessagingException mex)
	{
		// The exception text and the text of its next exception are appended with no separator,
		// and only one level of the chain is read.
		String val = mex.toString ();
		if (val != null)
		{
			// The field is protected and can be nulled outside clearErrors, so the buffer is
			// recreated here before appending.
			if (m_errMsgs == null)
			{
				m_errMsgs = new StringBuffer ();
			}
			m_errMsgs.append (val);
		}
		Exception ex = null;
		if ((ex = mex.getNextException ()) != null)
		{
			val = ex.toString ();
			if (val != null)
			{
				if (m_errMsgs == null)
				{
					m_errMsgs = new StringBuffer ();
				}
				m_errMsgs.append (val);
			}
		}
	}

}
