/*
 * Stand-in for the BIRT report designer's image registry, which no registry serves: every name
 * gives the same blank image.
 */
package org.eclipse.birt.report.designer.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ReportPlatformUIImages
{
   private static Image blankImage;

   public static Image getImage(String key)
   {
      if (blankImage == null)
      {
         blankImage = new Image(Display.getCurrent(), 16, 16);
      }
      return blankImage;
   }
}
