/*
 * Shows the model data source settings as a property page by delegating to a
 * ModelDataSourceHelper. collectCustomProperties returns the helper's own properties after it
 * saves the field.
 */
package ag.carnot.oda.processmodel.ui.property;

import ag.carnot.oda.processmodel.ui.helper.ModelDataSourceHelper;

import java.util.Properties;

import org.eclipse.datatools.connectivity.oda.design.ui.wizards.DataSourceEditorPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPropertyPage;

public class ModelDataSourcePropertyPage extends DataSourceEditorPage
   implements IWorkbenchPropertyPage 
{
   private ModelDataSourceHelper helper = new ModelDataSourceHelper();
   
   @Override
   public Properties collectCustomProperties( Properties dataSourceProps )
   {
      return helper.collectCustomProperties();
   }

   @Override
   protected void createAndInitCustomControl( Composite parent,
         Properties profileProps )
   {
      // The order is required: the properties must be set before initPageCustomControl reads HOME,
      // and the controls must exist before it writes the text field.
      helper.setInitialProperties( profileProps );
      helper.createPageCustomControl(parent);
      helper.initPageCustomControl();
   }
}
