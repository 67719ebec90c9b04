package com.tellabex.beanWizard.generator;

public interface IScriptExtension
{

  /**
   * getArgNames - returns the argument names of the specified command
   */
  String [] getArgNames(String command);

  /**
   * May be null, which is what AbstractScriptExtension returns.
   */
  public String getExtensionNamespace();

  /** implementsCommand - return true if the specified command is implemented in this extension
   * @return true if the specified command is implemented in this extension
   */
  boolean implementsCommand(String command);

  /**
   * load - initializes this extension.
   * @param scriptProcessor the processor running the script
   * @param toolContext the tool context object
   */
  void load(IScriptProcessor scriptProcessor, Object toolContext)
      throws GeneratorException;

  /**
   * Called only for names where implementsCommand is true.
   */
  void processCommand(String commandName, String [] args)
    throws GeneratorException;
}
