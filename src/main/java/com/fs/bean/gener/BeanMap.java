/*
 * Collects class names and Class objects to be mapped, in two separate lists each created on first
 * use. mapElements translates each registered name through GlobalMapping and returns a new list in
 * registration order. mapClasses hands out the live Class list. The constructor calls initialize,
 * an empty protected hook that subclasses may override.
 */
package com.fs.bean.gener;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalMapping;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeanMap extends VersionAdapter implements BeanMapInterface, Serializable
{
   private ArrayList<String> maplist = null;
   private ArrayList<Class> mapclass = null;
   
   public BeanMap()
   {
      initialize();
   }
   
   /**
    * Registers two class names and prints their mapped names to the console.
    */
   public static void main(String[] args)
   {
      BeanMap b = new BeanMap();
      b.mapClass("com.fs.bean.LogonData");
      b.mapClass("com.fs.bean.AuthorityData");
      Console.out.println(b.mapElements());
   }
   
   protected void finalize() throws Throwable
   {
      dispose();
      super.finalize();
   }
   
   protected void initialize()
   {
   }
   
   public void dispose()
   {
      // Only the name list is cleared and released; the Class list is left as is.
      if(maplist != null)
         maplist.clear();
      maplist = null;
      super.dispose();
   }
   
   public String fetchVersion()
   {
      return super.fetchVersion() + BeanMap.class + "=$Revision: 1.5 $\n";
   }
   
   public void mapClass(Class clazz)
   {
      if(clazz == null)
         return;
      
      if(mapclass == null)
         mapclass = new ArrayList<Class>();
      
      // Duplicates are kept; removeMap(Class) removes only the first matching entry.
      mapclass.add(clazz);
   }
   
   public void mapClass(String className)
   {
      if(className == null)
         return;
      
      if(maplist == null)
         maplist = new ArrayList<String>();
      
      maplist.add(className);
   }
   
   public List<Class> mapClasses()
   {
      return mapclass;
   }
   
   public List<String> mapElements()
   {
      try
      {
         ArrayList<String> result = null;
         // Returns null, not an empty list, when no names were registered or all were removed.
         if(maplist != null && !maplist.isEmpty())
         {
            result = new ArrayList<String>();
            int isz = maplist.size();
            for(int i = 0; i < isz; i++)
            {
               String className = maplist.get(i);
               
               // The name itself is passed as the second lookup argument, and a null or blank
               // result falls back to the original name, so an unmapped entry passes through
               // unchanged.
               String mapClassName = GlobalMapping.getProperty(className, className);
               Trace.debug(this, "map class " + className + " to " + mapClassName);
               if(mapClassName == null || mapClassName.trim().length() <= 0)
                  mapClassName = className;
               
               result.add(mapClassName);
            }
         }
         
         return result;
      }
      catch(Exception e)
      {
         // On any failure the live registered list is returned untranslated.
         return maplist;
      }
   }
   
   /**
    * The lists are emptied but kept, so mapElements then yields null and mapClasses an empty list.
    */
   public void removeAllMaps()
   {
      if(maplist != null)
         maplist.clear();
      
      if(mapclass != null)
         mapclass.clear();
   }
   
   public void removeMap(Class clazz)
   {
      if(clazz == null)
         return;
      
      if(mapclass != null)
         mapclass.remove(clazz);
   }
   
   public void removeMap(String className)
   {
      if(className == null)
         return;
      
      if(maplist == null)
         return;
      
      maplist.remove(className);
   }
   
}
