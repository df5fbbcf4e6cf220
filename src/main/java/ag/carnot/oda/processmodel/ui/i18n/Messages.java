/*
 * Looks up UI texts by key in the package's "messages" resource bundle, which is loaded once when
 * the class is initialised.
 */
package ag.carnot.oda.processmodel.ui.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Helper class to get the i18n messages for the UI
 */
public class Messages
{
	private static final String BUNDLE_NAME = "ag.carnot.oda.processmodel.ui.i18n.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static ResourceBundle getResourceBundle()
    {
        return RESOURCE_BUNDLE;
    }
	
	public static String getString(String key)
	{
	   String message = null;
	   
	   try
	   {
	      message = RESOURCE_BUNDLE.getString(key);
	   }
	   catch (MissingResourceException e)
	   {
	      // A missing key yields the key wrapped in exclamation marks, e.g. "foo" gives "!foo!",
	      // so the UI shows the key instead of failing.
	      return '!' + key + '!';
	   }
		
		return message;
	}

	/**
	 * The looked-up text, or the "!key!" fallback, is used as a MessageFormat pattern for the
	 * given arguments.
	 */
	public static String getFormattedString(String key, Object[] arguments)
    {
        return MessageFormat.format(getString(key), arguments);
    }
}
