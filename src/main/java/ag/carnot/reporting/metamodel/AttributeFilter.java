/*
 * A plain mutable holder that Path writes into its string form and fills again when it reads that
 * form back. All three fields start null. Path writes a null field as an empty field, so it reads
 * back as "".
 */
package ag.carnot.reporting.metamodel;

/**
 * A filter of a step on one attribute of the node the step leads to: the attribute's id, the
 * operator's name and the operand.
 */
public class AttributeFilter
{
   private String id;
   private String operator;
   private String value;

   public String getId()
   {
      return id;
   }

   public void setId(String id)
   {
      this.id = id;
   }

   public String getOperator()
   {
      return operator;
   }

   public void setOperator(String operator)
   {
      this.operator = operator;
   }

   public String getValue()
   {
      return value;
   }

   public void setValue(String value)
   {
      this.value = value;
   }
}
