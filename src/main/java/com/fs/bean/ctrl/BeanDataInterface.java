package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.util.GlobalBean;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * this interface defines the representation of the data bean
 */

public interface BeanDataInterface extends Serializable {
	/**
	 * identifier of data bean that was closed
	 */
	static final int CLOSED = 0;

	/**
	 * identifier of data bean for which the transactions were committed
	 */
	static final int COMMITTED = 1;

	/**
	 * identifier of data bean for which the transactions will be fallen back
	 */
	static final int ROLLBACK = 2;

	/**
	 * this method set the number of the affected records by outbound operations
	 * 
	 * @param ride delta of affected records (may be a negative number to decrement the amount)
	 */
	void affectRecords(int ride);

	/**
	 * this method set the amount of the affected transactions
	 * 
	 * @param ride delta of affected records (may be a negative number to decrement the amount)
	 */
	void affectTransactions(int ride);

	/**
	 * this method clears the contents of this object and destroys all required objects
	 */
	void clear();

	/**
	 * this method completes the global data object
	 * 
	 * @param state one of the following values: CLOSED, COMMITTED or ROLLBACK
	 * @throws Exception in the case of problems
	 */
	void destroy(int state) throws Exception;

	/**
	 * this method returns the effected records
	 * 
	 * @return effected records
	 */
	int effectedRecords();

	/**
	 * this method returns the subordinated data beans as map of primary keys
	 * 
	 * @return composed primary keys of subordinated data beans or null
	 * @throws Exception in the case of problems
	 */
	Enumeration<Map<String, String>> elements() throws Exception;

	/**
	 * this method executes the database operations with connections for 'extract', 'obtain' and 'us'. The method will be
	 * processed after allocation of connections, before operation and before releasing of the connections
	 * 
	 * @param cnx connection for outgoing operations (use, insert, change, delete)
	 * @param epi connection for inbound operations (extract, refresh)
	 * @param opt connection for auxiliary operations (obtain)
	 * @param aux optional hash map with auxiliary data
	 * @return 1: transactions may be committed 0: connections were used for auxiliary operations only and may be released
	 *         -1: transactions may be rolled back
	 * @throws Exception in the case of problems
	 */
	int execute(Connection cnx, Connection epi, Connection opt, Map<String, Object> aux) throws Exception;

	/**
	 * this method completes some data after use the appropriate row of data
	 * 
	 * @param cnx connection for outgoing operations (use, insert, change, delete)
	 * @param epi connection for inbound operations (extract, refresh)
	 * @param opt connection for auxiliary operations (obtain)
	 * @param aux optional hash map with auxiliary data
	 * @throws Exception in the case of problems
	 */
	void finish(Connection cnx, Connection epi, Connection opt, Map<String, Object> aux) throws Exception;

	/**
	 * this method returns the global variable
	 * 
	 * @return global variable
	 */
	GlobalBean getGlobal();

	/**
	 * this method returns the identifier
	 * 
	 * @return identifier
	 */
	String getIdentifier();

	/**
	 * this method returns a member field of the data bean
	 * 
	 * @param name name
	 * @return member field of the data bean
	 */
	Object getMember(String name);

	/**
	 * this method returns a specific element of the meta data of the columns
	 * 
	 * @param n column index ( base 0 )
	 * @return element of the meta data of the columns
	 */
	BeanFieldInterface getMeta(int n);

	/**
	 * this method returns a specific element of the meta data of the columns
	 * 
	 * @param key name of the column
	 * @return element of the meta data of the columns
	 */
	BeanFieldInterface getMeta(String key);

	/**
	 * this method returns the meta data of the columns
	 * 
	 * @return meta data of the columns
	 */
	ResultSetMetaData getMetaData();

	/**
	 * this method returns the table name
	 * 
	 * @return table name
	 */
	String getTableName();

	/**
	 * this method initializes this object
	 * 
	 * @param vey global data
	 */
	void init(GlobalBean vey);

	/**
	 * this method returns an iterator of the contents
	 * 
	 * @return iterator of the contents
	 * @throws Exception in the case of problems
	 */
	Iterator<Object> iterator() throws Exception;

	/**
	 * this method returns the primary key used in master data
	 * 
	 * @return key used in master data
	 */
	Map<String, String> keys();

	/**
	 * this method returns the contents
	 * 
	 * @return contents
	 */
	List<Object> list();

	/**
	 * this method returns the foreign keys
	 * 
	 * @return foreign keys
	 */
	Map<String, String> mappers();

	/**
	 * this method returns the top level data beans as map of primary keys
	 * 
	 * @return composed primary keys of top level data beans or null
	 * @throws Exception in the case of problems
	 */
	Enumeration<Map<String, String>> masters() throws Exception;

	/**
	 * this method returns the record as hash map with the name of the cell as key and the content of the cell as map
	 * value
	 * 
	 * @return record as hash map or null
	 * @throws Exception in the case of problems
	 */
	Map<String, String> members() throws Exception;

	/**
	 * this method sets neighbor beans after initializing
	 * 
	 * @param bean reference to data interface
	 */
	void neighbors(BeanDataInterface bean);

	/**
	 * this method obtains data by means of the schema
	 * 
	 * @param sql meta data about schema
	 * @return result of the operation
	 * @throws Exception in the case of problems
	 */
	boolean obtain(BeanSchemaInterface sql) throws Exception;

	/**
	 * this method returns the size of the instances
	 * 
	 * @return size of the instances
	 */
	int size();

	/**
	 * this method validates the dates before generating of the database operations with connections for 'extract',
	 * 'obtain' and 'us'. The method will be processed after allocation of connections, before operation and before
	 * releasing of the connections
	 * 
	 * @param cnx connection for outgoing operations (use, insert, change, delete)
	 * @param epi connection for inbound operations (extract, refresh)
	 * @param opt connection for auxiliary operations (obtain)
	 * @param aux optional hash map with auxiliary data
	 * @return result of the validation
	 * @throws Exception in the case of problems
	 */
	boolean validate(Connection cnx, Connection epi, Connection opt, Map<String, Object> aux) throws Exception;
}
