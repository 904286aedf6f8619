/*
 * Contract for mapper classes: give the mapped class names as strings and the mapped Class
 * objects.
 */
package com.fs.bean.gener;

import java.io.Serializable;
import java.util.List;

public interface BeanMapInterface extends Serializable
{
   public List<String> mapElements();
   
   public List<Class> mapClasses();
   
}
