/*
 * Wraps the java.util.logging logger named by the class's full name; every call makes a new
 * wrapper.
 */
package ag.carnot.reporting;

/**
 * Hands out the loggers of the reporting classes.
 */
public class LogUtils
{
   private LogUtils()
   {
   }

   public static Logger getLogger(Class clazz)
   {
      return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
   }
}
