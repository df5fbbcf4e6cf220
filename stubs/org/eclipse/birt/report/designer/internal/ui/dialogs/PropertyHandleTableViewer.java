/*
 * Stand-in for the BIRT report designer's editable property table, which no registry serves: a
 * table viewer over a list, with buttons and a context menu that act on that list.
 */
package org.eclipse.birt.report.designer.internal.ui.dialogs;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;

/**
 * A table viewer whose input must be a List: Up, Down, Remove, the Remove menu item and the Delete
 * key all go through move, and Remove All clears the list; widgets that the constructor flags
 * leave out stay null.
 */
public class PropertyHandleTableViewer
{
   private Composite mainControl;
   private TableViewer viewer;
   private Button upButton;
   private Button downButton;
   private Button removeButton;
   private MenuItem removeMenuItem;
   private MenuItem removeAllMenuItem;

   public PropertyHandleTableViewer(Composite parent, boolean showMenus, boolean showButtons,
         boolean enableKeyStrokes)
   {
      mainControl = new Composite(parent, SWT.NONE);
      mainControl.setLayout(new GridLayout(2, false));

      viewer = new TableViewer(mainControl, SWT.FULL_SELECTION | SWT.BORDER);
      Table table = viewer.getTable();
      table.setHeaderVisible(true);
      table.setLinesVisible(true);
      table.setLayoutData(new GridData(GridData.FILL_BOTH));

      if (showButtons)
      {
         Composite buttons = new Composite(mainControl, SWT.NONE);
         buttons.setLayout(new GridLayout());
         buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
         upButton = createButton(buttons, "Up", -1); //$NON-NLS-1$
         downButton = createButton(buttons, "Down", 1); //$NON-NLS-1$
         removeButton = createButton(buttons, "Remove", 0); //$NON-NLS-1$
      }
      if (showMenus)
      {
         Menu menu = new Menu(table);
         removeMenuItem = new MenuItem(menu, SWT.PUSH);
         removeMenuItem.setText("Remove"); //$NON-NLS-1$
         removeMenuItem.addSelectionListener(new SelectionAdapter()
         {
            public void widgetSelected(SelectionEvent e)
            {
               move(0);
            }
         });
         removeAllMenuItem = new MenuItem(menu, SWT.PUSH);
         removeAllMenuItem.setText("Remove All"); //$NON-NLS-1$
         removeAllMenuItem.addSelectionListener(new SelectionAdapter()
         {
            public void widgetSelected(SelectionEvent e)
            {
               getInput().clear();
               viewer.refresh();
            }
         });
         table.setMenu(menu);
      }
      if (enableKeyStrokes)
      {
         table.addKeyListener(new KeyAdapter()
         {
            public void keyReleased(KeyEvent e)
            {
               if (e.keyCode == SWT.DEL)
               {
                  move(0);
               }
            }
         });
      }
   }

   private Button createButton(Composite parent, String text, final int offset)
   {
      Button button = new Button(parent, SWT.PUSH);
      button.setText(text);
      button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      button.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            move(offset);
         }
      });
      return button;
   }

   private List getInput()
   {
      return viewer.getInput() == null ? Collections.EMPTY_LIST : (List) viewer.getInput();
   }

   /**
    * Moves the selected element of the input list by that offset, or removes it for offset 0;
    * an element that the list does not hold stays where it is.
    */
   private void move(int offset)
   {
      Object element = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
      List input = getInput();
      int index = input.indexOf(element);
      // With three elements and the last selected, Down gives 2 + 1 = 3, which is out of range, so
      // nothing changes.
      if (index < 0 || index + offset < 0 || index + offset >= input.size())
      {
         return;
      }
      input.remove(index);
      if (offset != 0)
      {
         input.add(index + offset, element);
      }
      viewer.refresh();
   }

   public TableViewer getViewer()
   {
      return viewer;
   }

   public Control getControl()
   {
      return mainControl;
   }

   public Button getUpButton()
   {
      return upButton;
   }

   public Button getDownButton()
   {
      return downButton;
   }

   public Button getRemoveButton()
   {
      return removeButton;
   }

   public MenuItem getRemoveMenuItem()
   {
      return removeMenuItem;
   }

   public MenuItem getRemoveAllMenuItem()
   {
      return removeAllMenuItem;
   }
}
