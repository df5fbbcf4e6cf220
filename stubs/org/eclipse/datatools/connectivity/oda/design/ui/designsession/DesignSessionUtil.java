/*
 * Stand-in for DTP's ODA design session utilities, which no registry serves; it builds the column
 * design with the served ODA design model.
 */
package org.eclipse.datatools.connectivity.oda.design.ui.designsession;

import org.eclipse.datatools.connectivity.oda.IResultSetMetaData;
import org.eclipse.datatools.connectivity.oda.OdaException;
import org.eclipse.datatools.connectivity.oda.design.ColumnDefinition;
import org.eclipse.datatools.connectivity.oda.design.DataElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.DesignFactory;
import org.eclipse.datatools.connectivity.oda.design.ElementNullability;
import org.eclipse.datatools.connectivity.oda.design.ResultSetColumns;

/**
 * Each metadata column i, counting from 1, becomes a definition with its name, type code, label
 * and position i; only columnNullable and columnNoNulls give a definite nullability.
 */
public class DesignSessionUtil
{
   /**
    * One column definition for each column of the metadata, or null when it has no columns.
    */
   public static ResultSetColumns toResultSetColumnsDesign(IResultSetMetaData metaData)
         throws OdaException
   {
      if (metaData.getColumnCount() == 0)
      {
         return null;
      }
      ResultSetColumns columns = DesignFactory.eINSTANCE.createResultSetColumns();
      for (int i = 1; i <= metaData.getColumnCount(); i++)
      {
         DataElementAttributes attributes = DesignFactory.eINSTANCE.createDataElementAttributes();
         attributes.setName(metaData.getColumnName(i));
         attributes.setPosition(i);
         attributes.setNativeDataTypeCode(metaData.getColumnType(i));
         attributes.setNullability(toNullability(metaData.isNullable(i)));
         attributes.setUiDisplayName(metaData.getColumnLabel(i));
         ColumnDefinition column = DesignFactory.eINSTANCE.createColumnDefinition();
         column.setAttributes(attributes);
         columns.getResultColumnDefinitions().add(column);
      }
      return columns;
   }

   private static ElementNullability toNullability(int nullable)
   {
      switch (nullable)
      {
         case IResultSetMetaData.columnNullable:
            return ElementNullability.NULLABLE_LITERAL;
         case IResultSetMetaData.columnNoNulls:
            return ElementNullability.NOT_NULLABLE_LITERAL;
         default:
            return ElementNullability.UNKNOWN_LITERAL;
      }
   }
}
