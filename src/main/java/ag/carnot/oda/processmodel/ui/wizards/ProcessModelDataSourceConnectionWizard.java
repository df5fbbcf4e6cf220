/*
 * A data source wizard that adds a model selection page after the default pages. On finish it
 * stores that page's encoded string in the data source property named by Constants.ODAHOME. A
 * failed license check inside getEncoding raises a SemanticException, which is passed to the
 * exception handler and makes doFinish return false.
 */
package ag.carnot.oda.processmodel.ui.wizards;

import ag.carnot.oda.processmodel.ui.i18n.Messages;

import org.eclipse.birt.report.designer.internal.ui.util.ExceptionHandler;
import org.eclipse.birt.report.designer.ui.odadatasource.wizards.DefaultExtendedDataSourceWizard;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Data source wizard for a process model file.<br>
 */
public class ProcessModelDataSourceConnectionWizard extends
      DefaultExtendedDataSourceWizard
{
   /**
    * Created in addPages; doFinish dereferences it, so addPages must run first.
    */
   ProcessModelSelectionPage folderPage = null;

   /**
    * Default constructor.
    */
   public ProcessModelDataSourceConnectionWizard()
   {
   }

   public void addPages()
   {
      super.addPages();
      
      folderPage = new ProcessModelSelectionPage(
         Messages.getString("wizard.title.selectFolder"));
      addPage(folderPage);
   }

   public boolean doFinish()
   {
      try
      {
         // The stored value is the JNDI path, a semicolon and the model path, so an empty JNDI
         // path and the model path model.xml give ;model.xml.
         getDataSource().setProperty(Constants.ODAHOME,
               folderPage.getEncoding());
      }
      catch (SemanticException e)
      {
         ExceptionHandler.handle(e);
         return false;
      }
      
      return true;
   }

   public boolean doCancel()
   {
      return true;
   }

   public IWizardPage getStartingPage()
   {
      return super.getStartingPage();
   }
}
