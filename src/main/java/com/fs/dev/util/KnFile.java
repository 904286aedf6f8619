/*
 * Parses INI-style text into upper-cased section names, each mapped to the list of its trimmed
 * lines, and answers lookups over that map. Every constructor sets the encoding and then runs
 * init, which wraps the stream in a reader and hands it to keepData; only keepData writes the
 * sections map, so the read methods see the state built at construction. Lookups upper-case the
 * section name, while key and value splitting happens at read time on the first '=' of each stored
 * line. Calling setEncoding after construction re-reads nothing.
 */
package com.fs.dev.util;

import com.fs.bean.util.BeanUtility;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.interfaces.VersionInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class KnFile implements VersionInterface{

    private String      encoding        = null;

    /**
     * Maps each upper-cased section name to an ArrayList of its non-blank, non-comment lines,
     * trimmed; readSection and readAllSections rely on the ArrayList and HashMap types for their
     * clone casts.
     */
    private Map         sections        = null;
    public KnFile(File file) throws IOException{
        this(file,null);
    }
    /**
     * The stream opened here is closed in the finally block even when parsing throws; init has
     * already closed it through the reader, and a second close on a FileInputStream has no effect.
     */
    public KnFile(File file,String encoding) throws IOException{
        this.encoding = encoding;
        InputStream input = new FileInputStream(file);
        try{
            this.init(input);
        }finally{
        	input.close();
        }
    }
    public KnFile(InputStream input) throws IOException{
    	this(input,null);
    }
    /**
     * The caller's stream ends up closed, because init closes the reader that wraps it.
     */
    public KnFile(InputStream input,String encoding) throws IOException{
        this.encoding = encoding;
        this.init(input);
    }
    public KnFile(String filename) throws IOException{
    	this(filename,null);
    }
    public KnFile(String filename,String encoding) throws IOException{
        this.encoding = encoding;
        InputStream input = new FileInputStream(filename);
        try{
            this.init(input);
        }finally{
        	input.close();
        }
    }
    /**
     * Command-line probe: -file names the file (nothing happens when it is missing or blank),
     * -encode the charset, and -section and -key narrow the printout; any failure is printed
     * rather than thrown.
     */
    public static void main(String[] args) {
		try{
			String filename = Arguments.getString(args,null,"-file");
			String encoding = Arguments.getString(args,null,"-encode");
			String section = Arguments.getString(args,null,"-section");
			String key = Arguments.getString(args,null,"-key");
			if(filename == null || filename.trim().length() <= 0)return;
			KnFile knfile = new KnFile(filename,encoding);
			List allsections = knfile.readSections();
			Console.out.println("sections=" + allsections);
			if(section != null && section.trim().length() > 0){
				List allkeys = knfile.readKeys(section);
				Console.out.println(section + "=" + allkeys);
				List sectionlist = knfile.readSection(section);
				Console.out.println("section list = " + sectionlist);
				Map mapvalues = knfile.readSectionValue(section);
				Console.out.println("section values = " + mapvalues );
				if(key != null && key.trim().length() > 0){
					String value = knfile.readValue(section,key);
					Console.out.println(section + " => " + key + " = " + value);
				}
			}
			Map mapalls = knfile.readAll();
			Console.out.println("alls = " + mapalls);
			Console.out.println("----------------------------------");
			knfile.show();
		}catch(Exception ex){
			Console.out.print(ex);
		}
    }
    private void init(InputStream input) throws IOException{

    	BufferedReader br = null;
    	try{
			// A null or blank encoding falls back to the platform default charset of
			// InputStreamReader; an unknown charset name throws UnsupportedEncodingException here.
			if (getEncoding() != null && getEncoding().trim().length() > 0)
				br = new BufferedReader(new InputStreamReader(input, getEncoding()));
			else
				br = new BufferedReader(new InputStreamReader(input));
			this.keepData(br);
    	}finally{
    		if(br != null)try{br.close();}catch(Exception ig){}
    	}
    }
    /**
     * Walks the lines once, gathering body lines into the current list and storing that list under
     * the current section name whenever a new header begins, plus once more after the last line.
     * Lines read before the first header are gathered but then discarded, since section is still
     * null when the first header replaces the list.
     */
    private void keepData(BufferedReader br) throws IOException{
        boolean sectionflag = true;
        String  line        = null;
        String	section     = null;
        List lines		    = null;
        sections = new HashMap();
        lines = new ArrayList();
        while((line = br.readLine()) != null){
            // Only a ';' or '#' in the very first column marks a comment; an indented ';' line is
            // kept as data.
            if(line.trim().length() == 0
                                ||
               line.charAt(0) == ';'
                               ||
               line.charAt(0) == '#')continue;
            sectionflag = false;
            // A line counts as a header only if it has both brackets and no '=', so 'path=[x]'
            // stays a key line.
            if(line.indexOf('[') >= 0 && line.indexOf(']') >= 0){
                sectionflag = true;
                if(line.indexOf('=') >= 0)sectionflag = false;
            }
            if(sectionflag){
                // When a section name repeats exactly, the lines stored for its first occurrence
                // are kept and the later block is dropped.
                if(section != null && !sections.containsKey(section) && lines != null)
                	sections.put(section.toUpperCase().trim(),lines);
                // The name is the text between the first '[' and the first ']', so '[Main] extra'
                // becomes MAIN.
                section = line.substring(line.indexOf('[') + 1 , line.indexOf(']')).toUpperCase();
                lines = new ArrayList();
            }else{
                lines.add(line.trim());
            }
        }
        // Stores the last section, which no later header would have flushed; a file with no header
        // leaves the map empty.
        if(section != null && !sections.containsKey(section))
        	sections.put(section.toUpperCase().trim(),lines);
    }
    /**
     * Returns false when the section or key is absent; otherwise the value is tested by
     * BeanUtility.isInset against the list yes,true,1.
     */
    public boolean checkFlag(String sec,String ident){
		String str = this.readValue(sec , ident);
		if(str == null)return false;
		BeanUtility util = new BeanUtility();
		return util.isInset(str,"yes,true,1");
    }
    @Override
    public String fetchVersion(){
    	return	KnFile.class + "=$Revision: FS-20160909-173000 $\n";
    }
	public String getEncoding() {
		return encoding;
	}
    /**
     * read all values of all sections, keyed by SECTION|KEY
     */
    public Map readAll(){
    	if(sections == null)return null;
    	Map resultHt = new HashMap();
    	Iterator iterator = sections.keySet().iterator();
    	String section = null;
    	List lines = new ArrayList();
    	while(iterator.hasNext()){
    		section = (String)iterator.next();
    		lines = (List)sections.get(section);
			for(int i = 0; i < lines.size() ; i ++){
				String line = (String)lines.get(i);
				StringTokenizer token = new StringTokenizer(line,"=",true);
				String key = "";
				String value = "";
				if(token.hasMoreTokens()) key = token.nextToken();
				if(token.hasMoreTokens()) token.nextToken();
				while(token.hasMoreTokens()) value = value + token.nextToken();
				resultHt.put(section.toUpperCase().trim() + "|" + key.toUpperCase().trim(),value.trim());
			}
    	}
    	return resultHt;
    }
    /**
     * read all sections
     */
    public Map readAllSections(){
		if(this.sections == null)return null;
    	Map resultHt = new HashMap();
    	resultHt = (Map)((HashMap)sections).clone();
		return resultHt;
    }
    /**
     * read section keys of the section
     */
    public List readKeys(String section){
    	if(sections == null)return null;
    	List lines = this.readSection(section);
    	if(lines == null)return null;
    	ArrayList list = new ArrayList();
    	for(int i = 0; i < lines.size() ; i ++){
    		String line = (String)lines.get(i);
    		if(line.indexOf('=') > 0){
    			String key = line.substring(0,line.indexOf('='));
    			list.add(key);
    		}
    	}
    	return list;
    }
    /**
     * read all data within the section
     */
    public List readSection(String section){
    	if(this.sections == null)return null;
    	List lines = (List)sections.get(section.toUpperCase().trim());
		if(lines == null)return null;
		List resultVt = (ArrayList)((ArrayList)lines).clone();
		return resultVt;
    }
    /**
     * read all section
     */
    public List readSections(){
    	if(sections == null)return null;
    	List list = new ArrayList();
    	Iterator iterator = sections.keySet().iterator();
    	while(iterator.hasNext()){
    		String key = (String)iterator.next();
    		list.add(key.trim());
    	}
    	return list;
    }
    /**
     * read all key/value pairs within the section
     */
    public Map readSectionValue(String section){
    	if(this.sections == null)return null;
    	Map values = new HashMap();
    	List lines = (List)sections.get(section.toUpperCase().trim());
    	if(lines != null){
    		for(int i = 0; i < lines.size() ; i ++){
        		String line = (String)lines.get(i);
        		String key = null;
    			String value = null;
        		if(line.indexOf('=') > 0){
    				key = line.substring(0,line.indexOf('='));
        			if(line.indexOf('=') == line.length()){
        				value = "";
        			}else{
        				value = line.substring(line.indexOf('=') + 1).trim();
        			}
        			values.put(key.toUpperCase().trim(),value.trim());
    			}
    		}
    		return values;
    	}
 		return null;
    }
    /**
     * read the result from section and ident
     */
    public String readValue(String section,String ident){
    	if(this.sections == null)return null;
    	List lines = (List)sections.get(section.toUpperCase());
    	if(lines == null)return null;
    	String result = null;
    	for(int i = 0; i < lines.size() ; i ++){
    		String line = (String)lines.get(i);
    		if(line.indexOf('=') > 0){
    			String key = line.substring(0,line.indexOf('='));
    			if(key.trim().equalsIgnoreCase(ident)){
    				if(line.indexOf('=') == line.length()){
    					result = "";
    				}else{
    					result = line.substring(line.indexOf('=') + 1).trim();
    				}
    				break;
    			}
    		}
    	}
    	return result;
    }
	public void setEncoding(String string) {
		encoding = string;
	}
    /**
     * show the file
     */
    public void show(){
    	if(sections == null)return;
    	Iterator iterator = sections.keySet().iterator();
    	while(iterator.hasNext()){
    		String key = (String)iterator.next();
        	Console.out.println("[" + key + "]");
        	List lines = (List)sections.get(key);
        	for(int i = 0; i < lines.size() ; i ++)Console.out.println((String)lines.get(i));
    	}
    }
}
