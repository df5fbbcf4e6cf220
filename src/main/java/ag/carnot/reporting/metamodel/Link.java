/*
 * Made only by LinkPair, together with its inverse. Path matches each segment of a path string
 * against getId to find the link to follow.
 */
package ag.carnot.reporting.metamodel;

/**
 * A link that can be followed from one node to another. Its id, the label in camel case, is
 * unique among the outgoing links of its from-node and stands for it in a path string.
 */
public class Link
{
   private String id;
   private String label;
   private Node fromNode;
   private Node toNode;
   private LinkPair linkPair;

   Link(String label, Node fromNode, Node toNode, LinkPair linkPair)
   {
      // Lower-cases only the first character and removes spaces: "Process Definitions" gives
      // "processDefinitions" and "From Activity" gives "fromActivity". An empty label would make
      // charAt throw.
      this.id = Character.toLowerCase(label.charAt(0)) + label.substring(1).replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
      this.label = label;
      this.fromNode = fromNode;
      this.toNode = toNode;
      this.linkPair = linkPair;
   }

   public String getId()
   {
      return id;
   }

   public String getLabel()
   {
      return label;
   }

   public Node getFromNode()
   {
      return fromNode;
   }

   public Node getToNode()
   {
      return toNode;
   }

   public LinkPair getLinkPair()
   {
      return linkPair;
   }
}
