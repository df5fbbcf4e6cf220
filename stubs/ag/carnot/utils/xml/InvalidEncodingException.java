/*
 * Stand-in for the exception of the reporting plug-in's licence check, which no registry serves.
 */
package ag.carnot.utils.xml;

public class InvalidEncodingException extends Exception
{
   public InvalidEncodingException(String message)
   {
      super(message);
   }
}
