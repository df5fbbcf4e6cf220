/*
 * Stand-in for the BIRT report designer's bean property access, which no registry serves.
 */
package org.eclipse.birt.report.designer.internal.ui.util;

import java.beans.PropertyDescriptor;

public class Utility
{
   /**
    * Reads the bean property of that name through its getter.
    */
   public static Object getProperty(Object bean, String property) throws Exception
   {
      return new PropertyDescriptor(property, bean.getClass()).getReadMethod().invoke(bean);
   }

   /**
    * Writes the bean property of that name through its setter; what the setter throws comes out
    * as an InvocationTargetException.
    */
   public static void setProperty(Object bean, String property, Object value) throws Exception
   {
      new PropertyDescriptor(property, bean.getClass()).getWriteMethod().invoke(bean, value);
   }
}
