package com.tellabex.common.lang;

import java.util.Map;

/**
 * A property map tagged with the key it was pushed under.
 */
public abstract interface ThreadContextLayer extends Map {
    /**
     * <p>
     * Returns the key which was used to create the layer.
     * </p>
     * 
     * @return an <code>Object</code> value which was used to create the layer.
     */
    public abstract Object getKey();
}
