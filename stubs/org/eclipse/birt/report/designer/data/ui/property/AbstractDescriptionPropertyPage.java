/*
 * Stand-in for the BIRT report designer's base of data set property pages, which no registry
 * serves.
 */
package org.eclipse.birt.report.designer.data.ui.property;

import org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPage;
import org.eclipse.birt.report.designer.ui.dialogs.properties.IPropertyPageContainer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Page control comes only from createContents; getPageDescription goes unread, and canLeave,
 * performOk and performCancel always return true.
 */
public abstract class AbstractDescriptionPropertyPage implements IPropertyPage
{
   private IPropertyPageContainer container;

   public abstract Control createContents(Composite parent);

   public abstract String getPageDescription();

   public Control createPageControl(Composite parent)
   {
      return createContents(parent);
   }

   public void setContainer(IPropertyPageContainer parentContainer)
   {
      container = parentContainer;
   }

   public IPropertyPageContainer getContainer()
   {
      return container;
   }

   public boolean canLeave()
   {
      return true;
   }

   public boolean performOk()
   {
      return true;
   }

   public boolean performCancel()
   {
      return true;
   }
}
