/*
 * Extends the schema construct with "passports", lists of typed values taken from the current
 * record, and with helpers that read field values as Java objects. getDataValue and getFieldValue
 * both look up a field's meta entry and choose a converter call by its type code. createPassports,
 * attain and composePassports walk either the given field names or every column of getMetaData,
 * and pass each name through getDataValue. constructPassports takes a BeanPassport result, records
 * an affected-transaction count, refills the shared passport list from it and then throws its
 * message when the result failed. validate loads rules for the current program from a resource.
 */
package com.fs.bean.gener;

import com.fs.bean.BeanException;
import com.fs.bean.ctrl.BeanTransport;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalConfig;
import com.fs.bean.valid.ValidateConfig;
import com.fs.bean.valid.ValidateElement;
import com.fs.bean.valid.ValidateException;
import com.fs.dev.Console;
import com.fs.interfaces.RelatableInterface;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeanSchema extends BeanSchemaConstruct
{
  /**
   * Created lazily by addPassport and getPassports. setPassports can replace it with the caller's
   * own list, which is then changed in place.
   */
  private List passports;
  /**
   * Last passport given to constructPassports, stored even when it is null, and returned by
   * getBeanPassport.
   */
  private BeanPassport passportBean;

  public BeanSchema()
  {
    passports = null;
    passportBean = null;
  }

  /**
   * Copies through the superclass constructor only; the passport list and the passport start empty
   * instead of being carried over.
   */
  public BeanSchema(BeanSchema schema)
  {
    super(schema);
    passports = null;
    passportBean = null;
  }

  public BeanSchema(RelatableInterface schema, BeanSchema bean)
  {
    super(schema, bean);
    passports = null;
    passportBean = null;
  }

  /**
   * Protected hook that composePassports calls. Here the result comes straight from
   * createPassports with the given names.
   */
  protected List buildPassports(String xeno, String... exs)
    throws Exception
  {
    return createPassports(exs);
  }

  /**
   * Creates the list on first use, so adding works on a fresh schema. Nulls and duplicates are
   * kept as given.
   */
  public void addPassport(Object bean)
  {
    if(passports == null)
      passports = new ArrayList();
    passports.add(bean);
  }

  /**
   * Copies each column of the current record into map, keyed by column name, using getDataValue
   * for the typed value. When there is no metadata, or it reports zero columns, the superclass
   * fills the map instead. A null map is ignored. Any exception is printed to the console rather
   * than thrown, so the map may be left partly filled.
   */
  public void attain(Map map)
  {
    if(map == null)
      return;
    try
    {
      ResultSetMetaData met = getMetaData();
      if(met == null) 
       {
        super.attain(map);
        return;
       }
      int counter = met.getColumnCount();
      if(counter > 0)
      {
        // JDBC column indexes start at 1, so the loop runs from 1 to counter inclusive.
        for(int i = 1; i <= counter; i++)
        {
          String name = met.getColumnName(i);
          map.put(name, getDataValue(name));
        }

      } else
      {
        super.attain(map);
      }
    }
    catch(Exception exception)
    {
      Console.out.print(exception);
    }
  }

  /**
   * Replaces the passport list with a new list, so a list set earlier through setPassports is no
   * longer touched.
   */
  public void buildPassportSet(String... exs)
    throws Exception
  {
    setPassports(createPassports(exs));
  }

  /**
   * Leaves a list that was never created as null instead of creating one.
   */
  public void clearPassports()
  {
    if(passports == null)
    {
      return;
    } else
    {
      passports.clear();
      return;
    }
  }

  /**
   * Returns the current passport list when it has entries. Otherwise it builds one through
   * buildPassports with no field names, which means every metadata column. The built list is
   * returned but not stored, so the next call builds again. If the build fails, the error is
   * printed and the empty shared list is returned.
   */
  public List composePassports(String xeno)
  {
    List v = getPassports();
    if(v == null || v.isEmpty())
      try
      {
        v = buildPassports(xeno);
      }
      catch(Exception exception)
      {
        Console.out.print(exception);
      }
    return v;
  }

  /**
   * Stores bean as the current passport. When bean is not null, it reports counts to
   * affectTransactions, empties the passport list and appends the bean's data to it.
   * handlePassportError runs last, even for a null bean, so the list is refilled before a failed
   * result is thrown.
   */
  public void constructPassports(BeanPassport bean)
    throws Exception
  {
    passportBean = bean;
    if(bean != null)
    {
      // Passes 1 for a successful result and 0 otherwise.
      affectTransactions(bean.isResult() ? 1 : 0);
      clearPassports();
      // getPassports creates the list if clearPassports found none, so the data always has a list
      // to go into.
      List v = getPassports();
      if(v != null)
      {
        affectTransactions(!bean.isResult() ? v.size() : 1);
        v.addAll(bean.getDatas());
      }
    }
    handlePassportError(bean);
  }

  /**
   * Builds a new list of typed values, one for each name in exs and in the same order. When exs is
   * null or empty, it uses one value per metadata column instead. A name with no meta entry adds
   * null. Example: createPassports("A","B") gives [getDataValue("A"), getDataValue("B")].
   */
  public List createPassports(String... exs)
    throws Exception
  {
    ArrayList v = new ArrayList();
    if(exs != null && exs.length > 0)
    {
      String names[] = exs;
      int length = exs.length;
      for(int i = 0; i < length; i++)
      {
        String ex = names[i];
        v.add(getDataValue(ex));
      }

    } else
    {
      // without field names, every column of the meta data is taken
      ResultSetMetaData met = getMetaData();
      // Metadata is required on this path, because its column count drives the loop.
      int isz = met.getColumnCount();
      for(int i = 1; i <= isz; i++)
      {
        String ex = met.getColumnName(i);
        v.add(getDataValue(ex));
      }

    }
    return v;
  }

  public BeanPassport getBeanPassport()
  {
    return passportBean;
  }

  /**
   * Returns the field's value as the Java type chosen by the type code of its meta entry. Code -3
   * is read through getString. Every other listed code goes through the converter from
   * getFieldByName: for example, code 4 gives asInt, codes 2 and 3 give asBigDecimal, and code 91
   * gives asDate.
   */
  public Object getDataValue(String name)
    throws Exception
  {
    BeanFieldInterface bean = getMeta(name);
    if(bean != null)
    {
      switch(bean.getType())
      {
      case -3: 
        return getString(name);

      case -16: 
      case -15: 
      case -9: 
      case 2005: 
      case 2009: 
      case 2011: 
        return getFieldByName(name).asString();

      case -7: 
        return getFieldByName(name).asBoolean();

      case -6: 
        return getFieldByName(name).asByte();

      case -5: 
        return getFieldByName(name).asLong();

      case 5: 
        return getFieldByName(name).asShort();

      case 4: 
        return getFieldByName(name).asInt();

      case 7: 
        return getFieldByName(name).asFloat();

      case 2:
      case 3:
        return getFieldByName(name).asBigDecimal();

      case 6: 
      case 8:
        return getFieldByName(name).asDouble();

      case 1:
      case 12:
        return getFieldByName(name).asString();

      case -1: 
        return getFieldByName(name).asString();

      case 2004: 
        return getFieldByName(name).asString();

      case 91:
        return getFieldByName(name).asDate();

      case 93:
        return getFieldByName(name).asTimestamp();

      case 92:
        return getFieldByName(name).asTime();
      }
      // A code that matches no case gives null rather than an error, just as a missing meta entry
      // does.
      return null;
    } else
    {
      return null;
    }
  }

  /**
   * Works like getDataValue but widens numbers. Codes -6, -5, 4 and 5 all become BigInteger, and
   * codes 2, 3, 6, 7 and 8 become BigDecimal. Code -3 goes through the converter's asString
   * instead of getString. For example, a field with code 7 gives asFloat from getDataValue but
   * asBigDecimal here.
   */
  public Object getFieldValue(String name)
    throws Exception
  {
    BeanFieldInterface bean = getMeta(name);
    if(bean != null)
    {
      switch(bean.getType())
      {
      case -3: 
        return getFieldByName(name).asString();

      case -16: 
      case -15: 
      case -9: 
      case 2005: 
      case 2009: 
      case 2011: 
        return getFieldByName(name).asString();

      case -7: 
        return getFieldByName(name).asBoolean();

      case -6: 
      case -5: 
      case 4:
      case 5:
        return getFieldByName(name).asBigInteger();

      case 2:
      case 3:
      case 6: 
      case 7:
      case 8:
        return getFieldByName(name).asBigDecimal();

      case 1:
      case 12:
      case -1: 
        return getFieldByName(name).asString();

      case 2004: 
        return getFieldByName(name).asString();

      case 91:
        return getFieldByName(name).asDate();

      case 93:
        return getFieldByName(name).asTimestamp();

      case 92:
        return getFieldByName(name).asTime();
      }
      return null;
    } else
    {
      return null;
    }
  }

  /**
   * Never returns null: the first call creates and stores an empty list, so every caller shares
   * and changes that same list.
   */
  public List getPassports()
  {
    if(passports == null)
      passports = new ArrayList();
    return passports;
  }

  /**
   * Throws only when the passport reports a failure and carries a message that is not blank. A
   * null passport, or a failed one with a null or blank message, passes without error.
   */
  public void handlePassportError(BeanPassport bean)
    throws Exception
  {
    if(bean != null && !bean.isResult() && bean.getMessage() != null && bean.getMessage().trim().length() > 0)
      throw new BeanException(bean.getMessage());
    else
      return;
  }

  /**
   * The action comes from the count recorded through affectTransactions, for example by
   * constructPassports.
   */
  public String parseAction()
  {
    return effectedTransactions() <= 0 ? "insert" : "update";
  }

  public void setPassports(List v)
  {
    passports = v;
  }

  /**
   * Hands this schema to TheTransportor together with the global context. The overload below also
   * passes an ip string.
   */
  public BeanTransport transport(GlobalBean fsGlobal)
    throws Exception
  {
    return TheTransportor.transport(fsGlobal, this);
  }

  public BeanTransport transport(GlobalBean fsGlobal, String ip)
    throws Exception
  {
    return TheTransportor.transport(fsGlobal, this, ip);
  }

  /**
   * Validation passes, returning true, when there is no global bean, no program id, no rules
   * resource or no validate element. Otherwise the loaded ValidateElement checks this schema with
   * the three connections and env, and any non-null message it returns is thrown as a
   * ValidateException. So a true result always means the checks passed.
   */
  public boolean validate(GlobalBean fsGlobal, Connection connPrivate, Connection connCenter, Connection connGlobal, Map<String, Object> env)
    throws Exception
  {
    if(fsGlobal == null)
    {
      return true;
    } else
    {
      String pid = fsGlobal.getFsProg();
      if(pid == null || pid.trim().length() <= 0)
      {
        return true;
      } else
      {
        // validation rules are read from "<program id>_validate.xml"
        String filename = (new StringBuilder(String.valueOf(pid))).append("_validate.xml").toString();
        InputStream ins = GlobalConfig.getResourceAsStream(filename, null);
        if(ins == null)
        {
          return true;
        } else
        {
          // The configuration is loaded again on every call; nothing is cached between
          // validations.
          ValidateConfig config = new ValidateConfig(filename);
          config.load(ins);
          ValidateElement validator = config.getValidateElement();
          if(validator == null)
          {
            return true;
          } else
          {
            String validstr = validator.validate(this, fsGlobal, connPrivate, connCenter, connGlobal, env);
            if(validstr == null)
              return true;
            else
              throw new ValidateException(validstr);
          }
        }
      }
    }
  }
}
