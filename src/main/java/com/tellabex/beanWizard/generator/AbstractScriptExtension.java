/*
 * Registers a script extension's commands and runs them. Each command has argument names and, when
 * its class loads and implements IScriptCommand, a class to instantiate. load calls init, which
 * feeds each row of the subclass's getInitialCommandArray through addCommand. It then stores the
 * processor and tool context and calls updateInitialContext. processCommand creates a new command
 * object for each call, sets its name, argument names and values, attaches the stored processor
 * and executes it.
 */
package com.tellabex.beanWizard.generator;

import java.util.Hashtable;

public abstract class AbstractScriptExtension
    implements IScriptExtension {

  protected Hashtable m_commands = new Hashtable();
  protected Hashtable m_commandClasses = new Hashtable();

  protected IScriptProcessor m_scriptProcessor;
  protected Object m_toolContext;

  public void addCommand(String commandName, String commandClassImpl, String [] argNames) {
		// The argument names are stored even when the class is null or cannot be loaded, so
		// implementsCommand and getArgNames still report the command.
		m_commands.put( commandName, argNames);
		if (commandClassImpl != null)
		{
			try
			{
				Class commandClass = Class.forName(commandClassImpl);
				// A class that loads but does not implement IScriptCommand gets no class entry,
				// only a warning.
				if (IScriptCommand.class.isAssignableFrom(commandClass)) {
					m_commandClasses.put(commandName, commandClass);
				} else {
					System.err.println("WARNING: command class '" + commandClassImpl + "' for extension command '"
						 + commandName + "' does not implement " + IScriptCommand.class.getName());
				}
			} catch (ClassNotFoundException e) {
				System.err.println("WARNING: command class '" + commandClassImpl + "' for extension command '"
					+ commandName + "' not found in classpath!");
		}
	}    
  }

  public String [] getArgNames(String commandName) {
    String [] argNames = (String [])m_commands.get(commandName);
    return argNames;
  }
  
  /**
   * Needs a public no-argument constructor. If no class is registered, commandClass is null, and
   * the resulting exception is caught, so null is returned.
   */
  protected IScriptCommand getCommandInstance(String command, String [] args) {
  	IScriptCommand retCommand = null;
  	
  	try {
  		Class commandClass = (Class) m_commandClasses.get(command);
  		retCommand = (IScriptCommand) commandClass.newInstance();
  		retCommand.setCommandName(command);
  		retCommand.setArgNames(getArgNames(command));
  		retCommand.setArgValues(args);
	} catch (Exception e) {
		System.err.println("ERROR: getCommandInstance: " + e.toString());
	}
  	return retCommand;
  }
  
  public String getExtensionNamespace() {
    return null;
  }

  /**
   * Each row holds the command name, then the class name, then any argument names.
   */
  protected abstract String [][] getInitialCommandArray();

  public IScriptProcessor getScriptProcessor() {
    return m_scriptProcessor;
  }

  public Object getToolContext() {
    return m_toolContext;
  }

  public boolean implementsCommand(String commandName) {
    return m_commands.containsKey(commandName);
  }

  protected boolean init() {
    // add commands-class map
    boolean ret = true;
    String [][] initializer = getInitialCommandArray();
    if (initializer != null) {
      for (int i = 0; i < initializer.length; i++) {
        String [] commandDesc = initializer[i];
        String commandName = commandDesc[0];
        String commandClass = commandDesc[1];
        if(commandDesc.length > 2) {
			// For example, {"run", "a.Run", "x", "y"} gives argument names {"x", "y"}. A
			// two-element row gives an empty array, and a row shorter than two elements throws.
			String commandArgs[] = new String[commandDesc.length - 2];
			for (int j = 0; j < commandArgs.length; j++) {
				commandArgs[j] = commandDesc[j+2];
			}
			addCommand(commandName, commandClass, commandArgs);
        } else {
			addCommand(commandName, commandClass, new String[0]);
		}
      }
    } else {
      // With no initializer, no commands are registered. load ignores this false result.
      System.err.println("ERROR: null comand initializer for extension module " + this.getClass().getName());
      ret = false;
    }
    return ret;
  }

  public void load(IScriptProcessor scriptProcessor, Object toolContext) {
    // init runs before the processor and tool context are stored, so getInitialCommandArray cannot
    // use them. updateInitialContext runs after both are set.
    init();

    // other init stuff
    m_scriptProcessor = scriptProcessor;
    m_toolContext = toolContext;
    updateInitialContext();
  }

  public void processCommand(String command, String [] args)
    throws GeneratorException {
    IScriptCommand commandImpl = getCommandInstance(command, args);
    if (commandImpl != null) {
      commandImpl.setScriptProcessor(m_scriptProcessor);
      commandImpl.execute();
    } else {
      System.err.println("ERROR: Unable to process command - " + command);
    }
  }
  
  /**
   * Clears both tables, so implementsCommand then returns false.
   */
  public void removeCommand(String commandName) {
  	m_commands.remove(commandName);
  	m_commandClasses.remove(commandName);
  }

  /**
   * @param proc   the ScriptProcessor associated with this Extension
   */
  public void setScriptProcessor(IScriptProcessor proc) {
    m_scriptProcessor = proc;
  }

  public void setToolContext(Object toolCtx) {
    m_toolContext = toolCtx;
  }

  protected abstract void updateInitialContext();
}
