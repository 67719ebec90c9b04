package TorreNo.security;

import TorreNo.SaDebug;

import java.io.File;
import java.io.FileInputStream;

/**
 * This class is not public and can not be accessed by an SaApp directly.
 * This is implemented so as to get the most up-to-date information about ACL
 * from the descriptive class file.
 */

class SaACLClassLoader extends ClassLoader
{

 
    /**
     * Class file for the next ACL class defined. The factory sets it before each loadClass call.
     */
    private File file = null;
      
    public SaACLClassLoader()
    {
    }


    private byte[] getClassImpl()
        throws ClassNotFoundException
    {
        if (file == null)
            throw new ClassNotFoundException();


        // Any I/O failure returns null, which loadClass reports as ClassNotFoundException.
        try  {

            /*** File is supposed to exists ***/
            FileInputStream fi = new FileInputStream(file);
            byte[] result = new byte[fi.available()];
            fi.read(result);
            fi.close();

            return result;

        } catch(Exception e1) {
            // Unreadable file: treated as missing class data
        }
        return null;
    }
    

    public Class loadClass(String className) 
        throws ClassNotFoundException, ClassFormatError
    {
        return loadClass(className, true);
    }


    public synchronized Class loadClass(String className, boolean resolveIt) 
        throws ClassNotFoundException , ClassFormatError
    {

        SaDebug.log(new StringBuffer("......Loading class : ").append(className).toString());
  
        // Names without the ACL suffix, such as SaACLBase and library types, go to the system
        // loader. The factory's cast to SaACLBase therefore sees the same class.
        if (!className.endsWith(SaACLClassFactory.CLASS_SUFFIX))
        {
            try  {

                Class result;
                result = super.findSystemClass(className);
                return result;

            } catch (ClassNotFoundException e)  {

                /*** If class is not a system class and not a legal SSE class ***/
                throw new ClassNotFoundException();

            }

        }
          
        Class  result;
        // Every suffixed name is defined from the one configured file, whatever the name.
        byte[] classData = getClassImpl();
        
        if (classData == null)
        {
            throw new ClassNotFoundException();
        }
        else
        {
            /*** Class file is found ***/
            try  {
                
                // Exceptions raised while defining are reported as ClassFormatError.
                result = defineClass(className, classData, 0, classData.length);

            } catch(Exception e) {
                
                /*** Any kind of format is errorneous ***/
                throw new ClassFormatError();

            }
            
            if (result == null)
            {
                throw new ClassFormatError();
            }
        
            // The one-argument loadClass always passes true.
            if (resolveIt)
            {
                resolveClass(result);
            }

        }
  
        SaDebug.log(new StringBuffer("\t\t").append(result.getName()).toString());
  
        return result;
    }

   
    public void setClassImplFile(File file)
    {
        this.file = file;
    }
          
}
