package com.fs.dev.servlet;

import com.fs.bean.misc.KnSQL;

/**
 * Holds a KnSQL object with its section and tables
 */
public class Aggregator{

	/**
	 * Set only through the constructor; this class has no setters.
	 */
	private KnSQL knsql=null;
        private String section=null;
	private String tables=null;

        /**
         * Stores the three values as given without checks, so every getter may return null.
         */
        public Aggregator(KnSQL knsql,String section,String tables){
	  this.knsql=knsql;
	  this.section=section;
	  this.tables=tables;
        }

	/**
	 * Return a KnSQL object
	 * @return a KnSQL object
         */
        public KnSQL getKnSQL(){
          return this.knsql;
        }

	/**
	 * Return a section name
	 * @return a section name
         */
	public String getSection(){
	  return this.section;
	}

	/**
	 * Return a table's string
	 * @return a table's string
         */
        public String getTables(){
          return this.tables;
        }

}
