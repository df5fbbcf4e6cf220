/*
 * Stand-in for the licence check of the reporting plug-in, which no registry serves. No licence
 * can be had here, so the check always refuses.
 */
package ag.carnot.reporting.common.plugin;

import ag.carnot.utils.xml.InvalidEncodingException;

public class ReportingPlugin
{
   public static void checkEncoding(String encoding) throws InvalidEncodingException
   {
      throw new InvalidEncodingException("No valid licence"); //$NON-NLS-1$
   }
}
