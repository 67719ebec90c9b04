/*
 * Contract for an engine that runs a script against a DOM tool document and writes the result to a
 * file.
 */
package com.tellabex.beanWizard.generator;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Document;

public interface ICodeGenEngine
{
    Properties        getProperties();

    Document          getToolDocument();

    /**
     * Uses the document given to setToolDocument.
     */
    void              processScript(String script, File outputFile)
                          throws GeneratorException;

    void              processScript(Document toolCtx, String script, File outputFile)
                          throws GeneratorException;

    void              setScriptProcessor(IScriptProcessor processor);

    void              setToolDocument(Document toolDoc);
}
