/*
 * Drives the four data source pages in a real SWT shell against the HOME value
 * ";/models/order.xml", whose second token is the model path. Each test hands the stored value to
 * a page, types a new path into the first Text it finds, and then finishes or presses OK. It then
 * checks that the stored value is unchanged and, where a container is given, which message the
 * page reported. The last test pins down Tokenizer's handling of missing tokens, which the pages
 * rely on to split HOME.
 */
package ag.carnot.oda.processmodel.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ag.carnot.oda.processmodel.ui.i18n.Messages;
import ag.carnot.oda.processmodel.ui.property.ModelDataSourcePropertyPage;
import ag.carnot.reporting.utils.Tokenizer;

import com.ibm.icu.util.ULocale;

import java.util.Properties;

import org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPageContainer;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The four data source jobs, each of which ends at the refusal of the licence check.
 */
class DataSourcePagesTest
{
   /**
    * Read from the same Messages key the assertion compares against, so changing the bundle text
    * does not break the test.
    */
   private static final String LICENSE_MESSAGE = Messages.getString("wizard.licenseMessage");

   /**
    * JUnit makes a new instance for every test, so every test gets its own shell, which
    * disposeShell releases afterwards.
    */
   private Shell shell = new Shell(Display.getDefault());

   /**
    * Shared with the anonymous handle in dataSource: whatever a page stores lands in this field,
    * so the assertions read the field and not the handle.
    */
   private String home = ";/models/order.xml";
   /**
    * Set by the test container's setMessage to the last message the page reported.
    */
   private String message;

   /**
    * A data source of a new design whose HOME is the field home: outside OSGi the BIRT model
    * knows no ODA extension that could hold it.
    */
   private OdaDataSourceHandle dataSource()
   {
      OdaDataSourceHandle handle = new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.ENGLISH)
            .createDesign().getElementFactory().newOdaDataSource("Process Model", null);
      // The subclass answers HOME from the field home and lets every other name reach the real
      // handle. This lets a page read a stored value although the handle has no ODA extension.
      return new OdaDataSourceHandle(handle.getModule(), handle.getElement())
      {
         public Object getProperty(String name)
         {
            return Constants.ODAHOME.equals(name) ? home : super.getProperty(name);
         }

         public void setProperty(String name, Object value)
         {
            // The property name is ignored, so any store, whatever the property, would show as a
            // change to home.
            home = (String) value;
         }
      };
   }

   private static Text findText(Control control)
   {
      // Depth-first search in child order that returns the first Text or null. The tests rely on
      // the model path field being the first Text in the tree.
      if (control instanceof Text)
      {
         return (Text) control;
      }
      if (control instanceof Composite)
      {
         for (Control child : ((Composite) control).getChildren())
         {
            Text text = findText(child);
            if (text != null)
            {
               return text;
            }
         }
      }
      return null;
   }

   @AfterEach
   void disposeShell()
   {
      shell.dispose();
   }

   @Test
   void newDataSourceWizardIsRefusedAndStoresNothing()
   {
      ProcessModelDataSourceConnectionWizard wizard = new ProcessModelDataSourceConnectionWizard();
      wizard.setDataSource(dataSource());
      wizard.addPages();
      wizard.createPageControls(shell);
      // The new path is typed only after the page controls exist, as a user would type it before
      // pressing Finish.
      findText(shell).setText("/models/new.xml");

      assertFalse(wizard.performFinish());
      // The old value proves that the refused finish stored nothing.
      assertEquals(";/models/order.xml", home);
   }

   @Test
   void editDataSourcePageShowsStoredPathAndIsRefused()
   {
      ProcessModelSelectionPage page = new ProcessModelSelectionPage();
      OdaDataSourceHandle dataSource = dataSource();
      page.setContainer(new IPropertyPageContainer()
      {
         public Object getModel()
         {
            return dataSource;
         }

         public void setMessage(String newMessage, int type)
         {
            message = newMessage;
         }
      });
      Text text = findText(page.createPageControl(shell));
      // Both assertions come after pageActivated, the call a host makes once the page is shown.
      page.pageActivated();
      // The field shows token 1 of HOME, the part after ';'.
      assertEquals("/models/order.xml", text.getText());
      assertEquals(LICENSE_MESSAGE, message);

      text.setText("/models/new.xml");
      assertFalse(page.performOk());
      // performOk must return false and leave HOME as it was, even with a new path typed.
      assertEquals(";/models/order.xml", home);
   }

   @Test
   void newDataSourceWizardPageKeepsInitialProperties()
   {
      ModelDataSourceWizardPage page = new ModelDataSourceWizardPage("page");
      Properties properties = new Properties();
      properties.setProperty(Constants.ODAHOME, home);
      page.setInitialProperties(properties);
      page.createControl(shell);
      findText(shell).setText("/models/new.xml");

      // The wizard page hands back the initial HOME unchanged, ignoring the typed path.
      assertEquals(";/models/order.xml", page.collectCustomProperties().getProperty(Constants.ODAHOME));
   }

   @Test
   void dataSourceEditorPageShowsStoredPathAndKeepsProperties()
   {
      ModelDataSourcePropertyPage page = new ModelDataSourcePropertyPage();
      Properties properties = new Properties();
      properties.setProperty(Constants.ODAHOME, home);
      page.setDataSourceProperties(properties);
      page.createControl(shell);
      Text text = findText(shell);
      assertEquals("/models/order.xml", text.getText());

      text.setText("/models/new.xml");
      page.performOk();
      // After OK, the editor page's properties still hold the stored value.
      assertEquals(";/models/order.xml", page.getDataSourceProperties().getProperty(Constants.ODAHOME));
   }

   @Test
   void tokenizerGivesEmptyTokensWhereThereAreNone()
   {
      // An index past the end gives "" for null input, for a value without ';', and for a trailing
      // empty token alike.
      assertEquals("", new Tokenizer(null).getToken(1));
      assertEquals("/a.xml", new Tokenizer("/a.xml").getToken(0));
      assertEquals("", new Tokenizer("/a.xml").getToken(1));
      assertEquals("", new Tokenizer("jndi;").getToken(1));
   }
}
