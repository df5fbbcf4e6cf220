/*
 * Keeps the steps as a stack: push and pop work at the end, and getTop reads the last step, whose
 * target node gives the result set's columns. The string constructor walks from the root and looks
 * up each segment's id among the current node's outgoing links. getPathString writes the same form
 * back, so reading and writing a path string give the same text.
 */
package ag.carnot.reporting.metamodel;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A path of steps through the metamodel, starting at its root node. Its string form, the query
 * text of a data set, joins the steps' link ids by '/'; each id is followed by one bracket group
 * for each filter of the step, holding its id, operator and value URL-encoded and separated by
 * commas, such as "processDefinitions/activities[name,like,Appr%25]".
 */
public class Path
{
   private List steps = new ArrayList();

   public Path()
   {
   }

   /**
    * Reads a path string back; null or "" gives an empty path.
    */
   public Path(String pathString)
   {
      if (pathString == null || pathString.length() == 0)
      {
         return;
      }
      Node node = Metamodel.getInstance().getRootNode();
      String[] stepStrings = pathString.split("/"); //$NON-NLS-1$
      for (int n = 0; n < stepStrings.length; n++)
      {
         // Splitting on '[' gives the link id first and then one group per filter, each still
         // ending in ']'. For example, "activities[name,like,Appr%25]" gives "activities" and
         // "name,like,Appr%25]".
         String[] groups = stepStrings[n].split("\\["); //$NON-NLS-1$
         Step step = new Step(getOutgoingLink(node, groups[0]));
         for (int g = 1; g < groups.length; g++)
         {
            // Cuts off the closing bracket and splits with limit -1 so that empty trailing fields
            // stay. "name,is-null," then yields three fields with an empty value, where a plain
            // split would give two and fields[2] would throw.
            String[] fields = groups[g].substring(0, groups[g].length() - 1).split(",", -1); //$NON-NLS-1$
            AttributeFilter filter = new AttributeFilter();
            filter.setId(URLDecoder.decode(fields[0], StandardCharsets.UTF_8));
            filter.setOperator(URLDecoder.decode(fields[1], StandardCharsets.UTF_8));
            filter.setValue(URLDecoder.decode(fields[2], StandardCharsets.UTF_8));
            step.getAttributeFilters().add(filter);
         }
         push(step);
         // The next segment is looked up among the links of the node this step reached, so every
         // id is read relative to the segment before it.
         node = step.getLink().getToNode();
      }
   }

   private static Link getOutgoingLink(Node node, String id)
   {
      for (Iterator iterator = node.getOutgoingLinks().iterator(); iterator.hasNext();)
      {
         Link link = (Link) iterator.next();
         if (link.getId().equals(id))
         {
            return link;
         }
      }
      // An id that the current node has no link for, such as one out of order, rejects the whole
      // string.
      throw new IllegalArgumentException("No link " + id); //$NON-NLS-1$
   }

   public void push(Step step)
   {
      steps.add(step);
   }

   public void pop()
   {
      // On an empty path this is remove(-1), which throws.
      steps.remove(steps.size() - 1);
   }

   public void clear()
   {
      steps.clear();
   }

   /**
    * The last step pushed, or null when the path is empty.
    */
   public Step getTop()
   {
      return steps.isEmpty() ? null : (Step) steps.get(steps.size() - 1);
   }

   public int getSize()
   {
      return steps.size();
   }

   /**
    * The steps, first pushed first.
    */
   public Iterator iterator()
   {
      return steps.iterator();
   }

   public String getPathString()
   {
      StringBuilder pathString = new StringBuilder();
      for (Iterator iterator = steps.iterator(); iterator.hasNext();)
      {
         Step step = (Step) iterator.next();
         // A separator goes between steps only; filter groups follow their id directly.
         if (pathString.length() > 0)
         {
            pathString.append('/');
         }
         pathString.append(step.getLink().getId());
         for (Iterator filters = step.getAttributeFilters().iterator(); filters.hasNext();)
         {
            AttributeFilter filter = (AttributeFilter) filters.next();
            pathString.append('[').append(encode(filter.getId())).append(',')
                  .append(encode(filter.getOperator())).append(',')
                  .append(encode(filter.getValue())).append(']');
         }
      }
      return pathString.toString();
   }

   private static String encode(String value)
   {
      // URL encoding turns '%' into "%25", a space into '+', and ',', '[', ']' and '/' into
      // escapes, so no value can break the structure. A null value becomes an empty field and is
      // read back as "".
      return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8); //$NON-NLS-1$
   }
}
