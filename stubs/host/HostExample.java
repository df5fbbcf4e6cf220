/*
 * The example that plays the host's part: the BIRT report designer with DTP's ODA design UI,
 * which no registry serves. It starts the plug-in as the host starts its bundle, takes each page's
 * class from plugin.xml, and opens the entry point that the first argument names in a real SWT
 * window: birt-new, birt-edit, dtp-new, dtp-edit [HOME value] or dataset.
 */
package host;

import ag.carnot.oda.processmodel.ui.plugin.ProcessModelUIPlugin;

import com.ibm.icu.util.ULocale;

import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage;
import org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPageContainer;
import org.eclipse.birt.report.designer.ui.odadatasource.wizards.DefaultExtendedDataSourceWizard;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.datatools.connectivity.oda.design.ColumnDefinition;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DesignFactory;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.datatools.connectivity.oda.design.ui.wizards.DataSetWizardPage;
import org.eclipse.datatools.connectivity.oda.design.ui.wizards.DataSourceEditorPage;
import org.eclipse.datatools.connectivity.oda.design.ui.wizards.DataSourceWizardPage;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HostExample
{
   private static final String BIRT_POINT = "org.eclipse.birt.report.designer.ui.odadatasource";
   private static final String DTP_POINT = "org.eclipse.datatools.connectivity.oda.design.ui.dataSource";

   public static void main(String[] args) throws Exception
   {
      Display display = new Display();
      new ProcessModelUIPlugin();
      switch (args.length > 0 ? args[0] : "")
      {
         case "birt-new":
            OdaDataSourceHandle dataSource = newDataSource();
            DefaultExtendedDataSourceWizard connectionWizard = (DefaultExtendedDataSourceWizard) newInstance(
                  extension(BIRT_POINT, "newDataSourceWizard"), "class");
            connectionWizard.setDataSource(dataSource);
            new WizardDialog(null, connectionWizard).open();
            System.out.println("HOME: " + dataSource.getProperty("HOME"));
            break;
         case "birt-edit":
            new PropertyPageDialog((IPropertyPage) newInstance(
                  extension(BIRT_POINT, "dataSourceEditorPage"), "class"), newDataSource()).open();
            break;
         case "dtp-new":
            Element wizardElement = extension(DTP_POINT, "newDataSourceWizard");
            DataSourceWizardPage wizardPage = (DataSourceWizardPage) Class.forName(
                  wizardElement.getAttribute("pageClass")).getConstructor(String.class)
                  .newInstance(wizardElement.getAttribute("pageTitle"));
            wizardPage.setTitle(wizardElement.getAttribute("pageTitle"));
            wizardPage.setInitialProperties(new Properties());
            open(wizardElement.getAttribute("windowTitle"), wizardPage, () -> System.out
                  .println("Properties: " + wizardPage.collectCustomProperties()));
            break;
         case "dtp-edit":
            Element pageElement = extension("org.eclipse.ui.propertyPages", "page");
            DataSourceEditorPage editorPage = (DataSourceEditorPage) newInstance(pageElement, "class");
            Properties properties = new Properties();
            if (args.length > 1)
            {
               properties.setProperty("HOME", args[1]);
            }
            editorPage.setDataSourceProperties(properties);
            editorPage.setTitle(pageElement.getAttribute("name"));
            PreferenceManager manager = new PreferenceManager();
            // Here the editor page is shown alone in a PreferenceDialog with its properties set by
            // hand. DTP instead shows it as a workbench property page of a connection profile,
            // which supplies those properties.
            manager.addToRoot(new PreferenceNode("page", editorPage));
            if (new PreferenceDialog(null, manager).open() == Window.OK)
            {
               System.out.println("Properties: " + editorPage.getDataSourceProperties());
            }
            break;
         case "dataset":
            DataSetDesign design = DesignFactory.eINSTANCE.createDataSetDesign();
            int result;
            do
            {
               DataSetWizardPage dataSetPage = (DataSetWizardPage) newInstance(
                     extension(DTP_POINT, "dataSetPage"), "wizardPageClass");
               dataSetPage.setInitializationDesign(design);
               result = open(extension(DTP_POINT, "dataSetWizard").getAttribute("windowTitle"),
                     dataSetPage, () -> print(dataSetPage.finishDataSetDesign()));
            }
            while (result == Window.OK);
            break;
         default:
            System.err.println("Usage: HostExample birt-new | birt-edit | dtp-new | dtp-edit [HOME value] | dataset");
      }
      display.dispose();
   }

   /**
    * Parses plugin.xml afresh on every call. It returns only the first element of that name under
    * the first extension for the point, or null when that extension has none. The Eclipse
    * extension registry instead gives every extension contributed to a point.
    */
   private static Element extension(String point, String elementName) throws Exception
   {
      NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(HostExample.class.getResourceAsStream("/plugin.xml")).getElementsByTagName("extension");
      for (int i = 0; i < extensions.getLength(); i++)
      {
         Element extension = (Element) extensions.item(i);
         if (extension.getAttribute("point").equals(point))
         {
            return (Element) extension.getElementsByTagName(elementName).item(0);
         }
      }
      throw new IllegalArgumentException(point);
   }

   private static Object newInstance(Element element, String attribute) throws Exception
   {
      return Class.forName(element.getAttribute(attribute)).getConstructor().newInstance();
   }

   /**
    * A data source of a new report design. Outside OSGi the BIRT model knows no ODA extension, so
    * it has none.
    */
   private static OdaDataSourceHandle newDataSource()
   {
      return new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.getDefault()).createDesign()
            .getElementFactory().newOdaDataSource("Process Model", null);
   }

   /**
    * Opens a wizard of that one page; Finish runs onFinish.
    */
   private static int open(String title, IWizardPage page, Runnable onFinish)
   {
      Wizard wizard = new Wizard()
      {
         public void addPages()
         {
            addPage(page);
         }

         public boolean performFinish()
         {
            onFinish.run();
            return true;
         }
      };
      wizard.setWindowTitle(title);
      return new WizardDialog(null, wizard).open();
   }

   private static void print(DataSetDesign design)
   {
      System.out.println("Query: " + design.getQueryText());
      if (design.getParameters() != null)
      {
         for (ParameterDefinition parameter : design.getParameters().getParameterDefinitions())
         {
            System.out.println("Parameter: " + parameter.getAttributes().getName() + ", position "
                  + parameter.getAttributes().getPosition() + ", default " + parameter.getDefaultScalarValue());
         }
      }
      if (design.getPrimaryResultSet() != null)
      {
         for (ColumnDefinition column : design.getPrimaryResultSet().getResultSetColumns()
               .getResultColumnDefinitions())
         {
            System.out.println("Column: " + column.getAttributes().getName() + ", "
                  + column.getAttributes().getUiHints().getDisplayName());
         }
      }
   }

   /**
    * The BIRT designer's property dialog: it hosts an IPropertyPage and shows its messages.
    */
   private static class PropertyPageDialog extends TitleAreaDialog implements IPropertyPageContainer
   {
      private IPropertyPage page;
      private Object model;

      PropertyPageDialog(IPropertyPage page, Object model)
      {
         super((Shell) null);
         this.page = page;
         this.model = model;
      }

      protected Control createDialogArea(Composite parent)
      {
         Composite area = (Composite) super.createDialogArea(parent);
         getShell().setText("Edit Data Source");
         page.setContainer(this);
         page.createPageControl(area).setLayoutData(new GridData(GridData.FILL_BOTH));
         page.pageActivated();
         return area;
      }

      protected void okPressed()
      {
         if (page.performOk())
         {
            super.okPressed();
         }
      }

      protected void cancelPressed()
      {
         page.performCancel();
         super.cancelPressed();
      }

      public Object getModel()
      {
         return model;
      }
   }
}
