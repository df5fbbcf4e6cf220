/*
 * Stand-in for DTP's ODA designer page of a new data source, which no registry serves. The host
 * hands it the initial properties and reads collectCustomProperties() on Finish.
 */
package org.eclipse.datatools.connectivity.oda.design.ui.wizards;

import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class DataSourceWizardPage extends WizardPage
{
   public DataSourceWizardPage(String pageName)
   {
      super(pageName);
   }

   public DataSourceWizardPage(String pageName, String title, ImageDescriptor titleImage)
   {
      super(pageName, title, titleImage);
   }

   public abstract void setInitialProperties(Properties dataSourceProps);

   public abstract Properties collectCustomProperties();

   public abstract void createPageCustomControl(Composite parent);

   public void createControl(Composite parent)
   {
      Composite composite = new Composite(parent, SWT.NONE);
      composite.setLayout(new FillLayout());
      createPageCustomControl(composite);
      setControl(composite);
   }
}
