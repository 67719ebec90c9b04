package com.tellabex.beanWizard.generator;

/**
 * Base for extension commands. setScriptProcessor must be called before getScriptContext or
 * addOutputText, which both delegate to the processor.
 */
public abstract class AbstractScriptCommand implements IScriptCommand {

    protected IScriptProcessor m_processor;
    protected String m_commandName;
    protected String [] m_argNames;
    /**
     * Values pair with m_argNames by position. Either array may be shorter than the other.
     */
    protected String [] m_argValues;
    
    /**
     * Execute this command.
     * 
     * @throws GeneratorException
     *                 if some sort of error
     */
    public abstract void execute() throws GeneratorException;
    
    /**
     * 
     * @return IScriptContext the current script context of this command.
     */
    public IScriptContext getScriptContext() {
        return m_processor.getScriptContext();
    }
    
    /**
     * Get the argument value at the specified position.
     * 
     * @param index the position of the argument.
     * @return the argument value, or null if there is none at that position.
     */
    public String getArgValue(int index) {
        String retVal = null;
        // Absent values, or an index at or past the end of the values, give null.
        if (m_argValues != null && index < m_argValues.length)
            retVal = m_argValues[index];
        
        return retVal;
    }
    
    /**
     * Get the value of the argument with the specified name.
     * 
     * @param argNameIn the argument name.
     * @return the argument value, or null if not found.
     */
    public String getArgValue(String argNameIn) {
        String argVal = null;
        // m_argNames must be non-null here. The first matching name whose position has a value
        // wins.
        for(int ix = 0; ix < m_argNames.length && argVal == null; ++ix) {
            if (m_argNames[ix].equals(argNameIn) && m_argValues != null && ix < m_argValues.length) {
                argVal = m_argValues[ix];
            }
        }
        return argVal; 
    }
    
    /**
     * Get number of arguments passed into this command.
     * @return int the number of arguments
     */
    public int getNumArgs() {
        int numArgs = 0;
        // This counts declared argument names, not the values actually supplied.
        if (null != m_argNames)
            numArgs = m_argNames.length;
        return numArgs;
    }
    
    
    /**
     * Add the String o to the processor's output.
     * 
     * @param o the String to output.
     */
    public void addOutputText(String o)
    {
      m_processor.addOutputText(o);
    }

    /**
     * setArgNames - setter
     */
    public void setArgNames(String[] argNames) {
      m_argNames = argNames;
   }
    
    /**
    * setArgValues - setter
    */
   public void setArgValues(String[] args) {
      m_argValues = args;
   }
   
    /**
     * @param name The commandName to set.
     */
    public void setCommandName(String name) {
        m_commandName = name;
    }

    /**
     * Set the processor implementation which will be running this script.
     * 
     * @param proc the processor implementation
     */
    public void setScriptProcessor(IScriptProcessor proc) {
        m_processor = proc;
    }
}
