package com.tellabex.common.util;

/**
 * The Executable class is an interface for executing user code within an execution context.
 *
 */
public interface Executable {

    /**
     * The execute method is called to launch the executable runtime object.
     * If the method returns normally(i.e. without throwing), then the execution was
     * successful.  Otherwise, an exception has occurred that is being propagated to
     * the execution context.
     * @param cxt The ExecutionContext that is running the executable.
     */
    void execute(ExecutionContext cxt) throws ExecutionException;
}
