package com.alsalia.db.entityMap;

import org.w3c.dom.Node;

/**
 * FilterMap variant whose only shown difference is the "SIMFilterMap" isA tag.
 */
public class SIMFilterMap
		extends FilterMap {

	//
	// Public Methods
	//

	/**
	 * Create a new instance of this object with default values.
	 */
	public SIMFilterMap() {

		// Only this constructor sets the isA tag here. The copy and node constructors call super
		// and do not call setIsA in this class.
		super();

		// Assign the method name.
		setIsA("SIMFilterMap");
	}

	// End Constructor SIMFilterMap

	/**
	 * Create a new instance of this object as a duplicate of the input argument.
	 *
	 * @param	srcMap	(in) An object containing source values.
	 */
	public SIMFilterMap(SIMFilterMap srcMap) {

		// The copy keeps the source's owner reference.
		this(srcMap.m_owner, srcMap);
	}

	// End Constructor SIMFilterMap

	/**
	 * Create a new instance of this object as a duplicate of the input argument.
	 *
	 * @param	owner	(in) The entity to which this filter belongs
	 * @param	srcMap	(in) An object containing source values.
	 */
	public SIMFilterMap(Object owner, SIMFilterMap srcMap) {

		super(owner, srcMap);
	}

	// End Constructor SIMFilterMap

	/**
	 * Create a new instance of this object from a descriptor contained in the node.
	 *
	 * @param   owner   (in) The entity to which this filter belongs
	 * @param	node	(in) A DOM node containing a descriptor of this filter.
	 */
	public SIMFilterMap(Object owner, Node node) throws XtractException {

		super(owner, node);
	}

	// End Constructor SIMFilterMap

} // End class SIMFilterMap
