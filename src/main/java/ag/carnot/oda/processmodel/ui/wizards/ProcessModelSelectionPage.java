/*
 * A page used both as a wizard page and as a property page of an existing data source. It edits a
 * single model file path and stores it, after an empty JNDI part and a semicolon, in the ODAHOME
 * property of the container's model. pageActivated reads that property back and shows token 1 of
 * it in the text field. A license check runs on activation and before every save, and a failure
 * becomes a SemanticException with a localized message. Messages go to the property container once
 * setContainer has been called, and to the wizard page otherwise.
 */
package ag.carnot.oda.processmodel.ui.wizards;

import ag.carnot.oda.processmodel.ui.i18n.Messages;
import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;
import ag.carnot.reporting.common.plugin.ReportingPlugin;
import ag.carnot.reporting.utils.Tokenizer;
import ag.carnot.utils.xml.InvalidEncodingException;

import org.eclipse.birt.report.designer.internal.ui.util.ExceptionHandler;
import org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage;
import org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPageContainer;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** A wizard page for selecting the process model file.  
 * 
 */
public class ProcessModelSelectionPage extends WizardPage implements IPropertyPage
{
   private static Logger log = LogUtils.getLogger(ProcessModelSelectionPage.class);
   
   private transient Text modelFilePathText = null;

   /**
    * Not final and reassigned by setContainer, so any page constructed after such a call shows the
    * replacement text.
    */
   private static String DEFAULT_MESSAGE = Messages.getString("wizard.defaultMessage.selectFolder");

   private static String LICENSE_MESSAGE = Messages.getString("wizard.licenseMessage");
   
   /**
    * Set by setContainer. savePage and pageActivated read the data source model from it, and the
    * setMessage overrides send text to it when it is present.
    */
   private transient IPropertyPageContainer propertyContainer = null;

   /** As a convenience, a Standard-Constructor has been provided, which
    * supplies a default title to the corresponding page.
    */
   public ProcessModelSelectionPage()
   {
      this(Messages.getString("wizard.title.selectFolder"));
   }

   /** This page contains all customization activities which are necessary to
    * create and edit the process model data source.
    *
    * @param pageTitle
    *          The Title of that Page.
    */
   public ProcessModelSelectionPage(String pageTitle)
   {
      super(pageTitle);

      setTitle(pageTitle);
      setMessage(DEFAULT_MESSAGE);
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
    */
   public void createControl(Composite parent)
   {
      setControl(createPageControl(parent));
   }

   /**
    * Always empty, so every encoded value begins with the semicolon separator.
    */
   public String getJNDIPath()
   {   
      return "";
   }

   public String getModelPath()
   {
      return modelFilePathText.getText();
   }

   /**
    * Throws before building the value if the license check fails; for example, the model path
    * /models/a.xml yields ;/models/a.xml.
    */
   public String getEncoding() throws SemanticException
   {
      checkEncoding();
      return getJNDIPath()+";"+getModelPath();
   }

   /* (non-Javadoc)
    * @see org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage#createPageControl(org.eclipse.swt.widgets.Composite)
    */
   public Control createPageControl(Composite parent)
   {
      FormLayout layout;
      FormData data;

      Composite composite = new Composite(parent, SWT.NONE);
      layout = new FormLayout();
      composite.setLayout(layout);
      
      Label label = new Label(composite, SWT.NONE);
      label.setText(Messages.getString("label.modelFilePath"));
      data = new FormData();
      data.left = new FormAttachment(0, 5);
      data.top = new FormAttachment(0, 5);
      data.width = 120;
      label.setLayoutData(data);
      
      modelFilePathText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.FILL);
      data = new FormData();
      data.left = new FormAttachment(label, 5, SWT.RIGHT);
      data.top = new FormAttachment(label, 0, SWT.TOP);
      data.right = new FormAttachment(100, -5);
      modelFilePathText.setLayoutData(data);
      
      refreshOnParameterSelection();
      
      // The page is complete at once, with no check of the path text.
      this.setPageComplete(true);
      return composite;
   }

   public void setContainer(IPropertyPageContainer parentContainer)
   {
      this.propertyContainer = parentContainer;
      DEFAULT_MESSAGE = Messages.getString("wizard.title.selectFolder");
   }
   
   private void refreshOnParameterSelection()
   {
      modelFilePathText.setEnabled(true);

   }

   
   /**
    * Allows leaving even when the save fails, after the failure has been logged and shown.
    */
   public boolean canLeave()
   {
      savePage();

      return true;
   }

   /**
    * Runs the license check of the plugin and reports a failure as a
    * SemanticException carrying the license message.
    */
   private void checkEncoding() throws SemanticException
   {
      try
      {
         // Passes a fixed identifier, built from characters, to the plugin's check; an
         // InvalidEncodingException from that check means the check failed.
         ReportingPlugin.checkEncoding(String.valueOf(new char[]
         { 'R', 'e', 'p', 'o', 'r', 't', 'D', 'e', 's', 'i', 'g', 'n', 'e', 'r' }));
      }
      catch (InvalidEncodingException e)
      {
         throw new SemanticException("ag.carnot.oda.processmodel.ui",
               LICENSE_MESSAGE, Messages.getResourceBundle());
      }
      catch (Throwable t)
      {
         // Matches, by comparing class names, an exception of the same name whose class is not the
         // one imported here, and reports it the same way.
         if (t.getClass().getName().equals(
               InvalidEncodingException.class.getName()))
         {
            throw new SemanticException("ag.carnot.oda.processmodel.ui",
                  LICENSE_MESSAGE, Messages.getResourceBundle());
         }
      }
   }

   /**
    * Runs the check on its own first so that a failure is logged and shown before any property is
    * written; getEncoding then repeats the check.
    */
   private boolean savePage()
   {
      try
      {
         checkEncoding();
      }
      catch (SemanticException e)
      {
         log.error(e);
         ExceptionHandler.handle(e);
         return false;
      } 

      try
      {
         ((OdaDataSourceHandle) propertyContainer.getModel()).setProperty(
               Constants.ODAHOME, getEncoding());
      }
      catch (SemanticException e)
      {
         log.error(e);
         ExceptionHandler.handle(e);
         return false;
      }
      
      return true;
   }

   /* (non-Javadoc)
    * @see org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage#performOk()
    */
   public boolean performOk()
   {
      return savePage();
   }

   /* (non-Javadoc)
    * @see org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage#performCancel()
    */
   public boolean performCancel()
   {
      return true;
   }

   /* (non-Javadoc)
    * @see org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage#pageActivated()
    */
   public void pageActivated()
   {
      try
      {
         checkEncoding();
      }
      catch (SemanticException se)
      {
         // A license failure only replaces the message; the stored path is still loaded below.
         setMessage(se.getLocalizedMessage());
      }      
      
      // The value as savePage writes it joins the JNDI path and the model path with a semicolon.
      String filePath = (String) ((OdaDataSourceHandle) propertyContainer.getModel()).getProperty(Constants.ODAHOME);

      Tokenizer tokenizer = new Tokenizer(filePath);

      modelFilePathText.setText(tokenizer.getToken(1));

   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.dialogs.DialogPage#setMessage(java.lang.String, int)
    */
   public void setMessage(String newMessage, int newType)
   {
      // Routes the message to the property dialog when this page is hosted there, so the text
      // appears in that dialog rather than on the unshown wizard page.
      if (propertyContainer != null)
         propertyContainer.setMessage(newMessage, newType);
      else
         super.setMessage( newMessage, newType );
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.dialogs.DialogPage#setMessage(java.lang.String)
    */
   public void setMessage(String newMessage)
   {
      if (propertyContainer != null)
         propertyContainer.setMessage(newMessage, IMessageProvider.NONE);
      else
         super.setMessage(newMessage);
   }

   /* (non-Javadoc)
    * @see org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage#getToolTip()
    */
   public String getToolTip()
   {
      return "Process database selection"; //$NON-NLS-1$
   }

}
