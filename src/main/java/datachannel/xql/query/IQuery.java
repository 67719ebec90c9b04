package datachannel.xql.query;

import datachannel.xql.om.IXQLQuery;

/*
    IQuery is an abstract representation of the Query tree.
    This interface is for internal use of XQL query tree only.
    For query tree interface, please use IXQLQuery.
*/

public interface IQuery extends IXQLQuery
{
     /**
        method call to rewind the Query to the beginning. For different checks
        needed or when the context need to be changed.
    */
    void reset();

    /**
        return the next object this Query has.
    */
        Object  nextElement();

    /**
        return the Object at a position on the iterator
    */
        Object  elementAt(int index);

    /**
        peek the next element.  no advancing  of the iterator 
    */
        Object peek();

    /**
        tell if the query result is one group of nodes.
    */
    boolean getIsGrouped();

    /**
        set the getIsGrouped flag.
    */
    void setIsGrouped(boolean b);

    /*
        tell if this Query has more elements
    */
        boolean hasMoreElements();

    /*
        get the index of an object in the query value. -1 is returned if the
        object is not included.
    */
        int indexOf(Object object);

        /*
         *  get the name of this node query.
         */
        String getNodeName();

    /*
        return the query as a operand.
    */
    IOperand     toOperand();
}
