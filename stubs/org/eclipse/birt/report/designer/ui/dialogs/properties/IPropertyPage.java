/*
 * Stand-in for the BIRT report designer's property page type, which no registry serves.
 */
package org.eclipse.birt.report.designer.ui.dialogs.properties;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IPropertyPage
{
   Control createPageControl(Composite parent);

   void setContainer(IPropertyPageContainer parentContainer);

   boolean canLeave();

   boolean performOk();

   boolean performCancel();

   void pageActivated();

   String getToolTip();
}
