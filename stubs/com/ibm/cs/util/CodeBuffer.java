/*
 * Stand-in for IBM's Bean Scripting Framework utilities (com.ibm.cs.util.CodeBuffer):
 * BSFEngine.compileScript takes it; no caller here uses any of its members.
 */
package com.ibm.cs.util;

/**
 * Has no members in this stub, unlike BSF's CodeBuffer, which collects the generated Java code of
 * a compiled script.
 */
public class CodeBuffer
{
}
