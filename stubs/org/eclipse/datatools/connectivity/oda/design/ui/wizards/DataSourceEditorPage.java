/*
 * Stand-in for DTP's ODA designer page that edits a data source's properties, which no registry
 * serves. The host hands it the properties and reads them back after OK.
 */
package org.eclipse.datatools.connectivity.oda.design.ui.wizards;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public abstract class DataSourceEditorPage extends PropertyPage
{
   private Properties dataSourceProperties = new Properties();

   public abstract Properties collectCustomProperties(Properties dataSourceProps);

   protected abstract void createAndInitCustomControl(Composite parent, Properties profileProps);

   public void setDataSourceProperties(Properties dataSourceProps)
   {
      dataSourceProperties = dataSourceProps;
   }

   public Properties getDataSourceProperties()
   {
      return dataSourceProperties;
   }

   protected Control createContents(Composite parent)
   {
      Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new FillLayout());
      createAndInitCustomControl(composite, dataSourceProperties);
      return composite;
   }

   public boolean performOk()
   {
      dataSourceProperties = collectCustomProperties(dataSourceProperties);
      return true;
   }
}
