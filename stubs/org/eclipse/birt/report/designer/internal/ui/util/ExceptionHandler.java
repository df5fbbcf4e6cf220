/*
 * Stand-in for the BIRT report designer's error reporting, which no registry serves: the error's
 * message goes to standard error.
 */
package org.eclipse.birt.report.designer.internal.ui.util;

public class ExceptionHandler
{
   public static void handle(Throwable e)
   {
      // BIRT's own handler opens an error dialog, but this one only prints the message.
      System.err.println(e.getLocalizedMessage());
   }
}
