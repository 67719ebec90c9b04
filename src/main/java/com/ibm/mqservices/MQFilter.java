/*
 * Selects error files by name, case-insensitively as long as the extension is given in upper case.
 */
package com.ibm.mqservices;

import java.io.File;
import java.io.FilenameFilter;

class MQFilter implements FilenameFilter {

  public String  extension;

  public MQFilter(String extension) {
    this.extension = extension;
  }

  public boolean accept(File dir,String name) {
    // Only this local copy is upper-cased; the file keeps its own name.
    name = name.toUpperCase();

    if (name.endsWith(this.extension) && (name.lastIndexOf(PDInfo.mqNameStub) != -1))
      return(true);

    return(false);
  }
}
