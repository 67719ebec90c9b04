/*
 * Carries a JSP error message together with the JTA UserTransaction that was in use, so whoever
 * catches it can fetch that transaction through getUserTransaction.
 */
package TorreNo.servlet.jsp;

import javax.servlet.jsp.JspException;

public class JtaJspException extends JspException {
    private String m_message;
    private javax.transaction.UserTransaction m_userTransaction;

    public JtaJspException(String sReason, javax.transaction.UserTransaction userTransaction) {
        super(sReason);
        m_message = sReason;
        m_userTransaction = userTransaction;
    }

    public javax.transaction.UserTransaction getUserTransaction() {
        return m_userTransaction;
    }
}
