/*
 * Sends debug to FINE and error to SEVERE on the wrapped java.util.logging logger.
 */
package ag.carnot.reporting;

import java.util.logging.Level;

/**
 * A logger over java.util.logging; a Throwable given as the message is logged with its stack
 * trace.
 */
public class Logger
{
   private java.util.logging.Logger logger;

   Logger(java.util.logging.Logger logger)
   {
      this.logger = logger;
   }

   public void debug(Object message)
   {
      log(Level.FINE, message);
   }

   public void error(Object message)
   {
      log(Level.SEVERE, message);
   }

   private void log(Level level, Object message)
   {
      // A Throwable is logged as the record's thrown value, with its own message as the text.
      // Anything else, null included, goes through String.valueOf, so null is logged as "null".
      if (message instanceof Throwable)
      {
         logger.log(level, ((Throwable) message).getMessage(), (Throwable) message);
      }
      else
      {
         logger.log(level, String.valueOf(message));
      }
   }
}
