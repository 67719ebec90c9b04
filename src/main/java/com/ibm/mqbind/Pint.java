package com.ibm.mqbind;

/**

 * A pointer to an Int.

 * There is no such things as "pass by reference" in Java,

 * so we have to emulate it.  This class is just an Int which

 * you can pass to a function.  It gets updated with each method

 * call.

 */

final class Pint {

   private static final String sccsid = "@(#) lib/wmq/java/com/ibm/mq/Pint.java, wmq, p000  97/05/09 16:08:35";

   private static final String copyright_notice = "Licensed Materials - Property of IBM 5639-C34 (c) Copyright IBM Corp. 1997     All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";



   /**
    * Public and mutable: the callee writes its result into x, and the caller reads it back after
    * the call returns.
    */
   public int x;



   public Pint (int x) {

       this.x = x;

   }



   public Pint () {

       x = 0;

   }

}
