package com.tellabex.util;

import com.tellabex.util.template.Param;
import com.tellabex.util.template.ParamList;

import org.w3c.dom.Node;

/**
 * Supplies rows for a ParamList and values for single Params from definition data.
 */
public interface ICodeGenDataProvider 
{
	/**
	 * assumes that iterator adds data elements whose scope is the param node
	 * to the param vector
	 */
	void getParamListRows(Node defintionNode, ParamList pl);
	
	/**
	 * supplies the value that corresponds to the attribute represented by the param.
	 */
	void getParamValue(Param p);
}
