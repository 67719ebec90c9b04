/*
 * Extends IBindAdapter with code generation: code-gen data providers stored and fetched by String
 * key, code generation onto a DOM Element, and rebuilding from framework code, which can fail with
 * SaCodeVersionException. It also exposes the method's arguments, result column groups and a
 * template directory.
 */
package TorreNo.simext;

import com.tellabex.util.ICodeGenDataProvider;

import java.util.Enumeration;

import org.w3c.dom.Element;

public abstract interface IBindMetaAdapter extends IBindAdapter {


	/**
	 * Removes every provider stored through setCodeGenDataProvider.
	 */
	public abstract void clearAllCodeGenDataProviders();

	public abstract boolean generateCode(Element rootNode);

	public abstract ICodeGenDataProvider getCodeGenDataProvider(String key);

	public abstract DataObjArgs getMethodArgs();

	public abstract DataObjResultCols getMethodResultCols(int resultRow);

	public abstract Enumeration getMethodResultGroups();

	public abstract String getTemplateDir();

	public abstract boolean initFromCode(String frameworkCode)
		throws SaCodeVersionException;

	public abstract void reuseBindAdapter(String methodId, String codeProcClassName);

	public abstract void saveReturnValue(String name, String type);

	public abstract ICodeGenDataProvider setCodeGenDataProvider(String key, ICodeGenDataProvider _codeGenDataProvider);

	public abstract void setOwnDataSource(boolean tf);

	public abstract void setOwnDataSourceObjCode(String notUsed);

	public abstract void setPrintReturnValue(boolean flag);

	public abstract void setTemplateDir(String templateDir);
}
