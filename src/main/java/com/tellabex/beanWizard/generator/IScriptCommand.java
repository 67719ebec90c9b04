package com.tellabex.beanWizard.generator;

/**
 * Instances are created through a no-argument constructor, then given name, argument names, values
 * and processor before execute runs.
 */
public interface IScriptCommand {

    /**
     * Execute this command.
     * @throws GeneratorException if some sort of error
     */
    void execute() throws GeneratorException;

    /**
     * setArgNames - setter
     */
    public void setArgNames(String[] argNames);

    /**
     * setArgValues - setter
     */
    public void setArgValues(String[] args);

    /**
     * @param name   The command name to set.
     */
    public void setCommandName(String name);

    /**
     * Set the processor implementation which will be running this script.
     * 
     * @param proc   the processor implementation
     */
    void setScriptProcessor(IScriptProcessor proc);
}
