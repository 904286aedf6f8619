/*
 * Finds the mapper for an object by naming convention and returns its mapped class names. The base
 * name is the runtime class name, the text itself for a String, or getWrapper for a
 * BeanWrapInterface, with later checks overriding earlier ones. "Mapper" is appended, that class
 * is loaded and built with its no-argument constructor, and its mapElements result is returned.
 */
package com.fs.bean.gener;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.util.List;

public class BeanMapping extends VersionAdapter implements Serializable
{
   public String fetchVersion()
   {
      return super.fetchVersion() + BeanMapping.class + "=$Revision: 1.1 $\n";
   }
   
   public static List<String> requestMapElements(Object instance) throws Exception
   {
      if (instance == null)
         return null;
      
      try
      {
         String mapClass = instance.getClass().getName();
         if(instance instanceof String)
            mapClass = instance.toString();
         
         if(instance instanceof BeanWrapInterface)
            mapClass = ((BeanWrapInterface) instance).getWrapper();
         
         // A base name x.Order loads x.OrderMapper; a missing class or failing constructor ends in
         // an exception passed to the caller.
         Class cls = Class.forName(mapClass + "Mapper");
         
         if (cls == null)
            return null;
         
         Object object = cls.newInstance();
         
         // An object that is not a BeanMapInterface raises BeanMapException naming the object and
         // the interface.
         if (!(object instanceof BeanMapInterface))
            throw new BeanMapException(object + " is not implement "
                        + BeanMapInterface.class);
         
         return ((BeanMapInterface) object).mapElements();
      }
      catch (Exception ex)
      {
         throw ex;
      }
   }
}
