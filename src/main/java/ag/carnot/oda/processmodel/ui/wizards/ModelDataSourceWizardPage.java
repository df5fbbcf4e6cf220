/*
 * A data source wizard page that passes the initial properties, the collected properties and
 * control creation to one helper object. It marks the page complete as soon as its controls exist.
 */
package ag.carnot.oda.processmodel.ui.wizards;

import ag.carnot.oda.processmodel.ui.helper.ModelDataSourceHelper;

import java.util.Properties;

import org.eclipse.datatools.connectivity.oda.design.ui.wizards.DataSourceWizardPage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;

public class ModelDataSourceWizardPage extends DataSourceWizardPage
{
   private ModelDataSourceHelper helper = new ModelDataSourceHelper();
   
   public ModelDataSourceWizardPage(String pageName)
   {
      super(pageName);
   }

   public ModelDataSourceWizardPage(String pageName, String title, ImageDescriptor titleImage)
   {
      super(pageName, title, titleImage);
   }

   public void setInitialProperties(Properties dataSourceProps)
   {
      helper.setInitialProperties(dataSourceProps);
   }

   public Properties collectCustomProperties()
   {
      return helper.collectCustomProperties();
   }

   public void createPageCustomControl(Composite parent)
   {
      helper.createPageCustomControl(parent);
      
      // Completion does not depend on anything the helper's controls contain.
      setPageComplete(true);
   }
}
