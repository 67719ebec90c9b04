/*
 * Declares callbacks for the progress of generating sources, compiling classes and committing
 * changes: a count at the start, each name as it is produced, and a success flag at the end.
 */
package com.tellabex.ejb11.cmp;

public interface ICmpGenerationListener {
	public void startCompiling (String cmpClassName, int numberOfClasses);
	public void compiledClass (String className);
	public void completedCompiling (boolean success);
	public void generatedSource (String sourceName);
	public void startGenerating (int numberOfSourceFiles);
	public void completedGenerating (boolean success);
	public void commitChanges (boolean success);
}
