/*
 * Decides per SaApp whether a named template section is displayed.
 */
package TorreNo;

public interface SaITemplateIfHandler
{
public abstract boolean displaySection(SaApp app, String sectName);       
}
