/*
 * Builds a one-field SWT form for a model file path and keeps the data source properties behind
 * it. Callers seed the properties with setInitialProperties, build the widgets with
 * createPageCustomControl, then call initPageCustomControl to fill the field from the HOME entry.
 * collectCustomProperties runs the plugin check and, when it passes, stores under HOME an empty
 * JNDI part, a semicolon and the typed path.
 */
package ag.carnot.oda.processmodel.ui.helper;

import ag.carnot.oda.processmodel.ui.i18n.Messages;
import ag.carnot.oda.processmodel.ui.wizards.Constants;
import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;
import ag.carnot.reporting.common.plugin.ReportingPlugin;
import ag.carnot.reporting.utils.Tokenizer;
import ag.carnot.utils.xml.InvalidEncodingException;

import java.util.Properties;

import org.eclipse.birt.report.designer.internal.ui.util.ExceptionHandler;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ModelDataSourceHelper
{
   private static String LICENSE_MESSAGE = Messages.getString("wizard.licenseMessage"); //$NON-NLS-1$

   private static Logger log = LogUtils.getLogger(ModelDataSourceHelper.class);

   private Text modelFilePathText = null;
   /**
    * The helper's own Properties object: setInitialProperties merges into it, so keys are only
    * added or overwritten, never removed.
    */
   private Properties properties = new Properties();

   /**
    * Creates the widgets for this page.
    */
   public Composite createPageCustomControl(Composite parent)
   {
      Composite composite = new Composite(parent, SWT.NONE);
      FormLayout layout = new FormLayout();
      composite.setLayout(layout);

      Label label = new Label(composite, SWT.NONE);
      label.setText(Messages.getString("label.modelFilePath")); //$NON-NLS-1$
      FormData data = new FormData();
      data.left = new FormAttachment(0, 5);
      data.top = new FormAttachment(0, 5);
      data.width = 120;
      label.setLayoutData(data);

      // Kept in a field so initPageCustomControl and getModelPath can reach it; it stays null
      // until this method has run.
      modelFilePathText = new Text(composite, SWT.SINGLE | SWT.BORDER);
      data = new FormData();
      // The text field sits 5 pixels right of the label, shares its top edge, and stretches to 5
      // pixels short of the right edge.
      data.left = new FormAttachment(label, 5, SWT.RIGHT);
      data.top = new FormAttachment(label, 0, SWT.TOP);
      data.right = new FormAttachment(100, -5);
      modelFilePathText.setLayoutData(data);
      
      return composite;
   }

   /**
    * Initializes the model file path widget from the stored data source properties.
    */
   public void initPageCustomControl()
   {
      // Reads the HOME value that savePage writes as a JNDI part and the model path joined by a
      // semicolon, and puts token 1 into the field; createPageCustomControl must already have run,
      // since the field is written here.
      String location = properties.getProperty(Constants.ODAHOME);
      
      Tokenizer tokenizer = new Tokenizer(location);
      
      modelFilePathText.setText(tokenizer.getToken(1));
   }

   /**
    * Sets the initial set of custom property values, to be used by this helper to
    * initialize the page controls.
    */
   public void setInitialProperties(Properties dataSourceProps)
   {
      properties.putAll(dataSourceProps);
   }

   /**
    * Collects the custom property values from the page.
    */
   public Properties collectCustomProperties()
   {
      // The boolean from savePage is not checked, so the same properties object is returned either
      // way; when the check fails, HOME keeps its previous value.
      savePage();
      
      return properties;
   }

   private String getJNDIPath()
   {
      return ""; //$NON-NLS-1$
   }

   private String getModelPath()
   {
      return modelFilePathText.getText();
   }

   private String getEncoding() throws SemanticException
   {
      checkEncoding();
      // Runs the check again and then joins the parts; with the empty JNDI part and the text
      // "m.xml" the result is ";m.xml".
      return getJNDIPath() + ";" + getModelPath(); //$NON-NLS-1$
   }
   
   private void checkEncoding() throws SemanticException
   {
      try
      {
        // Only an InvalidEncodingException from the plugin check becomes a SemanticException
        // carrying the license message.
        ReportingPlugin.checkEncoding(String.valueOf(new char[]{'R','e','p','o','r','t','D','e','s','i','g','n','e','r'}));
      }
      catch (InvalidEncodingException ex)
      {
         throw new SemanticException("ag.carnot.oda.processmodel.ui", LICENSE_MESSAGE, Messages.getResourceBundle());
      }
      catch( Throwable ex )
      {
         // The match is by class name, so a same-named exception class loaded by another class
         // loader is also reported; every other Throwable is swallowed and the check counts as
         // passed.
         if(ex.getClass().getName().equals(InvalidEncodingException.class.getName())) //$NON-NLS-1$
         {
            throw new SemanticException("ag.carnot.oda.processmodel.ui", LICENSE_MESSAGE, Messages.getResourceBundle());
         }
      }
   }

   private boolean savePage()
   {
      try
      {
         // On failure the error is logged and shown through ExceptionHandler, and HOME is left as
         // it was.
         checkEncoding();
      }
      catch(SemanticException ex)
      {
         log.error(ex);
         ExceptionHandler.handle(ex);
         return false;
      }
      
      try
      {
         properties.put(Constants.ODAHOME, getEncoding());

         return true;
      }
      catch (SemanticException e)
      {
         log.error(e);
         ExceptionHandler.handle(e);
      }

      return false;
   }
}
