package com.tellabex.beanWizard.generator;

/**
 * Runs a script and collects output text. Contexts pushed onto its stack scope bindings, so every
 * push should be matched by a pop to restore the previous active context.
 */
public interface IScriptProcessor {

    /**
     * Append a string to the output string
     * 
     * @param strOut string to output to processors.
     */
    void addOutputText(String strOut);

    /**
     * getScriptContext - returns the active script context
     */
    IScriptContext getScriptContext();

    /** popScriptContext - remove the top (active) script context object from the stack.
   * @return the IScriptContext object which was just below the top in the stack.
   */
    IScriptContext popScriptContext();

    /**
     * processScript - processes the specified script
     * 
     * @param script the script I am to process.
     * @return the processor's output String.
     */
    String processScript(String script);

    /** pushScriptContext - push a ScriptContext object onto the stack, making it the 'active' context.
    * @param context the IScriptContext object to push onto the context stack.
    */
    void pushScriptContext(IScriptContext context);

    /**
     * Set the generation context object
     */
    void setGenerationContext(Object generationContext);

    /**
     * Set the object that represents the tool context.
     * @param toolContext Document/Node
     */
    void setToolContext(Object toolContext);
}
