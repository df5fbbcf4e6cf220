/*
 * Opens DatasetSelectionPage on a fresh DataSetDesign and works it as a user would: it clicks
 * buttons and edits tables reached through reflection on the page's private fields. It then reads
 * the query text, parameters and columns that finishDataSetDesign wrote into the design. Opening a
 * second page on the same design checks that a stored query string is read back into steps and
 * filters. The plug-in is built once beforehand, so ProcessModelUIPlugin.getDefault has an
 * instance while the page runs.
 */
package ag.carnot.oda.processmodel.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.carnot.oda.processmodel.ui.plugin.ProcessModelUIPlugin;
import ag.carnot.reporting.metamodel.AttributeFilter;
import ag.carnot.reporting.metamodel.Step;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.birt.report.designer.internal.ui.dialogs.PropertyHandleTableViewer;
import org.eclipse.datatools.connectivity.oda.design.ColumnDefinition;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DesignFactory;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The data set job and the attribute filter job, through the page as the host opens it.
 */
class DatasetSelectionPageTest
{
   private Shell shell = new Shell(Display.getDefault());
   /**
    * One design per test; a test that calls openPage twice reopens the page on what
    * finishDataSetDesign stored.
    */
   private DataSetDesign design = DesignFactory.eINSTANCE.createDataSetDesign();
   private DatasetSelectionPage page;

   @BeforeAll
   static void startPlugin()
   {
      // Constructing the activator is enough to set its static instance; no bundle is started.
      new ProcessModelUIPlugin();
   }

   @AfterEach
   void disposeShell()
   {
      shell.dispose();
   }

   private void openPage()
   {
      page = new DatasetSelectionPage();
      page.setInitializationDesign(design);
      page.createControl(shell);
   }

   private static Object field(Object object, String name) throws Exception
   {
      // A Class argument reads a static field of that class. Any other object reads an instance
      // field declared on its own runtime class, not on a superclass.
      Field field = (object instanceof Class ? (Class) object : object.getClass()).getDeclaredField(name);
      field.setAccessible(true);
      return field.get(object);
   }

   /**
    * Sends a bare Selection event to the private button, which runs its listeners as a click
    * would, without the shell being shown.
    */
   private void click(String buttonField) throws Exception
   {
      ((Button) field(page, buttonField)).notifyListeners(SWT.Selection, new Event());
   }

   /**
    * The texts of a private table's rows in display order.
    */
   private List labels(String tableField) throws Exception
   {
      List labels = new ArrayList();
      for (TableItem item : ((Table) field(page, tableField)).getItems())
      {
         labels.add(item.getText());
      }
      return labels;
   }

   /**
    * Selects the row with that label in the next-step table, then presses push, which adds that
    * link as a new step.
    */
   private void push(String label) throws Exception
   {
      ((Table) field(page, "nextStepList")).setSelection(labels("nextStepList").indexOf(label));
      click("pushSelectedButton");
   }

   /**
    * Selects that step of the path, which shows its filters, and gives the filter table.
    */
   private PropertyHandleTableViewer selectStep(int index) throws Exception
   {
      Table stepStackList = (Table) field(page, "stepStackList");
      stepStackList.setSelection(index);
      stepStackList.notifyListeners(SWT.Selection, new Event());
      // The filter table sits in the composite's private viewer field, two reflection hops from
      // the page.
      return (PropertyHandleTableViewer) field(field(page, "attributeFilterComposite"), "viewer");
   }

   private static void modify(PropertyHandleTableViewer viewer, int row, String property, Object value)
   {
      // Calls the cell modifier directly, as an editor commit does. Combo cells take an Integer
      // index and the value cell a String.
      viewer.getViewer().getCellModifier().modify(viewer.getViewer().getTable().getItem(row), property, value);
   }

   private static int operatorIndex(String operator) throws Exception
   {
      // The operator combo's value is a position in AttributeFilterComposite's static operators
      // array, so this turns a name into that position.
      return Arrays.asList((String[]) field(AttributeFilterComposite.class, "operators")).indexOf(operator);
   }

   @Test
   void pathBuiltWithClicksBecomesQueryParametersAndColumns() throws Exception
   {
      openPage();
      push("Process Definitions");
      push("Activities");
      // While the path ends at activity, the link back to process definition is not offered as a
      // next step.
      assertFalse(labels("nextStepList").contains("Process Definition"));
      // The pop restores process definition's choices, so Transitions can then be pushed in place
      // of Activities.
      click("popTopButton");
      push("Transitions");
      page.finishDataSetDesign();

      assertEquals("processDefinitions/transitions", design.getQueryText());
      List parameters = new ArrayList();
      for (ParameterDefinition parameter : design.getParameters().getParameterDefinitions())
      {
         parameters.add(parameter.getAttributes().getName() + " " + parameter.getAttributes().getPosition() + " "
               + parameter.getDefaultScalarValue());
      }
      // One parameter per step, named by the link label, numbered from 1, with ".*" as its
      // default.
      assertEquals(List.of("Process Definitions 1 .*", "Transitions 2 .*"), parameters);
      List columns = new ArrayList();
      for (ColumnDefinition column : design.getPrimaryResultSet().getResultSetColumns().getResultColumnDefinitions())
      {
         columns.add(column.getAttributes().getName() + " " + column.getAttributes().getUiHints().getDisplayName());
      }
      // Transition's three attributes, each with the lower-case id as name and the label as
      // display name.
      assertEquals(List.of("id ID", "name Name", "condition Condition"), columns);

      // Clearing the path writes an empty query and removes the result sets altogether.
      click("clearPathButton");
      page.finishDataSetDesign();
      assertEquals("", design.getQueryText());
      assertNull(design.getResultSets());
   }

   @Test
   void savedQueryReopensOnItsStepsAndOffersNeitherTheWayBackNorTheRoot() throws Exception
   {
      // Goes down to transition, back up to activity by From Activity, then to process definition,
      // so one node type appears twice on the path.
      design.setQueryText("processDefinitions/transitions/fromActivity/processDefinition");
      openPage();

      assertEquals(List.of("Process Definitions", "Transitions", "From Activity", "Process Definition"),
            labels("stepStackList"));
      // At the reopened top only Transitions is left: Model (the root) and Activities (back along
      // the last link) are not offered.
      assertEquals(List.of("Transitions"), labels("nextStepList"));
      page.finishDataSetDesign();
      // Finishing unchanged writes the same string back.
      assertEquals("processDefinitions/transitions/fromActivity/processDefinition", design.getQueryText());
   }

   @Test
   void filterGivenInTheTableIsKeptInTheQueryAndShownAgain() throws Exception
   {
      openPage();
      push("Process Definitions");
      push("Activities");
      PropertyHandleTableViewer viewer = selectStep(1);
      // Index 1 picks the second attribute, Name, whose id is "name"; the '%' in the value is kept
      // as typed.
      modify(viewer, 0, "id", 1);
      modify(viewer, 0, "operator", operatorIndex("like"));
      modify(viewer, 0, "value", "Appr%");

      Step step = (Step) ((Table) field(page, "stepStackList")).getItem(1).getData();
      assertEquals(1, step.getAttributeFilters().size());
      page.finishDataSetDesign();
      // The '%' is stored as "%25" by URL encoding.
      assertEquals("processDefinitions/activities[name,like,Appr%25]", design.getQueryText());

      openPage();
      TableItem row = selectStep(1).getViewer().getTable().getItem(0);
      // Reopening decodes the filter again. The table shows the operator as "Like", while the
      // query keeps the stored "like".
      assertEquals(List.of("name", "Like", "Appr%"), List.of(row.getText(1), row.getText(2), row.getText(3)));
   }

   @Test
   void placeholderTakesOnlyItsIdOperatorWithoutOperandLocksValueComboWithoutChoiceKeepsIdAndRemoveDropsFilter() throws Exception
   {
      openPage();
      push("Data");
      PropertyHandleTableViewer viewer = selectStep(0);
      ICellModifier modifier = viewer.getViewer().getCellModifier();
      // Row 0 of a step without filters is a placeholder rather than an AttributeFilter. Only its
      // id cell can be edited, and choosing an id turns it into a real filter.
      Object placeholder = viewer.getViewer().getElementAt(0);
      assertTrue(modifier.canModify(placeholder, "id"));
      assertFalse(modifier.canModify(placeholder, "operator"));
      assertFalse(modifier.canModify(placeholder, "value"));

      modify(viewer, 0, "id", 0);
      // The value is set before the operator, so that choosing is-null afterwards has to clear it
      // and lock the cell.
      modify(viewer, 0, "value", "x");
      modify(viewer, 0, "operator", operatorIndex("is-null"));
      AttributeFilter filter = (AttributeFilter) viewer.getViewer().getElementAt(0);
      assertEquals("", filter.getValue());
      assertFalse(modifier.canModify(filter, "value"));

      // Standard error is captured around an id index of -1, the value for no combo selection. The
      // test asserts that nothing is printed and the id stays "id".
      PrintStream err = System.err;
      ByteArrayOutputStream errors = new ByteArrayOutputStream();
      System.setErr(new PrintStream(errors));
      modify(viewer, 0, "id", -1);
      System.setErr(err);
      assertEquals("", errors.toString());
      assertEquals("id", filter.getId());

      // Selecting the row and pressing Remove drops the filter from the step's own list.
      viewer.getViewer().getTable().setSelection(0);
      viewer.getRemoveButton().notifyListeners(SWT.Selection, new Event());
      Step step = (Step) ((Table) field(page, "stepStackList")).getItem(0).getData();
      assertTrue(step.getAttributeFilters().isEmpty());
   }
}
