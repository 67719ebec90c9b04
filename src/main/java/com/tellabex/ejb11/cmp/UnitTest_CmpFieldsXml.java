/*
 * Console driver for CmpFieldsXml that loads XML templates from the classpath, selects an entity,
 * then lists its find-by names, each field's Java type, and each field's cmp flag after setting
 * it.
 */
package com.tellabex.ejb11.cmp;

import java.util.Enumeration;

public class UnitTest_CmpFieldsXml {
	public static void main(String [] args) {
		testFindByNames();
		testGetJavaType();
		testSetFieldCmp();
	}
	
	public static void testFindByNames() {
		String xml = CmpUtils.loadResource("com/tellabex/ejb11/templates/cmp-fields.xml");
		CmpFieldsXml cmp = new CmpFieldsXml(xml);
		cmp.selectEntity("Employee");
		Enumeration e = cmp.getFindByNames().elements();
		while (e.hasMoreElements()) {
			System.out.println(e.nextElement());
		}
	}
	
	public static void testGetJavaType() {
		String xml = CmpUtils.loadResource("com/tellabex/ejb11/templates/cmptest.xml");
		CmpFieldsXml cmp = new CmpFieldsXml(xml);
		cmp.selectEntity("AccountBean");
		Enumeration e = cmp.getFieldsNames().elements();
		while (e.hasMoreElements()) {
			String field = (String)e.nextElement();
			System.out.println(field + " type " + cmp.getFieldJavaType(field));
		}
	}
	
	public static void testSetFieldCmp() {
		String xml = CmpUtils.loadResource("com/tellabex/ejb11/templates/cmptest.xml");
		CmpFieldsXml cmp = new CmpFieldsXml(xml);
		cmp.selectEntity("AccountBean");
		Enumeration e = cmp.getFieldsNames().elements();
		int i=0;
		while (e.hasMoreElements()) {
			String field = (String)e.nextElement();
			// Flags alternate by position: the first field gets true, the second false, the third
			// true. Each value is then read back, and finally the whole document is printed.
			cmp.setFieldCmp(field,(i++ % 2 == 0) ? "true" : "false");
			System.out.println(field + " type " + cmp.getFieldCmp(field));
		}
		System.out.println(cmp.toString());
	}

}
