/*
 * Drives a code-generation run. Once the XML, template loader, project writer and module generator
 * are set, execute hands the work to the inner Runnable, either on a new thread or on the caller's
 * thread. The runnable loads the templates from the XML. For each module index it asks the
 * generator to transform that template and the writer to store the result, firing listener events
 * around each step. The first failure or a cancel stops further modules, and the writer is then
 * closed in the matching way. After a normal close, if a compiler is set, each module the writer
 * reports is fed to it.
 */
package com.tellabex.codegeneration;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The project generator is responsible for taking the XML and Template Loader, loading 
 * the templates, generating the code off of each template and passing it off to
 * the IProjectWriter for writing out the code.  Utilizes the IModuleGenerator interface
 * for generating the code.
 * @see IModuleGenerator
 * @see IProjectWriter
 * @see ITemplateLoader
 */
public class ProjectGenerator
{
	/**
	 * Monitor held by the runnable for a whole run, so runs started through execute, including
	 * asynchronous ones, proceed one at a time.
	 */
	protected String      LOCK = "LOCK";
	protected ITemplateLoader       m_templateLoader;
	protected IProjectWriter        m_projectWriter;
	protected IModuleGenerator      m_moduleGenerator;
	/**
	 * Optional; while null, the compile step after a successful close is skipped.
	 */
	protected ICompiler             m_compiler = null;
	protected Object                m_xml;
	protected Vector                m_progressListeners;
	/**
	 * Set by either cancel method and read between module steps. The runnable clears it when it
	 * takes the lock, so a cancel requested before a run starts has no effect on that run.
	 */
	protected boolean               m_cancelOperation;

	public void addProjectListener(IProgressListener listener) {
		if ( m_progressListeners == null ) {
			m_progressListeners = new Vector();
		}
		m_progressListeners.addElement( listener );
	}
	public void cancelOperation()	{
		m_cancelOperation = true;
	}
	public void cancelProjectGeneration() {
		m_cancelOperation = true;
	}
	/**
	 * Returns false without running if any of the four required collaborators is null; the
	 * compiler may be null. A true result only means the run was launched or finished, not that it
	 * succeeded; success reaches callers only through projectCompleted. Synchronizing on this
	 * guards only the launch, while the run itself is serialized by LOCK.
	 */
	public synchronized boolean execute(boolean fAsynchronous) {
		if ( m_xml == null )            return false;
		if ( m_templateLoader == null ) return false;
		if ( m_projectWriter == null )  return false;
		if ( m_moduleGenerator == null )return false;
		// In asynchronous mode this returns at once, while the run waits for LOCK on its own
		// thread.
		if ( fAsynchronous ) {
			new Thread(new RunProjectGenerator()).start();
		}else{
			new RunProjectGenerator().run();
		}
		return true;
	}
	/**
	 * Each fire method calls listeners in the order they were added, and does nothing until
	 * addProjectListener has created the vector.
	 */
	protected void fireModuleGenerationCompleted(String moduleName, boolean success, String error) {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.moduleGenerationCompleted( moduleName, success, error );
			}
		}
	}
	protected void fireModuleGenerationStarting(String moduleName) {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.moduleGenerationStarting( moduleName );
			}
		}
	}
	protected void fireModuleWritingCompleted(String moduleName, boolean success, String error) {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.moduleWritingCompleted( moduleName, success, error );
			}
		}
	}
	protected void fireModuleWritingStarting(String moduleName) {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.moduleWritingStarting( moduleName );
			}
		}
	}
	protected void fireProjectCompilingComplete(boolean success) {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.projectCompilingComplete( success );
			}
		}
	}
	protected void fireProjectCompilingStarting() {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.projectCompilingStarting();
			}
		}
	}
	protected void fireProjectCompleted(boolean success, boolean cancelled) {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.projectCompleted( success, cancelled );
			}
		}	
	}
	protected void fireProjectStarting(int moduleCount) {
		if ( m_progressListeners != null ) {
			Enumeration ev = m_progressListeners.elements();
			while ( ev.hasMoreElements() ) {
				IProgressListener pl = (IProgressListener)ev.nextElement();
				pl.projectStarting( moduleCount );
			}
		}
	}
	public void removeProjectListener(IProgressListener listener) {
		if ( m_progressListeners != null ) {
			m_progressListeners.removeElement( listener );
		}
	}
	public void setCompiler(ICompiler theCompiler) {
		m_compiler = theCompiler;
	}
	public void setModuleGenerator(IModuleGenerator moduleGenerator) {
		m_moduleGenerator = moduleGenerator;
	}
	public void setProjectWriter(IProjectWriter projectWriter) {
		m_projectWriter = projectWriter;
	}
	public void setTemplateLoader(ITemplateLoader templateLoader) {
		m_templateLoader = templateLoader;
	}
	public void setXml(Object xml) {
		m_xml = xml;
	}
	protected class RunProjectGenerator implements Runnable {	
		public void run() {
			synchronized( LOCK ) {
				// Cleared under the lock, so a cancel flag left over from a previous run does not
				// stop this one.
				m_cancelOperation = false;
				//1) short pause before processing
				try {
					// An interruption of this pause is swallowed and processing continues.
					Thread.sleep(100);
				}catch (Exception e) {
					//thread errors
				}
				//2) start processing
				m_templateLoader.initializeFromXml   ( m_xml            );
				// The generator must receive the XML before any module is executed, because each
				// execute transforms against it.
				m_moduleGenerator.setXml             ( m_xml            );
				int      moduleCount                 = m_templateLoader.getModuleCount  (      );
				fireProjectStarting            ( moduleCount              );
				Object   template;
				String   moduleName;
				boolean   fSuccess                     = true;
		
				for ( int i = 0; i < moduleCount ;i++ ) {
					// Once fSuccess is false or a cancel is seen, the remaining iterations make no
					// calls. For example, a failure at module 2 of 5 leaves modules 3 and 4
					// unprocessed.
					if (fSuccess && (!m_cancelOperation)) {
						moduleName                = m_templateLoader.getModuleName ( i                 );
						template                  = m_templateLoader.getModule     ( moduleName        );
						fireModuleGenerationStarting  ( moduleName                                  );
						// The generator's error is read right after execute, so listeners get the
						// message for this module.
						fSuccess                  = m_moduleGenerator.execute ( template              );
						fireModuleGenerationCompleted( moduleName, fSuccess, m_moduleGenerator.getError() );
		
						// The else branch runs both when generation failed and when a cancel
						// arrived during generation, so in both cases the template name is
						// printed.
						if ( fSuccess && (!m_cancelOperation)) {
							fireModuleWritingStarting ( moduleName );
							// A write failure also stops the remaining modules and leads to
							// closeOnError.
							fSuccess               = m_projectWriter.writeModule( moduleName, m_moduleGenerator.getOutput() );
							fireModuleWritingCompleted( moduleName, fSuccess, m_projectWriter.getError()   );
						}else{
							System.err.println("Input XSL: Error in " + m_templateLoader.getTemplateName(i));
						}
					}
				}
				// Error is checked before cancel. A failed module followed by a cancel gives
				// closeOnError and projectCompleted(false, true).
				if ( !fSuccess ) {
					m_projectWriter.closeOnError();
				}else if ( m_cancelOperation ) {
					m_projectWriter.closeOnCancel();
				}else{
					// With a compiler set, the compile result replaces this close result as the
					// reported success.
					fSuccess = m_projectWriter.close();
					if ( m_compiler != null ) {
						fireProjectCompilingStarting();
						int size = m_projectWriter.getModuleCount();
						Object sourceFile;
						for ( int i = 0; i < size; i++ ) {
							sourceFile = m_projectWriter.getModule( i );
							// Each module object is keyed by its toString value.
							m_compiler.add( sourceFile.toString(), sourceFile );
						}
						fSuccess = m_compiler.compile();
						fireProjectCompilingComplete( fSuccess );
					}
				}
				// The cancelled flag is reported as it stands now, even when the cancel arrived
				// after the last module was written.
				fireProjectCompleted( fSuccess, m_cancelOperation );	
			}
		}
	}
}
