/*
 * Console driver that builds a BeanDependencies once from the bundled bean-dependencies.xml and
 * once from null, adds a source and a class entry for SampleBean to each, and prints the resulting
 * text.
 */
package com.tellabex.ejb11.cmp;

public class UnitTest_BeanDependencies {
	
	public static void main(String[] argue) {

		
		testBeanXml();
		testEmptyXml();
	}
	
	public static void testBeanXml() {
		String xml = CmpUtils.loadResource("com/tellabex/ejb11/templates/bean-dependencies.xml");
		BeanDependencies cmp = new BeanDependencies(xml);
		cmp.addSource("SampleBean","YAHOO.java");
		cmp.addClass("SampleBean","YAHOO.class");
		System.out.println("---------------- BEAN DEPENDENCIES --------------------");
		System.out.println(cmp.toString());
		System.out.println("*******************************************************");
	}
	
	public static void testEmptyXml() {
		// Passing null instead of XML text checks that entries can still be added and printed with
		// no starting document.
		BeanDependencies cmp = new BeanDependencies(null);
		cmp.addSource("SampleBean","YAHOO.class");
		cmp.addClass("SampleBean","YAHOO.class");
		System.out.println("---------------- BEAN DEPENDENCIES --------------------");
		System.out.println(cmp.toString());
		System.out.println("*******************************************************");
	}
}
