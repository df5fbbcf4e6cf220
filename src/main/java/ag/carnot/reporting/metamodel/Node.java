/*
 * Keeps the attribute list and outgoing links of one kind of element. Both lists start empty and
 * are filled by the constructor and by LinkPair. The getters return the lists themselves, so
 * callers change them in place.
 */
package ag.carnot.reporting.metamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of element of a process model, such as Activity. Every node has the attributes ID and
 * Name, some have one more.
 */
public class Node
{
   private String iconPath;
   private List attributes = new ArrayList();
   private List outgoingLinks = new ArrayList();

   Node(String name, String extraAttributeLabel)
   {
      // Derived from the name: "processDefinition" gives "icons/processDefinition.gif", the form
      // that ProcessModelUIPlugin.getImage takes.
      iconPath = "icons/" + name + ".gif"; //$NON-NLS-1$ //$NON-NLS-2$
      attributes.add(new Attribute("ID")); //$NON-NLS-1$
      attributes.add(new Attribute("Name")); //$NON-NLS-1$
      // A null label leaves the node with only the two common attributes, as for the root.
      if (extraAttributeLabel != null)
      {
         attributes.add(new Attribute(extraAttributeLabel));
      }
   }

   /**
    * The links that can be followed from this node, a List of Link.
    */
   public List getOutgoingLinks()
   {
      return outgoingLinks;
   }

   /**
    * A List of Attribute.
    */
   public List getAttributes()
   {
      return attributes;
   }

   /**
    * The path of the node's icon among the plug-in's resources.
    */
   public String getIconPath()
   {
      return iconPath;
   }
}
