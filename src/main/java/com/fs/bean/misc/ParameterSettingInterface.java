/*
 * Contract for setting statement parameters by position or by name, with overloads for numeric
 * types, booleans and objects, plus clearing them and registering output parameters by SQL type;
 * only the registration methods declare SQLException.
 */
package com.fs.bean.misc;

import java.io.Serializable;
import java.sql.SQLException;

public interface ParameterSettingInterface
    extends Serializable
{
    void clearParameters();

    void setParameter(int index, double value);

    void setParameter(int index, float value);

    void setParameter(int index, int value);

    void setParameter(int index, long value);

    void setParameter(int index, Object value);

    void setParameter(int index, boolean value);

    void setParameter(String name, double value);

    void setParameter(String name, float value);

    void setParameter(String name, int value);

    void setParameter(String name, long value);

    void setParameter(String name, Object value);

    void setParameter(String name, boolean value);

    void registerOutParameter(int index, int sqltype)
        throws SQLException;

    void registerOutParameter(String name, int sqltype)
        throws SQLException;
}
