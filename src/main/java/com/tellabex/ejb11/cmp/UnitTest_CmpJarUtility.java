package com.tellabex.ejb11.cmp;

import java.io.File;

public class UnitTest_CmpJarUtility {

	public static void main(String[] argue) {
		// Must be set before the first URL for a custom protocol is created, so the handler in
		// com.tellabex.net is found.
		System.setProperty("java.protocol.handler.pkgs","com.tellabex.net");
		
		testBeanDependenciesNoChanges();
		testBeanDependenciesStoreMappingXml();
	}
	
	public static void testBeanDependenciesNoChanges() {
		//
		// First we test the changes that are made to bean-dependencies.xml when no
		// mapping information is created
		//
		String filePath = ClassLoader.getSystemResource("com/tellabex/ejb11/cmp/test1.jar").getFile();
		// Drops the leading slash before a drive letter, so "/c:/x/test1.jar" becomes "c:/x/test1.jar".
		if (filePath.matches("/[A-Za-z]:.*")) {
			filePath = filePath.substring(1);
		} 
		CmpJarUtility cmp = CmpJarUtility.createCmpJarUtility(new File(filePath));
		// Sets the fields XML to its own current value, so the commit runs with no mapping
		// changes.
		cmp.setCmpFieldsXml(cmp.getCmpFieldsXml());
		cmp.commitChanges();
		
		System.out.println("--------------------------------------------------------------");
		System.out.println(cmp.getBeanDependencyXml());
		System.out.println("--------------------------------------------------------------");
	}
	
	public static void testBeanDependenciesStoreMappingXml() {
		//
		// Now we test the mapping.
		//
		String xml = CmpUtils.loadResource("com/tellabex/ejb11/templates/cmp-fields.xml");
		String filePath = ClassLoader.getSystemResource("com/tellabex/ejb11/cmp/test.jar").getFile();
		if (filePath.matches("/[A-Za-z]:.*")) {
			filePath = filePath.substring(1);
		} 

		CmpJarUtility cmp = CmpJarUtility.createCmpJarUtility(new File(filePath));
		cmp.setCmpFieldsXml(cmp.getCmpFieldsXml());
		// The cmp-fields.xml template doubles as the VXML mapping.
		cmp.setVxmlMappingXml(xml);
		cmp.commitChanges();
		
		System.out.println("--------------------------------------------------------------");
		System.out.println(cmp.getBeanDependencyXml());
		System.out.println("--------------------------------------------------------------");
	}
}
