/*
 * Resolves ${name} placeholders against Maps. A string that is, once trimmed, exactly one
 * placeholder (starts with ${, ends with }, no further $) resolves to the raw object, with dotted
 * names walking nested Maps; mixed text instead has each placeholder replaced by its value's
 * toString. getVariable, getVariables and isVariable apply the same single-placeholder test, while
 * parseVariable does a flat two-map lookup that fails with NotFoundException.
 */
package com.fs.bean.util;

import com.fs.dev.Console;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScriptParser {
	/**
	 * "${a}" gives "a"; "${a}${b}" contains a second $ and plain text has no braces, so both come
	 * back only trimmed.
	 */
	public static String getVariable(String line){
		String temp = line.trim();
		if(temp.startsWith("${") && temp.endsWith("}")){
			if(temp.indexOf('$',1) == -1){
				//后面再没出现
				temp = temp.substring(2,temp.length() - 1);
			}
		}	     	
		return temp;
    }
	
	/**
	 * For "user.address.city" this reads params.get("user"), then "address" and "city" from each
	 * nested Map; a missing key or a non-Map step yields null.
	 */
	public static Object getVariableFromMaps(String key, Map params){
		int pos = key.indexOf('.');
		String realKey = key;
		if(pos != -1){
			//获得第一级的Key
			realKey = key.substring(0,pos);
		}
		Object result = params.get(realKey);
		if(pos != -1){
			//逐级获得后续的Key
			String[] path = key.substring(pos + 1).split("\\.");
			for(int i = 0; i < path.length && result != null; i++){
				result = (result instanceof Map) ? ((Map)result).get(path[i]) : null;
			}
		}
		return result;
	}
	
    /**
     * "${a}-${b}" gives {"a","b"}; each found placeholder is cut from the local copy so the scan
     * ends, an unclosed ${ stops it, and no placeholders gives null rather than an empty array.
     */
    public static String[] getVariables(String line){    	
        int x;
        int y;
        String temp = line.trim();
		if(temp.startsWith("${") && temp.endsWith("}")){
			if(temp.indexOf('$',1) == -1){
				//后面再没出现
				temp = temp.substring(2,temp.length() - 1);
				String[] result = {temp};
				return result;				
			}
		}	        
        ArrayList vector = new ArrayList();
        while(true){
            x = line.indexOf("${");
            y = line.indexOf('}',x);
            if(x == -1 || y == -1) break;
            //Here Will Catch Variable
            String variable = line.substring(x + 2,y);
            vector.add(variable);
            line = line.substring(0,x) + line.substring(y + 1);
        }
        if(!vector.isEmpty()){
            String[] result = new String[vector.size()];
            vector.toArray(result);
            return result;
        }
        else return null;
    }//end of getVariables()
    
    /**
     * Unlike getVariable there is no trim, so " ${a}" is not a variable.
     */
    public static boolean isVariable(String variable){
    	if(variable == null) return false;
    	if(variable.startsWith("${") && variable.endsWith("}")){
    		if(variable.indexOf('$',1) == -1){
    			return true;
    		}
    	}
    	return false;
    }
    
    public static void main(String[] args){
        try{
            HashMap hat = new HashMap();
            hat.put("caller", "TSO");
            hat.put("approver1","ARP");
            hat.put("approver2","KSE");
            hat.put("approver3", "SMT");
            String sentence1 = "${caller}";
            String sentence2 = "${approver1},${approver2},${approver3}";
            Console.out.println(ScriptParser.translateVariables(sentence1, hat));
            Console.out.println(ScriptParser.translateVariables(sentence2, hat));
            Console.out.println(ScriptParser.translateVariables("${reveiwer}", hat));
            Console.out.println(ScriptParser.translateVariables("reviewer", hat));
            Console.out.println(ScriptParser.translateVariables("${xxx} is over", hat));
        }catch(Exception lsException){
            Console.out.print(lsException);
        }
    }//end of main()
    
    /**
     * inputMaps is checked first, then the "properties" Map inside transientMaps, which is
     * consulted only when inputMaps is non-null; names are not split on dots, and a missing value
     * throws, so the result is never null.
     */
    public static Object parseVariable(String variable, Map inputMaps, Map transientMaps) throws Exception{
    	Object result = null;
    	String name = ScriptParser.getVariable(variable);
    	//1.先从输入参数中获得，这也是用户传过来的输入参数
        if(inputMaps != null){
        	result = inputMaps.get(name);
        	//2.如果result还为空，那么尝试从properties中去取
        	if(result == null && transientMaps != null){
        		Map properties = (Map)transientMaps.get("properties");
        		if(properties != null) result = properties.get(name);
        	}
        }
        if(result == null) throw new NotFoundException("Variable " + name + " is not defined");
    	return result;
    }//end of parseVariable()
    
    public static Object translateVariables(String sentence, Map maps) throws Exception{
    	return translateVariables(sentence, maps, false);
    }//end of translateVariables()
            
    /**
     * A lone placeholder returns the object itself, such as an Integer, or null when missing
     * unless autoError is set. Mixed text is scanned on the untrimmed sentence: with the demo map
     * "${approver1},${approver2}" becomes "ARP,KSE", and "${xxx} is over" becomes " is over",
     * keeping the leading space.
     */
    public static Object translateVariables(String sentence, Map maps, boolean autoError) throws Exception{
        //Typical Prefix Was ${ and Suffix Was }
        int x;
        int y;                
        String temp = sentence.trim();
        //考虑到属性的节点问题
        if(temp.startsWith("${") && temp.endsWith("}")){
            if(temp.indexOf('$',1) == -1){
                //说明直接是一个变量,这里需要进行级联
                temp = temp.substring(2,temp.length() - 1);
        		Object result = ScriptParser.getVariableFromMaps(temp, maps);
        		if(autoError && result == null){
        			throw new NotFoundException("Variable \'" + temp + "\' is not defined");
        		}
        		return result;
            }
        }	  
        while(true){
            x = sentence.indexOf("${");
            y = sentence.indexOf('}',x);
            if(x == -1 || y == -1) break;
            //Here Will Catch Variable
            String variable = sentence.substring(x + 2,y);
            String variableValue = null;
            Object result = ScriptParser.getVariableFromMaps(variable, maps);
    		if(result != null){
    			variableValue = result.toString();
    		}   
            // Each pass searches again from the start, so a substituted value that itself contains
            // ${...} is resolved on a later pass.
            if(variableValue != null) sentence = sentence.substring(0,x) + variableValue + sentence.substring(y + 1);
            else{
            	if(autoError){
            		throw new NotFoundException("Variable '" + variable + "' is not defined");
            	}
            	sentence = sentence.substring(0,x) + sentence.substring(y + 1);
            }
        }//end of while
        return sentence;
    }//end of translate()   

}
