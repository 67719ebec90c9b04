/*
 * Page base class for XML requests: it runs the doc method named by a dispatch string and reaches
 * the XML document, parser, output document and handler registry through the app. Nearly every
 * accessor forwards to the app only when the page's theApp is an SaXmlApp; otherwise it returns
 * null or false, or does nothing. handleAct wraps normal page handling with an XML error
 * collector. SaDispatch tries the reflected doc method before the page's own dispatch.
 */
package TorreNo;

import com.tellabex.xml.XMLIParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.w3c.dom.Document;

public class SaDocHandler extends SaPage implements SaIOutPut
{

    public SaDocHandler()
    {
    }

    /**
     * Without an app nothing runs. A doc method found and run by SaFindMethod takes precedence;
     * only when none ran does the page's own dispatch get the name.
     */
    public boolean SaDispatch(String actName)
    {
        if(getApp() == null)
            return false;
        boolean flag = SaFindMethod(actName);
        if(flag)
            return flag;
        else
            return super.SaDispatch(actName);
    }

    public boolean SaFindMethod(String actName)
    {
        if(actName == null)
            return false;
        String val = null;
        // Only the text before the first __ names the method: save__FOrder looks up Fsave, and a
        // name without __ is used whole.
        int pos = actName.indexOf("__");
        if(pos < 0)
            val = actName;
        else
            val = actName.substring(0, pos);
        String mName = (new StringBuffer("F")).append(val).toString();
        Class c = getClass();
        Method m = null;
        try
        {
            Class obs[] = new Class[0];
            // getDeclaredMethod sees only no-argument methods declared on the runtime subclass
            // itself, not inherited ones. A private one is found, but invoking it fails with
            // IllegalAccessException.
            m = c.getDeclaredMethod(mName, obs);
            Object args[] = new Object[0];
            m.invoke(this, args);
            return true;
        }
        catch(IllegalAccessException iace)
        {
            // Access, argument and missing-method failures are logged and yield false, so
            // SaDispatch falls back to the page dispatch.
            SaDebug.log((new StringBuffer("ERROR: Attempted invovation of docmethod '")).append(val).append("' caused exception - ").append(iace.getClass().getName()).append(" : ").append(iace.getMessage()).toString());
        }
        catch(IllegalArgumentException iare)
        {
            SaDebug.log((new StringBuffer("ERROR: Attempted invovation of docmethod '")).append(val).append("' caused exception - ").append(iare.getClass().getName()).append(" : ").append(iare.getMessage()).toString());
        }
        catch(InvocationTargetException ite)
        {
            // An exception thrown by the doc method itself is not swallowed: it is unwrapped,
            // logged and rethrown as a RuntimeException that carries only its message.
            Throwable target = ite.getTargetException();
            if(target == null)
                target = ite;
            SaDebug.log((new StringBuffer("ERROR: Caught exception during invovation of docmethod '")).append(val).append("' - ").append(target.getClass().getName()).append(" : ").append(target.getMessage()).toString());
            throw new RuntimeException(target.getMessage());
        }
        catch(NoSuchMethodException nme)
        {
            SaDebug.log((new StringBuffer("ERROR: Attempted invovation of docmethod '")).append(val).append("' caused exception - ").append(nme.getClass().getName()).append(" : ").append(nme.getMessage()).toString());
        }
        return false;
    }

    public String SaGetDefaultDocHandlerSuffix()
    {
        // Like the delegates after it, returns null when the app is not an SaXmlApp.
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetDefaultDocHandlerSuffix();
    }

    public String SaGetDefaultDocMethod()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetDefaultDocMethod();
    }

    public String SaGetDefaultDocType()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetDefaultDocType();
    }

    public String SaGetDocHandlerFromType(String docType)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetDocHandlerFromType(docType);
    }

    public Document SaGetOutputDoc()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetOutputDoc();
    }

    public SaXmlApp SaGetXmlApp()
    {
        // The page's app counts as the XML app only when it is an SaXmlApp; every delegate here
        // turns this null result into a null, false or no-op.
        if(theApp instanceof SaXmlApp)
            return (SaXmlApp)theApp;
        else
            return null;
    }

    public Document SaGetXmlDoc()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlDoc();
    }

    public String SaGetXmlDocAction()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlDocAction();
    }

    public String SaGetXmlDocMethodFromDoc()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlDocMethodFromDoc();
    }

    public String SaGetXmlDocString()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlDocString();
    }

    public String SaGetXmlDocType()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlDocType();
    }

    public String SaGetXmlDocTypeFromDoc()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlDocTypeFromDoc();
    }

    public XMLIParser SaGetXmlParser()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlParser();
    }

    public String SaGetXmlParserName()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaGetXmlParserName();
    }

    public Document SaParseDoc(String contents)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return null;
        else
            return app.SaParseDoc(contents);
    }

    /**
     * Returns false when there is no XML app; otherwise returns the app's own result.
     */
    public boolean SaPrintTaggedPcDataValue(String tagName, String value)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return false;
        else
            return app.SaPrintTaggedPcDataValue(tagName, value);
    }

    public void SaPrintXmlVersion()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
        {
            return;
        } else
        {
            app.SaPrintXmlVersion();
            return;
        }
    }

    public boolean SaRegDocHandlerForType(String docType, String docHandler)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return false;
        else
            return app.SaRegDocHandlerForType(docType, docHandler);
    }

    public void SaSetOutputDoc(Document outDoc)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
        {
            return;
        } else
        {
            app.SaSetOutputDoc(outDoc);
            return;
        }
    }

    public void SaSetXmlDocString(String docString)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
        {
            return;
        } else
        {
            app.SaSetXmlDocString(docString);
            return;
        }
    }

    public void SaSetXmlParser(XMLIParser parser)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
        {
            return;
        } else
        {
            app.SaSetXmlParser(parser);
            return;
        }
    }

    public void SaSetXmlParserName(String parserName)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
        {
            return;
        } else
        {
            app.SaSetXmlParserName(parserName);
            return;
        }
    }

    public boolean SaUnregAllDocHandlers()
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return false;
        else
            return app.SaUnregAllDocHandlers();
    }

    public boolean SaUnregDocHandlerForType(String docType)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return false;
        else
            return app.SaUnregDocHandlerForType(docType);
    }

    public boolean handleAct(String page, String act, String url)
    {
        SaXmlApp app = SaGetXmlApp();
        if(app == null)
            return false;
        // A fresh error handler is installed before handling, so it collects only errors from this
        // action.
        SaXmlAppErrMsgHandler handler = new SaXmlAppErrMsgHandler();
        app.SaSetMsgErrHandler(handler);
        boolean flag = super.handleAct(page, act, url);
        // On failure or any collected error, the errors are printed as XML. The returned flag is
        // still the page handling's own result, and without an XML app nothing is handled at all.
        if(!flag || handler.caughtError())
            app.SaPrint(handler.formatErrorsAsXml());
        return flag;
    }
}
