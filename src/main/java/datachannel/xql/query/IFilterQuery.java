/*
 * Query whose results are its parent's nodes that pass a filter operand.
 */
package datachannel.xql.query;

public interface IFilterQuery extends IQuery
{
    void setFilter(IOperand filter);
}
