/*
 * Stand-in for IBM's Bean Scripting Framework (com.ibm.bsf.BSFManager): the
 * engines' initialize(...) takes it; no caller here uses any of its members.
 */
package com.ibm.bsf;

/**
 * Has no members in this stub, unlike BSF's manager, which loads engines, declares beans and
 * evaluates scripts.
 */
public class BSFManager
{
}
