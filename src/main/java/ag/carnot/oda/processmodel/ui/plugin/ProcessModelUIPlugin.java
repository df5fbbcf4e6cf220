/*
 * The constructor puts the instance into a static field, so getDefault returns null until the host
 * or a test has built the plug-in. Icons are then loaded on demand into the image registry.
 */
package ag.carnot.oda.processmodel.ui.plugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the plug-in, created by the host when it starts the bundle.
 */
public class ProcessModelUIPlugin extends AbstractUIPlugin
{
   private static ProcessModelUIPlugin plugin;

   public ProcessModelUIPlugin()
   {
      plugin = this;
   }

   public static ProcessModelUIPlugin getDefault()
   {
      return plugin;
   }

   /**
    * Returns the image at that path of the plug-in's resources, such as "icons/model.gif", kept in
    * the plug-in's image registry.
    */
   public Image getImage(String path)
   {
      Image image = getImageRegistry().get(path);
      // On the first request for a path, the descriptor is registered and the image read back. The
      // registry builds the image once, and later calls for that path reuse it.
      if (image == null)
      {
         getImageRegistry().put(path,
               ImageDescriptor.createFromURL(ProcessModelUIPlugin.class.getResource("/" + path))); //$NON-NLS-1$
         image = getImageRegistry().get(path);
      }
      return image;
   }
}
