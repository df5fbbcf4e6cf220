/*
 * Reports the column layout of a path query to the ODA host. The count, name and label of each
 * column come from the attributes of the node that the last step leads to. Type, size and
 * nullability are the same fixed answers for every index.
 */
package ag.carnot.oda.processmodel;

import ag.carnot.reporting.metamodel.Attribute;
import ag.carnot.reporting.metamodel.Path;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * The columns of a path's result set: one string column for each attribute of the node that the
 * path's last step leads to. Columns are counted from 1.
 */
public class ResultSetMetaData implements IResultSetMetaData
{
   /**
    * Stays an empty list for an empty path, so getColumnCount gives 0. Otherwise it is the node's
    * own list, not a copy, so attributes added to the node later show up here as well.
    */
   private List attributes = new ArrayList();

   public ResultSetMetaData(Path path)
   {
      if (path.getTop() != null)
      {
         attributes = path.getTop().getLink().getToNode().getAttributes();
      }
   }

   private Attribute getAttribute(int index)
   {
      // Shifts the 1-based column index to the list's 0-based one, so column 1 is the node's first
      // attribute, ID. An index of 0 or one past the count makes the list throw
      // IndexOutOfBoundsException, not OdaException.
      return (Attribute) attributes.get(index - 1);
   }

   public int getColumnCount() throws OdaException
   {
      return attributes.size();
   }

   public String getColumnName(int index) throws OdaException
   {
      return getAttribute(index).getID();
   }

   public String getColumnLabel(int index) throws OdaException
   {
      return getAttribute(index).getLabel();
   }

   public int getColumnType(int index) throws OdaException
   {
      return Types.VARCHAR;
   }

   public String getColumnTypeName(int index) throws OdaException
   {
      return "String"; //$NON-NLS-1$
   }

   public int getColumnDisplayLength(int index) throws OdaException
   {
      return -1;
   }

   public int getPrecision(int index) throws OdaException
   {
      return -1;
   }

   public int getScale(int index) throws OdaException
   {
      return -1;
   }

   public int isNullable(int index) throws OdaException
   {
      return columnNullable;
   }
}
