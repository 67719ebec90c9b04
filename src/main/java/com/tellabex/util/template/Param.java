/*
 * Describes one template parameter: a scope node name, an attribute name, an optional value, and
 * an order index that stays -1 until ParamList assigns it. Equality and hashing both go through
 * paramString, so the order is ignored.
 */
package com.tellabex.util.template;

public class Param {

    protected String   nodeName;
    protected String   attr;
    protected String   value;
    protected int      order;

    public Param(String scope, String param) {
        nodeName = scope;
        attr = param;
        value = null;
        order = -1;
    }

    public Param(String scope, String param, String value) {
        nodeName = scope;
        attr = param;
        this.value = value;
        order = -1;
    }
    /**
     * needed for identification
     */
    public boolean equals(Object aObj) {
        if (aObj instanceof Param) {
            // Two Params are equal when the hashes of their paramString texts match.
            return (aObj.hashCode() == hashCode());
        } else {
            return false;
        }
    }
    /**
     * Returns the same field as getValue, so setValue changes the default too.
     */
    public String getDefault() {
        return value;
    }
    public String getNodeName() {
        return nodeName;
    }
    public int getOrder() {
        return order;
    }
    public String getParamName() {
        return attr;
    }
    public String getValue() {
        return value;
    }
    public int hashCode() {
        return paramString().hashCode();
    }
    /**
     * nodeName#attr(value)
     */
    public String paramString() {
        // A null field prints as "null", e.g. new Param(null, "x") gives "null#x(null)".
        return nodeName + "#" + attr + "(" + value + ")";
    }
    /**
     * Package-private, so only classes in this package, such as ParamList, set the order.
     */
    void setOrder(int order) {
        this.order = order;
    }
    /**
     * setValue.<BR>
     *  @param value  the  value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
