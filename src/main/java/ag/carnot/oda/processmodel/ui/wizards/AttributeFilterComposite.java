/*
 * Edits a list of attribute filters in a BIRT property table with selector, attribute, operator
 * and value columns. createContents must run first: it builds the viewer and the editors that
 * setModel and setPageProperties use. setModel supplies the attribute ids and labels and the
 * filter list, which the table then edits in place. The content provider appends one blank
 * placeholder filter after the real ones, and choosing an attribute for it moves it into the list,
 * so a fresh placeholder appears on the next refresh. The same class is the label provider, and
 * the key, button and selection listeners call setPageProperties, which enables the remove and
 * move controls only while the list has entries.
 */
package ag.carnot.oda.processmodel.ui.wizards;

import ag.carnot.oda.processmodel.ui.i18n.Messages;
import ag.carnot.reporting.LogUtils;
import ag.carnot.reporting.Logger;
import ag.carnot.reporting.metamodel.Attribute;
import ag.carnot.reporting.metamodel.AttributeFilter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.designer.data.ui.property.AbstractDescriptionPropertyPage;
import org.eclipse.birt.report.designer.internal.ui.dialogs.PropertyHandleTableViewer;
import org.eclipse.birt.report.designer.internal.ui.util.ExceptionHandler;
import org.eclipse.birt.report.designer.internal.ui.util.Utility;
import org.eclipse.birt.report.designer.ui.ReportPlatformUIImages;
import org.eclipse.birt.report.designer.ui.views.attributes.providers.ChoiceSetFactory;
import org.eclipse.birt.report.model.api.metadata.IChoice;
import org.eclipse.birt.report.model.api.metadata.IChoiceSet;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class AttributeFilterComposite extends AbstractDescriptionPropertyPage
		implements ITableLabelProvider{
	private static Logger log = LogUtils.getLogger(AttributeFilterComposite.class);


	/**
	 * Image drawn in column 0 of every row.
	 */
	private final static Image selectorImage;

	private transient PropertyHandleTableViewer viewer = null;
	private transient String[] attributeDisplayNames = null;
	/**
	 * Attribute ids, parallel to attributeDisplayNames: the combo editor works by index, so entry
	 * n of one array belongs to entry n of the other.
	 */
	private transient String[] attributeNames = null;
	/**
	 * The caller's list, changed directly when the placeholder is added; while it is null the
	 * table shows no rows, not even the placeholder.
	 */
	private transient List attributeFilters = null;
	/**
	 * Placeholder row for a filter not yet added; getElements creates it and clearNewFilter drops
	 * it.
	 */
	private transient AttributeFilter newFilter = null;
	/**
	 * Set by modify after an edit to a filter row and cleared together with the placeholder.
	 */
	private transient boolean isOperatorSet = false;
	/**
	 * Kept so setPageProperties can load new items, because the editor is first built with the
	 * empty arrays from createContents.
	 */
	private transient ComboBoxCellEditor attributeNameEditor;

	private static String[] operators;
	private static String[] operatorDisplayNames;
    /**
     * Fills operators and operatorDisplayNames as parallel arrays from the FilterCondition
     * operator choices; a filter stores the internal name, while the combo edits by index into
     * these arrays.
     */
    static
    {
       IChoiceSet chset =  ChoiceSetFactory.getStructChoiceSet("FilterCondition", "operator");
       IChoice[] chs = chset.getChoices();
       operators = new String[chs.length];
       operatorDisplayNames = new String[chs.length];
       for(int i=0;i<chs.length;i++)
       {
          operators[i] = chs[i].getName();
          operatorDisplayNames[i] = chs[i].getDisplayName(); 
       }
    }

	
	static
	{
		selectorImage = ReportPlatformUIImages.getImage( "TableRowSelector" ); //$NON-NLS-1$
	};

	public Control createContents( Composite parent )
	{
		log.debug("Create contents");

		// Empty arrays let the attribute editor be built before setModel supplies the real
		// attributes.
		attributeDisplayNames = new String[0];
		attributeNames = new String[0];
				 
		viewer = new PropertyHandleTableViewer(parent,true,true,true);

		// Selector Column
        TableColumn column = new TableColumn(viewer.getViewer().getTable(),SWT.LEFT);
        // Narrow fixed column that only holds the selector image; it maps to the column property
        // "" and has no editor.
        column.setText(" ");
        column.setResizable(false);
        column.setWidth(19);
        
		column = new TableColumn(viewer.getViewer().getTable(),SWT.LEFT);
		column.setText(Messages.getString("attributefilter.editor.title.id"));
		column.setWidth(100);

		column = new TableColumn(viewer.getViewer().getTable(),SWT.LEFT);
		column.setText(Messages.getString("attributefilter.editor.title.operator"));
		column.setWidth(100);
        
		column = new TableColumn(viewer.getViewer().getTable(),SWT.LEFT);
		column.setText(Messages.getString("attributefilter.editor.title.value"));
		column.setWidth(100);

		for(int i=0;i<operators.length;i++)
		{
          log.debug("Operator " + i + ": " + operators[i]);
		}

		// getElements ignores its input and reads attributeFilters directly, adding the
		// placeholder as the last row.
		viewer.getViewer().setContentProvider(new IStructuredContentProvider()  {
			public Object[] getElements( Object inputElement )
			{
				log.debug("getElements()");

				ArrayList filterList = new ArrayList(10);
				if( attributeFilters != null )
				{
					Iterator iter = attributeFilters.iterator();
					while( iter.hasNext() )
					{
						filterList.add(iter.next());
					}
					// The placeholder is reused across refreshes, so it keeps the identity that
					// canModify and getColumnText compare with ==.
					if( newFilter == null )
					{
						newFilter = new AttributeFilter();
					}
					filterList.add(newFilter);
				}

				return filterList.toArray();
			}

			public void dispose()
			{
			}

			public void inputChanged( Viewer viewer,
					Object oldInput,
					Object newInput )
			{
			}
		});

		viewer.getViewer().setLabelProvider(this);

		setupEditors();
		addListeners();

		return viewer.getControl();
	}

	private void setupEditors()
	{
		// Slot 0 stays null, so the selector column cannot be edited; slots 1 to 3 match the
		// column properties set below.
		CellEditor[] editors = new CellEditor[4];
		editors[1] = attributeNameEditor = new ComboBoxCellEditor(viewer.getViewer().getTable(),
				attributeDisplayNames,
				SWT.READ_ONLY);
		editors[2] = new ComboBoxCellEditor(viewer.getViewer().getTable(),
				operatorDisplayNames,
				SWT.READ_ONLY);
		editors[3] = new TextCellEditor(viewer.getViewer().getTable());

		viewer.getViewer().setCellEditors(editors);
		// These names reach the cell modifier and Utility.getProperty/setProperty, so they must
		// match the filter's property names.
		viewer.getViewer().setColumnProperties(new String[] {"", "id", "operator", "value" });
		viewer.getViewer().setCellModifier( new ICellModifier()
		{
			// On the placeholder row only the id cell is editable; on other rows the value cell is
			// locked when the operator takes no operand, e.g. "is-null".
			public boolean canModify( Object element, String property )
			{
				log.debug("canModify(" + element + ", " + property + ")");

				String operator= "";
				try
				{
					operator = (String) Utility.getProperty(element, "operator");
				}
				catch ( Exception ex )
				{
				   ExceptionHandler.handle(ex);
				}

				// A filter without an operator is treated as "", which leaves its value cell
				// editable.
				if(operator == null)
				{
					operator = "";
				}
				if(element == newFilter)
				{
					if( ! property.equals("id"))
					{
						return false;
					}
				}
				if( property.equals("value") )
				{
					if(operator.equals("is-null")
							|| operator.equals("is-not-null")
							|| operator.equals("is-true")
							|| operator.equals("is-false"))
					{
						return false;
					}
				}

				return true;
			}

			// The combo editors expect an index, so id and operator are turned into their array
			// position; an id that is not in attributeNames gives -1.
			public Object getValue( Object element, String property )
			{
				log.debug("getValue(" + element + ", "
							+ property + ")");

				Object value = null;
				try
				{
					value = Utility.getProperty( element, property );
				}
				catch ( Exception e )
				{
				   ExceptionHandler.handle(e);
				}

				if(  "id".equals( property ) )
				{
					// E.g. when attributeNames[2] is "priority", an id of "priority" yields 2.
					value = new Integer(getAttributeIndex((String)value));
				}
				if(  "operator".equals( property ) )
				{
					value = new Integer(getOperatorIndex((String)value));
				}
				if( value == null )
				{
					value = "";
				}
				return value;
			}

			public void modify( Object element, String property, Object value )
			{
				log.debug("modify(" + element + ", " + property + ", " + value + ")");
				// Enter here when a filter is modified
				Object actualElement = ((TableItem) element ).getData();

				if(value != null)
				{
					try
					{
						if(  "operator".equals( property ) )
						{
						   Integer index = (Integer)value;
						   // An index out of range, e.g. -1 when nothing was chosen, stores an
						   // empty operator.
						   if(index.intValue() > -1 && index.intValue() < operators.length)
						   {
						      value = operators[index.intValue()];
    							if(value.equals("is-null")
    								|| value.equals("is-not-null") 
    								|| value.equals("is-true")
    								|| value.equals("is-false"))
    							{
    								// Operators without an operand clear the existing value, so no
    								// old value is left in the hidden operand.
    								Utility.setProperty(actualElement, "value", "");
    								viewer.getViewer().refresh();								
    							}
						   }
						   else
						      value = "";
							
						}
						else if(  "id".equals( property ) )
						{
						   int index = ((Integer)value).intValue();
						   // An index outside the attribute list, such as -1 when nothing was
						   // picked, keeps the filter's current id.
						   if(index > -1 && index < attributeNames.length)
						   {
						      value = attributeNames[index];
						   }
						   else
						      value = Utility.getProperty(actualElement, property);
						}
                        // For the value column the typed text is stored as entered.
                        Utility.setProperty(actualElement, property, value);
					}
					catch ( InvocationTargetException e )
					{
						// An InvocationTargetException from the setter is reported as an
						// unsupported-operator message followed by the value.
						Exception e1 = new Exception(Messages.getString("DataSetFiltersPage.exception.msg.operator.notSupport")
								+ value);
						log.debug(e1);
						ExceptionHandler.handle(e1);
					}
					catch ( Exception ex )
					{
						log.debug(ex);
						ExceptionHandler.handle(ex);
					}
					// Redraws just this row, so the new label appears at once.
					viewer.getViewer().update( ((TableItem) element ).getData(), null );

					// After setting the operator, we need to refresh the
					// table so the user doesn't see a 'blank' entry in
					// the last line of the table
					if(actualElement instanceof AttributeFilter)
					{
						isOperatorSet = true;
						// Once the placeholder has a non-blank id, it becomes a filter of the step and
						// the next refresh adds a fresh blank placeholder row.
						if( newFilter.getId() != null &&
							newFilter.getId().trim().length() > 0 )
						{
							try
							{
								attributeFilters.add(newFilter);
								clearNewFilter();
								viewer.getViewer().refresh();
							}
							catch ( Exception e )
							{
								log.debug(e);
								ExceptionHandler.handle(e);
							}
						}
					}
				}
			}
		} );
	}

	private void addListeners() {
		viewer.getViewer().getTable().addKeyListener( new KeyListener() {
			public void keyPressed( KeyEvent e )
			{

			}

			public void keyReleased( KeyEvent e )
			{
				// removeSelectedItem acts only when the placeholder row is selected.
				if( e.keyCode == SWT.DEL )
				{
					removeSelectedItem();
				}

				// Runs after every key release, so the button states follow the list after any
				// keyboard action.
				setPageProperties();
			}
		} );

		viewer.getRemoveButton().addSelectionListener( new SelectionListener()
		{
			public void widgetSelected( SelectionEvent e )
			{
				removeSelectedItem();
				setPageProperties();
			}

			public void widgetDefaultSelected( SelectionEvent e )
			{

			}
		} );

		viewer.getRemoveMenuItem().addSelectionListener( new SelectionListener()
		{
			public void widgetSelected( SelectionEvent e )
			{
				removeSelectedItem();
				setPageProperties();
			}

			public void widgetDefaultSelected( SelectionEvent e )
			{

			}

		} );
		viewer.getRemoveAllMenuItem( )
				.addSelectionListener( new SelectionListener( ) {

					public void widgetDefaultSelected( SelectionEvent e )
					{
						// Default selection is forwarded, so both kinds of selection take the same
						// path.
						widgetSelected( e );
					}

					public void widgetSelected( SelectionEvent e )
					{
						removeAllItem( );
						setPageProperties( );
					}
				} );
		// Selection changes also re-run setPageProperties to update the buttons.
		viewer.getViewer().addSelectionChangedListener( new ViewerSelectionListener() );
	}

	private int getAttributeIndex(String id)
	{
		// Linear search; a null or unknown id finds no match and returns -1.
		for(int n=0;n<attributeNames.length;n++)
		{
			if(attributeNames[n].equals(id))
			{
				return n;
			}
		}

		return -1;
	}

	private int getOperatorIndex(String operator)
	{
		// Same search over the internal operator names, returning -1 when the name is absent.
		for(int n=0;n<operators.length;n++)
		{
			if(operators[n].equals(operator))
			{
				return n;
			}
		}
		return -1;
	}

	public void pageActivated()
	{
		getContainer( ).setMessage( Messages.getString( "dataset.editor.filters" ),
						IMessageProvider.NONE );
		setPageProperties();
	}

	/**
	 * Needs createContents to have run, since it uses viewer and, through setPageProperties,
	 * attributeNameEditor; every entry of attributes must be an Attribute.
	 */
	public void setModel(java.util.List attributes, java.util.List attributeFilters )
	{
		attributeDisplayNames = new String[attributes.size()];
		attributeNames = new String[attributes.size()];

		for(int n=0;n<attributes.size();n++)
		{
			attributeNames[n] = ((Attribute)attributes.get(n)).getID();
			attributeDisplayNames[n] = ((Attribute)attributes.get(n)).getLabel();
			log.debug("n = " + attributeNames[n] + " " + attributeDisplayNames[n]);
		}



		// Kept by reference, so filters promoted from the placeholder are appended to the caller's
		// list.
		this.attributeFilters = attributeFilters;
		viewer.getViewer().setInput(attributeFilters);
		setPageProperties();
	}

	private void setPageProperties()
	{
		boolean filterConditionExists = false;
		filterConditionExists = this.attributeFilters != null
				&& this.attributeFilters.size( ) > 0;

		viewer.getDownButton().setEnabled(filterConditionExists);
		viewer.getUpButton().setEnabled(filterConditionExists);
		viewer.getRemoveButton().setEnabled(filterConditionExists);
		viewer.getRemoveMenuItem().setEnabled(filterConditionExists);
		viewer.getRemoveAllMenuItem( )
		.setEnabled( filterConditionExists );
		// Reloads the attribute combo with the labels from the latest setModel.
		if(attributeDisplayNames != null)
		   attributeNameEditor.setItems(attributeDisplayNames);
	}

	public Image getColumnImage( Object element, int columnIndex )
	{
		if ( columnIndex == 0 )
		{
			// Only column 0 gets an image; every other column returns null.
			return selectorImage;
		}
		return null;
	}

	/**
	 * The placeholder row shows only a prompt in the attribute column; other rows show the raw id,
	 * the operator's display name and the value.
	 */
	public String getColumnText( Object element, int columnIndex )
	{
		
		log.debug("getColumnText(" + element + ", " + columnIndex + ")");
		
		String value = null;

		try
		{
			if ( element != newFilter )
			{
				switch ( columnIndex )
				{
					case 0 :
						break;
					case 1 :
						value = (String) Utility.getProperty( element, "id" );
						break;
					case 2 :
						// We are a little tricky here.  Since we'll have
						// a "blank" entry for filter attributes at the end
						// of our list (which cannot have an operator), we
						// don't want the "prompt" text for the operator to
						// appear by just setting the value.  Only "newFilter"
						// will be blank, so we'll show an empty operator only
						// if that is the case.  Also, we need to worry of cases
						// where the item selected has an empty operator anyway
						if(element != newFilter || isOperatorSet)
						{
							int index = getOperatorIndex((String) Utility.getProperty(element, "operator"));
							if(index>-1)
							{
								// E.g. an operator found at index 4 shows operatorDisplayNames[4].
								value = operatorDisplayNames[index];
							}	
							else
							{
								// Don't change the name if we couldn't find it in our list
								value = (String) Utility.getProperty(element, "operator");
							}
						}
						break;
					case 3 :
						value = (String) Utility.getProperty( element, "value" );
						break;
				}
			}
			else
			{
				if(columnIndex == 1)
				{
					// Prompt for the new filter attribute
					value = Messages.getString("attributefilters.prompt.new");
				}
			}
		}
		catch (Exception ex)
		{
			log.error(ex);
			ExceptionHandler.handle(ex);
		}

		if ( value == null )
		{
			// A null cell shows a single space, including columns that throw while being read.
			value = ( " " );
		}

		return value;
	}

	public void addListener( ILabelProviderListener listener )
	{
	}

	public void dispose()
	{
	}

	public boolean isLabelProperty( Object element, String property )
	{
		// Returning false means no property change asks for a relabel; rows are redrawn through
		// update and refresh instead.
		return false;
	}

   public void removeListener( ILabelProviderListener listener )
	{
	}

	public String getPageDescription()
	{
		return Messages.getString ("DataSetFiltersPage.description");
	}
   
   private void clearNewFilter()
   {
     // The next getElements call creates a fresh blank placeholder.
     newFilter = null;
     isOperatorSet = false;
   }  
  	
	private void removeSelectedItem()
	{
		// The placeholder is always the last row, at the index equal to the filter count; e.g.
		// with 3 filters, selecting row 3 clears it.
		int index = viewer.getViewer( ).getTable( ).getSelectionIndex( );

		int count = attributeFilters == null ? 0 : attributeFilters.size( );
		// If the newly added item is selected
		if ( index == count )
		{
			// Make sure the newly added item is cleared
			clearNewFilter();
			viewer.getViewer().refresh();
		}
	}
	private void removeAllItem()
	{
		// Clear the newly added item
		clearNewFilter();
		viewer.getViewer().refresh();
	}
	
	public boolean performCancel( )
	{
	    return super.performCancel( );
	}
	
	public boolean performOk( )
	{
	    return super.performOk( );
	}
	
	/**
	 * Re-evaluates the button states whenever the table selection changes.
	 */
	private class ViewerSelectionListener implements ISelectionChangedListener {

		public void selectionChanged(SelectionChangedEvent event) {
		   setPageProperties();
		}
		
	}

	@Override
	public String getToolTip()
	{
		return Messages.getString ("DataSetFiltersPage.Filter.Tooltip");
	}
}
