/*
 * Static string keys for the ODA connection properties, plus the default charset name "UTF-8".
 */
package ag.carnot.oda.processmodel.ui.wizards;

public class Constants
{
    // ODA connection constants
    public static String ODAHOME = "HOME";
    public static String ODA_INCLTYPELINE = "INCLTYPELINE";
    public static String ODA_CHARSET = "CHARSET";
    public static String ODA_DEFAULT_CHARSET = "UTF-8";
    
}
