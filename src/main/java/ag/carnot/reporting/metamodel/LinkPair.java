/*
 * The constructor does all the work by adding one link to each node's outgoing list, so nothing
 * has to keep the pair.
 */
package ag.carnot.reporting.metamodel;

/**
 * Joins two nodes by a link and its inverse; both links share this pair.
 */
public class LinkPair
{
   LinkPair(Node node, String label, Node otherNode, String inverseLabel)
   {
      node.getOutgoingLinks().add(new Link(label, node, otherNode, this));
      otherNode.getOutgoingLinks().add(new Link(inverseLabel, otherNode, node, this));
   }
}
