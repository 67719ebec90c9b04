package datachannel.xql.query;

import datachannel.xql.util.IXQLValue;

/*
    A common operand for Filter query, Condition and Query
    tree.
    
    We cannot use IQuery only because IFilterQuery only accepts IOperand.
*/
public interface IOperand
{
        // operand types
        static final int    CHILDREN_QUERY        = 0;
        /**
         * Order matters: FilterQuery accepts only types up to FILTER_QUERY as filters, so anything
         * numbered above 7 cannot be a filter.
         */
        static final int    ATTRIBUTE_QUERY       = 1;
        static final int    BOOLEAN_EXPRESSION    = 2;
        static final int    METHOD_QUERY          = 3;
        static final int    CONDITION_QUERY       = 4;
        static final int    DOT_QUERY             = 5;
        static final int    ANCESTOR_QUERY        = 6;
        static final int    FILTER_QUERY          = 7;
        /**
         * Types 8 to 10 are missing from the list at getOperandType() and are rejected by
         * FilterQuery.setFilter.
         */
        static final int    NSMETHOD_QUERY        = 8;
        static final int    INDEX_QUERY           = 9;
        static final int    VARIANT               = 10;

        // get the result value from the IOperand
        // the value will be a XQLValue or XQLValueSet
        IXQLValue getValue();

        boolean isCaseInsensitive(int operator);

        boolean compare(IOperand toCompare);

        boolean compare(IOperand toCompare, boolean isANY);

        /*
           * operand type of this IOperand
           * 0 - children query
           * 1 - attribute query
           * 2 - boolean expression
           * 3 - method query
           * 4 - condition query
           * 5 - dot query
           * 6 - ancestor query
           * 7 - filter query
        */
        int     getOperandType();

        /**
        try to cast to an IQuery interface.
        If cannot be done, return null
        */
        IQuery  toQuery();
}
