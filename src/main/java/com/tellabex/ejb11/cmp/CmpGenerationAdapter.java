/*
 * Gives empty bodies for the ICmpGenerationListener callbacks on generation and compilation
 * progress, so a subclass overrides only the events it needs.
 */
package com.tellabex.ejb11.cmp;

public class CmpGenerationAdapter implements ICmpGenerationListener {

    public void commitChanges(boolean b) {
    }

    public void compiledClass(String name) {
    }

    public void completedCompiling(boolean b) {
    }

    public void completedGenerating(boolean b) {
    }

    public void generatedSource(String name) {
    }

    public void startCompiling(String name, int fileCount) {
    }

    public void startGenerating(int fileCount) {
    }
}
