/*
 * Holds a list of query operands and compares them against one XQLValue target. Every comparison
 * first calls _validateParam or _iValidateParam, which stores in sourceSet an enumeration of the
 * values to test. The loop that follows consumes that enumeration, so each call prepares it
 * afresh. When isNodeType is set, members are first turned into text values; otherwise they must
 * already be XQLValue objects. The one-argument forms need every member to match; the isANY forms
 * need only one.
 */
package datachannel.xql.util;

import datachannel.xml.om.xmldom.IDOMNode;
import datachannel.xml.util.XMLDataType;

import java.util.Enumeration;
import java.util.Vector;

public class XQLValueSet extends java.util.Vector implements IXQLValueSet
{
	/**
	 * Defaults to true, so a new set treats its members as nodes and compares their text.
	 */
	protected boolean isNodeType = true;
	/**
	 * Adds the given vector's members in order after the existing ones and keeps duplicates; the
	 * vector itself is not stored.
	 */
	public void append(Vector subvalue)
	{
		Enumeration e = subvalue.elements();
		while(e.hasMoreElements()) addElement(e.nextElement());
	}
	public boolean getIsNodeType() {return isNodeType;}
	public void setIsNodeType(boolean isNodeType){this.isNodeType = isNodeType;}
	// values compared by the current operation, prepared by the validate methods
	private Enumeration sourceSet = null;
	
	// isANY: true if any member matches; otherwise every member must match
	public boolean ieq(IXQLValue target,boolean isANY)
	{
		// With isANY false, this becomes the every-member form below.
		if (!isANY) return ieq(target);
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).ieq(target)) return true;
		// Reached when no member matched, which includes an empty set.
		return false;
	}	
	public boolean gt(IXQLValue target,boolean isANY)
	{
		if (!isANY) return gt(target);
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).gt(target)) return true;
		return false;
	}	
	public boolean ge(IXQLValue target,boolean isANY)
	{
		if (!isANY) return ge(target);
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).ge(target)) return true;
		return false;
	}
	public boolean igt(IXQLValue target,boolean isANY)
	{
		if (!isANY) return igt(target);
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).igt(target)) return true;
		return false;
	}	
	public boolean ige(IXQLValue target,boolean isANY)
	{
		if (!isANY) return ige(target);
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).ige(target)) return true;
		return false;
	}	
	public boolean eq(IXQLValue target,boolean isANY)
	{
		if (!isANY) return eq(target);
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).eq(target)) return true;
		return false;
	}	
	public boolean lt(IXQLValue target,boolean isANY)
	{
		if (!isANY) return lt(target);
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).lt(target)) return true;
		return false;
	}	
	public boolean le(IXQLValue target,boolean isANY)
	{
		if (!isANY) return le(target);
		_validateParam(target);
		XQLValue source;
		while(sourceSet.hasMoreElements()) 
		{
			source = (XQLValue)sourceSet.nextElement();
			// Stops at the first member that satisfies le.
			if(source.le(target)) return true;
		}
		return false;
	}
	public boolean ilt(IXQLValue target,boolean isANY)
	{
		if (!isANY) return ilt(target);
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).ilt(target)) return true;
		return false;
	}	
	public boolean ile(IXQLValue target,boolean isANY)
	{
		if (!isANY) return ile(target);
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(((XQLValue)sourceSet.nextElement()).ile(target)) return true;
		return false;
	}
	/**
	 * Every member must match, so an empty set returns true, while the isANY form returns false
	 * for it.
	 */
	public boolean ieq(IXQLValue target)
	{
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).ieq(target)) return false;
		return true;
	}	
	/**
	 * Each member's gt decides by the target's type, so the same members compare as numbers
	 * against an int target and as text against a text target.
	 */
	public boolean gt(IXQLValue target)
	{
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).gt(target)) return false;
		return true;
	}
	public boolean ige(IXQLValue target)
	{
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).ige(target)) return false;
		return true;
	}
	public boolean igt(IXQLValue target)
	{
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).igt(target)) return false;
		return true;
	}
	public boolean ge(IXQLValue target)
	{
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).ge(target)) return false;
		return true;
	}
	public boolean eq(IXQLValue target)
	{
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).eq(target)) return false;
		return true;
	}
	public boolean lt(IXQLValue target)
	{
		_validateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).lt(target)) return false;
		return true;
	}
	public boolean le(IXQLValue target)
	{		
		_validateParam(target);
		XQLValue source;
		while(sourceSet.hasMoreElements()) 
		{
			source = (XQLValue)sourceSet.nextElement();
			// Stops at the first member that fails le.
			if(!source.le(target)) return false;
		}
		return true;
	}
	public boolean ilt(IXQLValue target)
	{
		_iValidateParam(target);
		while(sourceSet.hasMoreElements()) if(!((XQLValue)sourceSet.nextElement()).ilt(target)) return false;
		return true;
	}
	/**
	 * Only node-type sets reach the loop, because _iValidateParam throws for the others.
	 */
	public boolean ile(IXQLValue target)
	{
		_iValidateParam(target);
		XQLValue source;
		while(sourceSet.hasMoreElements()) 
		{
			source = (XQLValue)sourceSet.nextElement();
			if(!source.ile(target)) return false;
		}
		return true;
	}
	/**
	 * Prepares sourceSet for case-insensitive comparisons. The target must be an XQLValue whose
	 * type passes validateConversion to XML_PCDATA, and the set must be node-type. Each member is
	 * cast to IDOMNode and its toString text is wrapped as an XML_PCDATA XQLValue, so a member
	 * that is not an IDOMNode raises ClassCastException.
	 */
	final void _iValidateParam(IXQLValue target)
	{
		// A null target also fails instanceof, so it gets the same XQLValueException.
		if(target instanceof XQLValue)
		{
			XMLDataType.validateConversion(((XQLValue)target).dt,XMLDataType.XML_PCDATA);
			sourceSet = elements();
			if ((isNodeType))
			{
				// The wrapped values go into a new set, so the members of this set stay unchanged.
				XQLValueSet textValue = new XQLValueSet();	
				Enumeration e = elements();
				while(e.hasMoreElements()){String text = ((IDOMNode)e.nextElement()).toString();
					textValue.addElement(new XQLValue(text));}
				sourceSet = textValue.elements();
			}
			else throw new XQLValueException("Invalid case-insensitioin operation!");
		}
		else throw new XQLValueException("Expected an XQLValue object!");
	}
	/**
	 * Prepares sourceSet for the case-sensitive comparisons. Without isNodeType, the members are
	 * enumerated as they are and each loop casts them to XQLValue. With it, each member's
	 * Object.toString text is wrapped as an XML_PCDATA XQLValue, so members need not be IDOMNode
	 * here.
	 */
	final void _validateParam(IXQLValue target)
	{
		// A null or non-XQLValue target fails instanceof and is rejected.
		if(target instanceof XQLValue)
		{
			sourceSet = elements();
			if ((isNodeType))
			{
				XQLValueSet textValue = new XQLValueSet();	
				Enumeration e = elements();
				while(e.hasMoreElements()){String text = e.nextElement().toString();textValue.addElement(new XQLValue(text));}
				sourceSet = textValue.elements();
			}
		}
		else throw new XQLValueException("Expected an XQLValue object!");
	}
}
