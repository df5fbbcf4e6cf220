/*
 * Builds the whole node graph once, in the private constructor of an eagerly created singleton.
 * Every node is reached from the root by following outgoing links.
 */
package ag.carnot.reporting.metamodel;

/**
 * The metamodel of a process model file: its nodes, their attributes and the links between
 * them. A data set's query is a path along these links, starting at the root node Model.
 */
public class Metamodel
{
   private static Metamodel instance = new Metamodel();

   private Node rootNode;

   private Metamodel()
   {
      // The second argument becomes the node's third attribute: transition gets Condition, while
      // the root gets only ID and Name.
      rootNode = new Node("model", null);
      Node processDefinition = new Node("processDefinition", "Description");
      Node activity = new Node("activity", "Implementation");
      Node transition = new Node("transition", "Condition");
      Node data = new Node("data", "Type");
      Node participant = new Node("participant", "Type");
      Node application = new Node("application", "Type");

      // Each pair adds a forward link and its inverse, so every node can lead back the way it was
      // reached. The links join a node's outgoing list in the order of these calls. Activity and
      // transition are paired twice, so each has two links to the other: Outgoing and Incoming
      // Transitions one way, From and To Activity the other. The labels must keep the link ids of
      // one node distinct, since Path takes the first id that matches.
      new LinkPair(rootNode, "Process Definitions", processDefinition, "Model");
      new LinkPair(rootNode, "Data", data, "Model");
      new LinkPair(rootNode, "Participants", participant, "Model");
      new LinkPair(rootNode, "Applications", application, "Model");
      new LinkPair(processDefinition, "Activities", activity, "Process Definition");
      new LinkPair(processDefinition, "Transitions", transition, "Process Definition");
      new LinkPair(activity, "Outgoing Transitions", transition, "From Activity");
      new LinkPair(activity, "Incoming Transitions", transition, "To Activity");
      new LinkPair(activity, "Performer", participant, "Performed Activities");
      new LinkPair(activity, "Application", application, "Executing Activities");
   }

   public static Metamodel getInstance()
   {
      return instance;
   }

   public Node getRootNode()
   {
      return rootNode;
   }
}
