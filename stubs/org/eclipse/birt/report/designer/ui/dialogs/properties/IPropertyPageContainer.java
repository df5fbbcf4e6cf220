/*
 * Stand-in for the BIRT report designer's property dialog type, which no registry serves: it
 * hosts an IPropertyPage and gives it the element that it edits.
 */
package org.eclipse.birt.report.designer.ui.dialogs.properties;

public interface IPropertyPageContainer
{
   Object getModel();

   void setMessage(String message, int type);
}
