/*
 * Holds one label; the result set takes getID as the column name and getLabel as its display name,
 * so "Condition" becomes column "condition".
 */
package ag.carnot.reporting.metamodel;

/**
 * An attribute of a node; its ID is the label in lower case.
 */
public class Attribute
{
   private String label;

   Attribute(String label)
   {
      this.label = label;
   }

   public String getID()
   {
      return label.toLowerCase();
   }

   public String getLabel()
   {
      return label;
   }
}
