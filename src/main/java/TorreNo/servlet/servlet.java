/*
 * Adds no members, so it behaves exactly like SaServletInvokerApp.
 */
package TorreNo.servlet;

public class servlet
extends SaServletInvokerApp
{
}
