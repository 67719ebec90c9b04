package TorreNo.beans;

import TorreNo.SaApp;
import TorreNo.SaCbs;

import java.io.Serializable;
import java.util.Vector;

/**
 * Runs a sim through the shared app, named by definition or by implementation class, with optional
 * arg binds, column binds and options.
 */
public class SaSimBean extends SaResults implements Serializable
{
  // when using sim definition name -
  // args (optional) - names used in argument bind.
  protected Vector m_argNames = new Vector();

  // args (optional) - values used in argument bind.
  protected Vector m_argValues = new Vector();

  // optional - column bind names for sql sims
  protected Vector m_colNames = new Vector();

  // input - name of sim to execute
  protected String m_simDefName;

  // input - name of sim implementation class to use
  protected String m_simImpClassName;

  // optional keyword options
  protected Vector m_options = new Vector();

  protected String m_errMsg;

  // input - max number of rows to keep in results
  protected int m_maxRows = -1;

  // input - password name
  protected String m_password;

  // input - user name
  protected String m_userName;

  /**
   * SaSimBean constructor
   */
  public SaSimBean()
  {
    super();
  }

  /**
   * Add args for simple sql binds of method.
   * 
   * @param argName the arg name
   * @param argValue the arg value
   */
  public void addArg(String argName, String argValue)
  {
    // A null becomes "", so the names and values vectors always grow together and the pair at
    // index i stays matched.
    if (argName == null)
    {
      argName = "";
    }

    if (argValue == null)
    {
      argValue = "";
    }

    // The vectors are recreated if null, so adding never fails on a missing list.
    if (m_argNames == null)
    {
      m_argNames = new Vector();
    }

    m_argNames.addElement(argName);

    if (m_argValues == null)
    {
      m_argValues = new Vector();
    }

    m_argValues.addElement(argValue);
  }

  /**
   * Add column bind for sql sims.
   * 
   * @param colName the name of the column
   */
  public void addColBind(String colName)
  {
    if (colName == null)
    {
      colName = "";
    }

    if (m_colNames == null)
    {
      m_colNames = new Vector();
    }

    m_colNames.addElement(colName);
  }

  /**
   * Add config option for sim.
   * 
   * @param optName the option name
   * @param optValue the option value
   */
  public void addConfigOption(String optName, String optValue)
  {
    // Options are stored as "name=value". For example, ("rows","10") stores "rows=10", and
    // (null,null) stores "=".
    if (optName == null)
    {
      optName = "";
    }

    if (optValue == null)
    {
      optValue = "";
    }

    StringBuffer sb = new StringBuffer();
    sb.append(optName);
    sb.append("=");
    sb.append(optValue);

    if (m_options == null)
    {
      m_options = new Vector();
    }

    m_options.addElement(sb.toString());
  }

  /**
   * Execute sim.
   * 
   * @return true if sim executed successfully
   */
  public boolean executeSim()
  {
    m_errMsg = null;
    SaApp app = getApp();

    // The app's output is captured here so it can be returned through getErrorMessages.
    StringBuffer oldOutBuffer = app.getOutputBuffer();
    StringBuffer out = new StringBuffer(10000);
    app.setOutputBuffer(out);

    boolean oldUseDefaults = true;
    String oldUserName = null;
    String oldPassword = null;
    int oldMaxRows = -1;

    if ((m_userName == null) && (m_password == null))
    {
    }

    // -1 means keep the app's row limit. The old limit is restored only when it was replaced.
    if (m_maxRows > -1)
    {
      oldMaxRows = app.SaGetMaxRows();
      app.SaSetMaxRows(m_maxRows);
    }

    SaCbs cbs = null;
    cbs = app.SaExecSIM(m_simDefName, m_simImpClassName, m_argNames,
      m_argValues, m_colNames, m_options);
    setCbs(cbs);

    // restore old settings
    app.setOutputBuffer(oldOutBuffer);

    if ((m_userName == null) && (m_password == null))
    {
    }

    if (m_maxRows > -1)
    {
      app.SaSetMaxRows(oldMaxRows);
    }

    // place any error msgs in m_errMsg
    String err = out.toString();

    // Unlike SaSQLBean, captured output does not make the call fail. The message is kept alongside
    // any results.
    if (err.length() > 0)
    {
      m_errMsg = err;

      // continue - may still have valid outputs through Cbs
    }

    // Success depends only on whether the app returned a SaCbs.
    if (cbs == null)
    {
      return false;
    }

    return true;
  }

  /**
   * Retrieve sim error messages.
   * 
   * @return error messages from the last executeSim(), else null
   */
  public String getErrorMessages()
  {
    return (m_errMsg);
  }

  /**
   * Retrieve max rows.
   * 
   * @return max number of rows to keep in sim execution.
   */
  public int getMaxRows()
  {
    return m_maxRows;
  }

  /**
   * Retrieve password name.
   * 
   * @return the password name input.
   */
  public String getPasswordName()
  {
    return m_password;
  }

  /**
   * If a sim definition name is used, retrieve name of sim to execute.
   * 
   * @return the sim definition name input
   */
  public String getSimDefinitionName()
  {
    return m_simDefName;
  }

  /**
   * If a sim implementation class name is used, retrieve name of sim
   * implementation name to execute.
   * 
   * @return the sim implementation name input
   */
  public String getSimImpClassName()
  {
    return m_simImpClassName;
  }

  /**
   * If any of the sim inputs are used, reset all arg binds/column binds/config
   * options.
   */
  public void resetInputs()
  {
    resetArgs();
    resetColBinds();
    resetOptions();
  }

  /**
   * If using sql sims, just reset arg binds.
   */
  public void resetArgs()
  {
    // Names and values are reset together to keep them paired by index.
    m_argNames = new Vector();
    m_argValues = new Vector();
  }

  /**
   * If using sql sims, just reset colum bind inputs.
   */
  public void resetColBinds()
  {
    m_colNames = new Vector();
  }

  /**
   * If using any sim, just reset options inputs.
   */
  public void resetOptions()
  {
    m_options = new Vector();
  }

  /**
   * Retrieve user name.
   * 
   * @return the user name.
   */
  public String getUserName()
  {
    return m_userName;
  }

  /**
   * Set max rows.
   * 
   * @param maxRows max number of rows to keep in sim execution.
   */
  public void setMaxRows(int maxRows)
  {
    // Values below -1 are clamped to -1, meaning no row limit override.
    if (maxRows < -1)
    {
      maxRows = -1;
    }

    m_maxRows = maxRows;
  }

  /**
   * Set password name.
   * 
   * @param password password name.
   */
  public void setPasswordName(String password)
  {
    m_password = password;
  }

  /**
   * Set name of sim definition to execute. Do not use if simImpClassName is
   * used.
   * 
   * @param simDefinitionName sim definition name.
   */
  public void setSimDefinitionName(String simDefinitionName)
  {
    m_simDefName = simDefinitionName;
  }

  /**
   * Set class name of sim implementation to execute. Do not use if
   * simDefinitionName is used.
   * 
   * @param simImpClassName sim implementation class name.
   */
  public void setSimImpClassName(String simImpClassName)
  {
    m_simImpClassName = simImpClassName;
  }

  /**
   * Set user name.
   * 
   * @param userName user name.
   */
  public void setUserName(String userName)
  {
    m_userName = userName;
  }
}
