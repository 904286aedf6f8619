/*
 * Resolves a variable from a VariableEvent using two lookup tables: one keyed by variable name and
 * one keyed by class. The apply methods create these tables when first needed, and the clear,
 * remove and dispose methods empty or drop them. parseVariable uses the tables only when the event
 * carries no source object. It tries the event's factor name first and its transformer class
 * second. The factor string field is only stored and returned; parseVariable never reads it.
 */
package com.fs.bean.gener;

import com.fs.interfaces.DisposeInterface;

import java.util.HashMap;
import java.util.Map;

public class VariableAdapter implements VariableInterface, DisposeInterface
{
    /**
     * Values keyed by variable name, looked up with the event's factor; null until a constructor
     * or applyVariable supplies a map.
     */
    private Map<String, Object> applyer = null;

    /**
     * Values keyed by class, looked up with the event's transformer class; null until
     * applyTransformer is first called.
     */
    private Map<Class, Object>  transformer = null;

    private String              factor = null;

    public VariableAdapter()
    {
        super();
    }

    /**
     * @param apply
     */
    public VariableAdapter(Map<String, Object> apply)
    {
        super();
        // The caller's map is kept as given, so later apply, remove and clear calls act on that
        // same map object.
        applyer = apply;
    }

    /**
     * @param factor
     */
    public VariableAdapter(String factor)
    {
        super();
        this.factor = factor;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable
    {
        this.dispose();
        super.finalize();
    }

    /**
     * @param key
     * @param transform
     */
    public void applyTransformer(Class key, Object transform)
    {
        // The table is created even when key is null, so a call with a null key leaves an empty
        // map rather than null.
        if (transformer == null)
        {
            transformer = new HashMap();
        }
        if (key != null)
        {
            transformer.remove(key);
            transformer.put(key, transform);
        }
    }

    /**
     * @param transform
     */
    public void applyTransformer(Map<Class, Object> transform)
    {
        if (transform == null)
        {
            return;
        }
        if (transformer == null)
        {
            transformer = new HashMap();
        }
        // Entries in transform replace any entries already stored under the same class.
        transformer.putAll(transform);
    }

    /**
     * @param apply
     */
    public void applyVariable(Map<String, Object> apply)
    {
        if (apply == null)
        {
            return;
        }
        if (applyer == null)
        {
            applyer = new HashMap();
        }
        applyer.putAll(apply);
    }

    /**
     * @param key
     * @param apply
     */
    public void applyVariable(String key, Object apply)
    {
        if (applyer == null)
        {
            applyer = new HashMap();
        }
        if (key != null)
        {
            applyer.remove(key);
            applyer.put(key, apply);
        }
    }

    public void clearTransformers()
    {
        if (transformer == null)
        {
            return;
        }
        transformer.clear();
    }

    public void clearVariables()
    {
        if (applyer == null)
        {
            return;
        }
        applyer.clear();
    }

    /* (non-Javadoc)
     * @see com.fs.interfaces.DisposeInterface#dispose()
     */
    public void dispose()
    {
        if (applyer != null)
        {
            applyer.clear();
        }
        if (transformer != null)
        {
            transformer.clear();
        }
        // Nulling the fields after clearing means later apply calls start new maps, while
        // parseVariable and the remove and clear calls just skip the missing tables.
        applyer = null;
        transformer = null;
        factor = null;
    }

    /**
     * @return the factor
     */
    public String getFactor()
    {
        return factor;
    }

    /* (non-Javadoc)
     * @see com.fs.bean.gener.VariableInterface#parseVariable(com.fs.bean.gener.VariableEvent)
     */
    public Object parseVariable(VariableEvent event)
    {
        if (event != null)
        {
            if (event.getSource() == null)
            {
                if (applyer != null)
                {
                    // containsKey is checked so that a name mapped to null still returns null here
                    // instead of falling through to the class table. For example,
                    // applyVariable("rate", null) makes an event named "rate" resolve to null even
                    // when its class has an entry.
                    Object object = applyer.get(event.getFactor());
                    if (applyer.containsKey(event.getFactor()))
                    {
                        return object;
                    }
                }
                // Reached only when there is no name table or the name had no entry.
                if (transformer != null)
                {
                    Object object = transformer.get(event.getTransformer());
                    if (transformer.containsKey(event.getTransformer()))
                    {
                        return object;
                    }
                }
            }
            // A non-null source is returned unchanged; with a null source and no table hit, this
            // returns null.
            return event.getSource();
        }
        return null;
    }

    /**
     * @param clazz
     */
    public void removeTrasformer(Class clazz)
    {
        if (transformer == null)
        {
            return;
        }
        if (clazz != null)
        {
            transformer.remove(clazz);
        }
    }

    /**
     * @param key
     */
    public void removeVariable(String key)
    {
        if (applyer == null)
        {
            return;
        }
        if (key != null)
        {
            applyer.remove(key);
        }
    }

    /**
     * @param factor the factor to set
     */
    public void setFactor(String factor)
    {
        this.factor = factor;
    }
}
