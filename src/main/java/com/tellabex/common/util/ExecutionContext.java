package com.tellabex.common.util;

/**
 * The ExecutionContext interface stands for the context an {@link Executable} runs in. It is
 * handed to {@link Executable#execute} by whatever runs the executable.
 */
public interface ExecutionContext {
}
