/*
 * Stand-in for the BIRT report designer's "New Data Source" wizard of an ODA extension, which no
 * registry serves. The host hands it the data source it creates.
 */
package org.eclipse.birt.report.designer.ui.odadatasource.wizards;

import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.jface.wizard.Wizard;

public class DefaultExtendedDataSourceWizard extends Wizard
{
   private OdaDataSourceHandle dataSource;

   public void setDataSource(OdaDataSourceHandle dataSource)
   {
      this.dataSource = dataSource;
   }

   public OdaDataSourceHandle getDataSource()
   {
      return dataSource;
   }

   public boolean doFinish()
   {
      return true;
   }

   public boolean doCancel()
   {
      return true;
   }

   public boolean performFinish()
   {
      return doFinish();
   }

   public boolean performCancel()
   {
      return doCancel();
   }
}
