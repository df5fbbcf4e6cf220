/*
 * Lets the user build a data set query as a path of metamodel steps. The left table lists the
 * outgoing links of the current node. A double click or the > button pushes the selected link as a
 * new step, < pops the top step and << clears the path. The right table shows the path, and
 * selecting a step there loads its filters into the filter editor. Each push appends one IN
 * parameter definition to the data set design and each pop removes the last one, so steps and
 * parameter definitions stay matched by position. savePage writes the path string as query text
 * and rebuilds the result set columns from the path, while setDataSetDesign restores the path from
 * that query text.
 */
package ag.carnot.oda.processmodel.ui.wizards;

import ag.carnot.oda.processmodel.ResultSetMetaData;
import ag.carnot.oda.processmodel.ui.i18n.Messages;
import ag.carnot.oda.processmodel.ui.plugin.ProcessModelUIPlugin;
import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;
import ag.carnot.reporting.metamodel.Link;
import ag.carnot.reporting.metamodel.Metamodel;
import ag.carnot.reporting.metamodel.Node;
import ag.carnot.reporting.metamodel.Path;
import ag.carnot.reporting.metamodel.Step;

import java.util.Iterator;

import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.design.DataElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSetParameters;
import org.eclipse.datatools.connectivity.oda.design.DesignFactory;
import org.eclipse.datatools.connectivity.oda.design.ElementNullability;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.datatools.connectivity.oda.design.ParameterMode;
import org.eclipse.datatools.connectivity.oda.design.ResultSetColumns;
import org.eclipse.datatools.connectivity.oda.design.ResultSetDefinition;
import org.eclipse.datatools.connectivity.oda.design.ui.designsession.DesignSessionUtil;
import org.eclipse.datatools.connectivity.oda.design.ui.wizards.DataSetWizardPage;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/** A wizard page for creating and editing queries of the process model data
 * set. The user navigates from the root node of the metamodel along outgoing
 * links; the resulting path of steps forms the query.<br/>
 * For each step, attribute filters can be edited.
 */
public class DatasetSelectionPage extends DataSetWizardPage
{
   private static Logger log = LogUtils.getLogger(DatasetSelectionPage.class);

   /** Node Identifiert den aktuellen Baum-Knoten im
    * Metamodel.
    */
   private transient Node currentNode;
   
   /**  Step Identifiert den zuletzt ausgewählten Step.
    */
   private Step selectedStep;

   /** Path Beinhaltet den aktuellen Pfad ausgehend von
    * der Wurzel des Objekt-Baums.
    */
   private transient Path stepStack;

   /** Table showing the links that can be navigated from the current node.
    */
   private transient Table nextStepList = null;

   /** Table showing the steps of the current path.
    */
   private transient Table stepStackList = null;

   /** Local copy of the data set design being edited.
    */
   private transient DataSetDesign dataSetDesign = null;

   /**
    * These buttons are enabled or disabled only by the two refresh methods, according to the
    * available links and the length of the path.
    */
   private transient Button pushSelectedButton = null;
   private transient Button popTopButton = null;
   private transient Button clearPathButton = null;

   /**
    * Receives the attributes of the selected step's target node together with that step's filter
    * list, and lays out its own controls below both tables.
    */
   private transient AttributeFilterComposite attributeFilterComposite;

   /**
    * Static text used both as the default title and as the page message; it is read once, when the
    * class loads.
    */
   private static String DEFAULT_MESSAGE = Messages.getString("wizard.title.selectColumns");

   /**
    * flag to indicate query settings 
    * have been updated properly or not
    */
   private transient boolean valuesUpdated = false;

   /**
    * Converts the current path through ResultSetMetaData into a column design. When columns come
    * back, a new primary result set replaces any earlier one and is marked as derived metadata.
    * When the result is null or the conversion fails, the design is left with no result sets at
    * all, not an empty one.
    */
   protected void forceDataSetColumnsReorg()
   {
      try
      {
         /*
          * always replace the cached result set metadata with metadata
          * derived from the current path
          */
         ResultSetColumns columns = DesignSessionUtil.toResultSetColumnsDesign(
               new ResultSetMetaData(stepStack));
         if (columns != null)
         {
            ResultSetDefinition resultSetDefn = DesignFactory.eINSTANCE.createResultSetDefinition();
            resultSetDefn.setResultSetColumns(columns);
            dataSetDesign.setPrimaryResultSet(resultSetDefn);
            // Flags the columns as metadata derived from the query.
            dataSetDesign.getResultSets().setDerivedMetaData(true);
         }
         else
         {
            dataSetDesign.setResultSets(null);
         }
         
      }
      catch (OdaException e)
      {
         // On an OdaException no result set metadata from an earlier path is kept.
         dataSetDesign.setResultSets(null);
         e.printStackTrace();
      }
   }
   
   /** As a convenience, a Standard-Constructor has been provided, which
    * supplies a default title to the corresponding page.
    */
   public DatasetSelectionPage()
   {
      // This constructor marks the page complete from the start, while the titled constructor
      // leaves it incomplete until a push or a save sets it.
      this(DEFAULT_MESSAGE, true);
   }

   /** This page contains all customization activities which are necessary to
    * create and edit a data set object of the process model data source.
    *
    * @param pageTitle
    *          The Title of that Page.
    */
   public DatasetSelectionPage(String pageTitle)
   {
      this(pageTitle, false);
   }

   /** Private Constructor, which sets properties of the Superclass.
    *
    * @param pageTitle
    *          The Title of that Page.
    * @param pageCompleteFlag
    *          Initial completion state of the page.
    */
   private DatasetSelectionPage(String pageTitle, boolean pageCompleteFlag)
   {
      super(pageTitle);

      this.setTitle(pageTitle);
      this.setMessage(DEFAULT_MESSAGE);
      this.setPageComplete(pageCompleteFlag);

      // The page starts at the metamodel root with an empty path; setDataSetDesign later replaces
      // both from the design's query text.
      currentNode = Metamodel.getInstance().getRootNode();
      stepStack = new Path();
   }

   /**
    * Builds the controls and returns the composite that createPageCustomControl registered through
    * setControl.
    */
   public Control createPageControl(Composite parent)
   {
      this.createPageCustomControl(parent);

      return this.getControl();
   }

   /**
    * Keeps the passed design itself, not a copy, so every later push, pop, clear and save edits
    * that object directly. The method then rebuilds the path from its query text and refreshes the
    * link table.
    */
   void setDataSetDesign(DataSetDesign design)
   {
      dataSetDesign = design;
      
      /*
       * restore the path from the query text of the design
       */
      updateValuesFromQuery();
      updateViewList();
   }

   /** Triggers the refresh of the available links on the user interface.
    */
   private void updateViewList()
   {
      if ((dataSetDesign != null) && (nextStepList != null))
      {
         refreshAvailableSteps();
      }
   }

   /** Refreshes the list of all navigatable outcoming links.
    */
   private void refreshAvailableSteps()
   {
      if (nextStepList != null)
      {
         nextStepList.removeAll();

         // Each outgoing link of the current node is listed, except a link that shares the link
         // pair of the top step's link and a link that leads back to the root node.
         for (int n = 0; n < currentNode.getOutgoingLinks().size(); n++)
         {
            Link link = (Link) currentNode.getOutgoingLinks().get(n);

            if (!((stepStack.getTop() != null)
                  && stepStack.getTop().getLink().getLinkPair().equals(link.getLinkPair())))
            {
               if (!link.getToNode().equals(Metamodel.getInstance().getRootNode()))
               {
                  TableItem item = new TableItem(nextStepList, SWT.NONE);

                  item.setText(link.getLabel());
                  // Stores the Link itself as item data so that pushStep can read it back from the
                  // selection.
                  item.setData(link);
                  item.setImage(ProcessModelUIPlugin.getDefault().getImage(
                        link.getToNode().getIconPath()));
               }
            }
         }

         // The count covers every outgoing link, including any that were filtered out above.
         if (currentNode.getOutgoingLinks().size() > 0)
         {
            pushSelectedButton.setEnabled(true);
         }
      }
   }

   /**
    * Rebuilds the path table in the Path's iteration order and stores each Step as item data for
    * the filter editor. It enables pop and clear only when the path holds at least one step.
    */
   private void refreshStepStackList()
   {
      if (stepStackList != null)
      {
         stepStackList.removeAll();

         for (Iterator iterator = stepStack.iterator(); iterator.hasNext();)
         {
            TableItem item = new TableItem(stepStackList, SWT.NONE);
            Step step = (Step) iterator.next();

            item.setText(step.getLink().getLabel());
            item.setData(step);
            item.setImage(ProcessModelUIPlugin.getDefault().getImage(step.getLink().getToNode().getIconPath()));
         }

         if (stepStack.getSize() > 0)
         {
            clearPathButton.setEnabled(true);
            popTopButton.setEnabled(true);
         }
         else
         {
            clearPathButton.setEnabled(false);
            popTopButton.setEnabled(false);
         }
      }
   }

   private String getQuery()
   {
      return stepStack.getPathString();
   }

   private void updateValuesFromQuery()
   {
      if( !valuesUpdated )
      {
         // dataSetDesign must already be set here; setDataSetDesign assigns it before calling this
         // method.
         updateValuesFromQuery(dataSetDesign.getQueryText());
      }
   }
   private void updateValuesFromQuery(String query)
   {
      log.debug("updateValuesFromQuery(): " + query);
      // Discards the previous path and parses the query into a fresh one. currentNode becomes the
      // target node of the last parsed step, or the root node for an empty query.
      stepStack = new Path(query);
      
      if (stepStack.getTop() != null)
      {
         currentNode = stepStack.getTop().getLink().getToNode();
      }
      else
      {
         currentNode = Metamodel.getInstance().getRootNode();
      }

      refreshAvailableSteps();
      refreshStepStackList();
   }

   /**
    * Pushes the first selected link as a step, moves currentNode to that link's target, and adds a
    * matching parameter definition. The definition's position is the new path size, so the third
    * pushed step gets position 3 and its link label as name.
    */
   private void pushStep()
   {
      TableItem[] items = nextStepList.getSelection();

      if ((items != null) && (items.length >= 1))
      {
         Link link = (Link) items[0].getData();

         currentNode = link.getToNode();

         Step newStep = new Step(link);

         stepStack.push(newStep);
         refreshAvailableSteps();
         
         // The design may not have a parameter container yet; one is created and attached before
         // the first definition is added.
         DataSetParameters dsParams = dataSetDesign.getParameters();
         if ( dsParams == null)
         {
            dsParams = DesignFactory.eINSTANCE.createDataSetParameters();
            dataSetDesign.setParameters(dsParams);
         }
         
         EList parameterDefns = dsParams.getParameterDefinitions();

         ParameterDefinition paramDef = DesignFactory.eINSTANCE.createParameterDefinition();
         DataElementAttributes paramDefAttributes = DesignFactory.eINSTANCE.createDataElementAttributes();
         paramDefAttributes.setPosition(stepStack.getSize());
         paramDefAttributes.setName(newStep.getLink().getLabel());
         paramDefAttributes.setNativeDataTypeCode(0);
         paramDefAttributes.setNullability(ElementNullability.NULLABLE_LITERAL);
         paramDef.setAttributes(paramDefAttributes);
         paramDef.setInOutMode(ParameterMode.IN_LITERAL);
         paramDef.setDefaultScalarValue(".*");
         
         parameterDefns.add(paramDef);

         refreshStepStackList();
      }
      
      // Runs even when nothing was selected, so a push with an empty selection still marks the
      // page complete.
      this.setMessage(DEFAULT_MESSAGE);
      this.setPageComplete(true);
   }

   /**
    * With an empty path this method only logs and returns, leaving both the design and the tables
    * untouched.
    */
   private void popStep()
   {
      if (stepStack.getTop() == null)
      {
         log.debug("Unexpected invocation.");

         return;
      }

      // The source node must be read from the top step before pop removes that step.
      currentNode = stepStack.getTop().getLink().getFromNode();
      stepStack.pop();
      
      // Removes the last parameter definition to mirror the removed step; a path of 3 steps with 3
      // definitions becomes 2 and 2. The design's parameters are expected to exist, as pushStep
      // creates them.
      DataSetParameters dsParams = dataSetDesign.getParameters();
      EList parameterDefs = dsParams.getParameterDefinitions();
      parameterDefs.remove(parameterDefs.size() - 1);

      refreshAvailableSteps();
      refreshStepStackList();
   }

   /**
    * Empties the path, returns to the root node and removes every parameter definition, so the
    * definition count matches the empty path.
    */
   private void clearSteps()
   {
      stepStack.clear();
      currentNode = Metamodel.getInstance().getRootNode();

      DataSetParameters dsParams = dataSetDesign.getParameters();
      EList parameterDefs = dsParams.getParameterDefinitions();
      parameterDefs.clear();
      
      refreshAvailableSteps();
      refreshStepStackList();
   }

   /**
    * savePage always sets the page complete, so after it runs the answer is true.
    */
   public boolean canLeave()
   {
      savePage();
      
      return ( isPageComplete() );
   }

   /** Persists the modified data set definition.
    */
   private boolean savePage()
   {
      log.debug("Query: " + getQuery());
      
      /*
       * always replace the cached result set metadata with metadata
       * derived from the current path
       */
      forceDataSetColumnsReorg();

      // The null check covers only the query text; the column rebuild above already used the
      // design.
      if (dataSetDesign != null)
      {
         // The query text is the path string, which updateValuesFromQuery later parses back into a
         // Path.
         dataSetDesign.setQueryText(getQuery());
      }
      
      this.setPageComplete(true);
      
      return true;
   }

   /**
    * Cancelling is never refused, and it does not revert changes already written into the design.
    */
   public boolean performCancel()
   {
      return true;
   }
   
   /** Saves the page and returns the updated data set design. */
   protected DataSetDesign collectDataSetDesign(DataSetDesign design)
   {
      // The passed design is not used; the method returns the design this page has been editing
      // since setDataSetDesign.
      savePage();
      return dataSetDesign;
   }

   /** Creates all SWT-Components that are required for the display of
    * the main-Page of the wizard.
    *
    * @param parent
    *          The parent-Composite of this wizard.
    */
   public void createPageCustomControl(Composite parent)
   {
      FormData formData;
      Composite control = new Composite(parent, SWT.NONE);
      FormLayout formLayout = new FormLayout();
      formLayout.spacing = 5;
      formLayout.marginWidth = 9;
      formLayout.marginHeight = 9;
      
      control.setLayout(formLayout);

      nextStepList = new Table(control, SWT.BORDER);
      formData = new FormData();
      // Top and left attach to the parent with no offset; the right edge sits at 47% of the width,
      // which leaves room for the buttons and the path table.
      formData.top = new FormAttachment(parent);
      formData.left = new FormAttachment(parent);
      formData.right = new FormAttachment(47, 0);
      formData.height = 150;
      formData.width = 150;
      nextStepList.setLayoutData(formData);

      // A double click pushes the selected link, the same as the > button.
      nextStepList.addMouseListener(
         new MouseAdapter()
         {
            public void mouseDoubleClick(MouseEvent e)
            {
               pushStep();
            }
         });
      
      // The buttons are stacked vertically just right of the link table and top-aligned with it.
      Composite buttonComposite = new Composite(control, SWT.NONE);
      formData = new FormData();
      formData.left = new FormAttachment(nextStepList, 5);
      formData.top = new FormAttachment(nextStepList, 0, SWT.TOP);
      buttonComposite.setLayoutData(formData);
      
      FillLayout buttonLayout = new FillLayout(SWT.VERTICAL);
      buttonLayout.spacing = 5;
      buttonComposite.setLayout(buttonLayout);
      
      pushSelectedButton = new Button(buttonComposite, SWT.NONE);
      pushSelectedButton.setText(">");
      pushSelectedButton.setToolTipText("Push Selected");
      pushSelectedButton.addSelectionListener(
         new SelectionAdapter()
         {
            public void widgetSelected(SelectionEvent e)
            {
               pushStep();
            }
         });

      popTopButton = new Button(buttonComposite, SWT.NONE);
      popTopButton.setText("<");
      popTopButton.setToolTipText("Pop Top");
      popTopButton.addSelectionListener(
         new SelectionAdapter()
         {
            public void widgetSelected(SelectionEvent e)
            {
               popStep();
            }
         });

      clearPathButton = new Button(buttonComposite, SWT.NONE);
      clearPathButton.setText("<<");
      clearPathButton.setToolTipText("Clear All");
      clearPathButton.addSelectionListener(
         new SelectionAdapter()
         {
            public void widgetSelected(SelectionEvent e)
            {
               clearSteps();
            }
         });

      stepStackList = new Table(control, SWT.BORDER);
      formData = new FormData();
      formData.left = new FormAttachment(buttonComposite, 5);
      formData.top = new FormAttachment(parent);
      formData.right = new FormAttachment(100, 0);
      // The bottom edge is aligned with the link table so both lists have the same height.
      formData.bottom = new FormAttachment(nextStepList, 0, SWT.BOTTOM);
      stepStackList.setLayoutData(formData);
      
      // Hands the selected step's target-node attributes and the step's own filter list to the
      // filter editor.
      stepStackList.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            if ((stepStackList.getSelection() != null) &&
                (stepStackList.getSelection().length != 0))
            {
               selectedStep = (Step) stepStackList.getSelection()[0].getData();

               attributeFilterComposite.setModel(
                  selectedStep.getLink().getToNode().getAttributes(), 
                  selectedStep.getAttributeFilters());
            }
         }
      });
      
      // The filter editor spans from the link table's left edge to the right border, below both
      // tables.
      attributeFilterComposite = new AttributeFilterComposite();
      Control filterWindow = attributeFilterComposite.createContents(control);

      formData = new FormData();
      formData.left = new FormAttachment(nextStepList, 0, SWT.LEFT);
      formData.top = new FormAttachment(nextStepList, 5, SWT.BOTTOM);
      formData.right = new FormAttachment(100, 0);
      formData.bottom = new FormAttachment(100, 0);
      formData.height = 150;
      filterWindow.setLayoutData(formData);
      
      // The design must be loaded only after every widget exists, because the refresh methods fill
      // the tables and enable the buttons created above.
      setDataSetDesign(this.getInitializationDesign());
      updateViewList();
      
      setControl(control);
   }
}
