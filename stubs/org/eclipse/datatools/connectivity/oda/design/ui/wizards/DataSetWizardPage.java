/*
 * Stand-in for DTP's ODA designer page of a data set, which no registry serves. The host hands it
 * the design to edit and reads the design back on Finish.
 */
package org.eclipse.datatools.connectivity.oda.design.ui.wizards;

import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class DataSetWizardPage extends WizardPage
{
   private DataSetDesign initializationDesign;

   public DataSetWizardPage(String pageName)
   {
      super(pageName);
   }

   public abstract void createPageCustomControl(Composite parent);

   protected abstract DataSetDesign collectDataSetDesign(DataSetDesign design);

   public void setInitializationDesign(DataSetDesign design)
   {
      initializationDesign = design;
   }

   protected DataSetDesign getInitializationDesign()
   {
      return initializationDesign;
   }

   public void createControl(Composite parent)
   {
      createPageCustomControl(parent);
   }

   public boolean canLeave()
   {
      return true;
   }

   public boolean performCancel()
   {
      return true;
   }

   /**
    * Called by the host on Finish: the design as the page leaves it.
    */
   public DataSetDesign finishDataSetDesign()
   {
      return collectDataSetDesign(initializationDesign);
   }
}
