package com.tellabex.beanWizard.generator;

import java.util.Enumeration;

import org.w3c.dom.Node;

/**
 * Contexts form a parent chain. A lookup not resolved in one context may continue in its parent,
 * and the processor keeps a stack whose top is the active context. The skipTo and loop nodes are
 * per-context state that drives skipping and looping.
 */
public interface IScriptContext {

    /** bind - bind the specified Node to the specified name
     */
    void bind(String name, Node object);

    /** createCollection - create a collection from the specified node name
     * @param name the name of the single node from which to create a collection
     */
    Enumeration createCollection(String name);

    /** getChildContext - return a new IScriptContext object as a child of the current object.
     */
    IScriptContext getChildContext();

    /** getChildContext - return a new IScriptContext object as a child of the current object.
     */
    IScriptContext getChildContext(Node toolContext);

    /**
     * @return the loop Node object.
     */
    Node getLoopNode();

    /**
     * getParamValue - retrieve the value of the named parameter
     */
    String getParamValue(String name);

    /**
     * @return the skipTo Node object.
     */
    Node getSkipTo();

    /**
     * Indicates whether the specified objectName is bound to this context.
     */
    boolean isBound(String name);

    /**
     * @return whether or not the processor is in skipping mode. If true, then no output
     * will be generated.
     */
    boolean isSkipping();


    /**
     * @param aNode the loop node.
     */
    void setLoopNode(Node aNode);

    /**
     * @param aNode the node to set as skipTo. If not null, this causes the processor to enter
     * "skipping" mode, in which no output is generated.
     */
    void setSkipTo(Node aNode);

    /** unBind - removes the binding for the specified field name.
     */
    void unBind(String name);

}
