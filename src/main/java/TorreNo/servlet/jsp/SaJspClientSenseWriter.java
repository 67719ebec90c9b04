package TorreNo.servlet.jsp;

import TorreNo.SaApp;
import TorreNo.beans.SaDynamicDevices;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Class for JSP-based ClientSenseWriter for Servlet Invoker.
 * <br>
 */
public class SaJspClientSenseWriter extends SaJspWriter {

   public SaJspClientSenseWriter(SaJspWriter writer) { 
     // Shares the given writer's m_writer and copies its buffer size and auto-flush setting.
     super(writer.m_writer, ((JspWriter)writer).getBufferSize(), ((JspWriter)writer).isAutoFlush());
   }

   /**
    * Assigned after the superclass constructor returns, one per writer.
    */
   protected SaDynamicDevices m_dynamicBean = new SaDynamicDevices();

  /**
   * Flush the stream, then replace the application's output buffer with its
   * device-specific presentation.
   * 
   * @exception IOException if an I/O error occurs while flushing the stream.
   * 
   * @see javax.servlet.jsp.JspWriter#flush()
   */
   public void flush() throws IOException {
       // The stream is flushed before the buffer is read, so the presentation covers everything
       // written so far. A null output buffer leaves the app untouched.
       super.flush();
       SaApp app = m_dynamicBean.getApp();
       StringBuffer outputBuffer = app.getOutputBuffer();
       if (outputBuffer != null) {
          app.setOutputBuffer(new StringBuffer(m_dynamicBean.getPresentation(outputBuffer.toString())));
       }
   }


  /**
   * Get the SaDynamicDevices of this JSPWriter. 
   * 
   * @return A SaDynamicDevices instance.
   */
   public SaDynamicDevices getSaDynamicDevices() { 
       return m_dynamicBean;
   }
}
