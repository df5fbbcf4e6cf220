/*
 * Splitting with limit -1 keeps empty tokens: ";/models/order.xml" gives "" as token 0 and the
 * path as token 1. A null value counts as having no tokens at all.
 */
package ag.carnot.reporting.utils;

/**
 * Splits a stored value such as "JNDI path;model path" into its ';'-separated tokens.
 */
public class Tokenizer
{
   private String[] tokens;

   public Tokenizer(String value)
   {
      tokens = value == null ? new String[0] : value.split(";", -1); //$NON-NLS-1$
   }

   /**
    * Returns the token at that index, or "" when there is no such token.
    */
   public String getToken(int index)
   {
      // Only the upper bound is checked; a negative index reaches the array.
      return index < tokens.length ? tokens[index] : ""; //$NON-NLS-1$
   }
}
