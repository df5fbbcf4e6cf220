/*
 * Pairs a fixed link with a mutable filter list. getPathString writes the filters in list order,
 * so that order is kept in the query text.
 */
package ag.carnot.reporting.metamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a path: the link followed, with the attribute filters of the step.
 */
public class Step
{
   private Link link;
   private List attributeFilters = new ArrayList();

   public Step(Link link)
   {
      this.link = link;
   }

   public Link getLink()
   {
      return link;
   }

   /**
    * The step's own List of AttributeFilter, edited in place.
    */
   public List getAttributeFilters()
   {
      return attributeFilters;
   }
}
