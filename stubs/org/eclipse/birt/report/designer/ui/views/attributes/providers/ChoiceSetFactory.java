/*
 * Stand-in for the BIRT report designer's choice lists, which no registry serves; it hands on to
 * the metadata dictionary of the served BIRT model.
 */
package org.eclipse.birt.report.designer.ui.views.attributes.providers;

import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.metadata.IChoiceSet;

public class ChoiceSetFactory
{
   /**
    * The allowed choices of that member of that structure.
    */
   public static IChoiceSet getStructChoiceSet(String structName, String memberName)
   {
      return new DesignEngine(new DesignConfig()).getMetaData().getStructure(structName)
            .getMember(memberName).getAllowedChoices();
   }
}
