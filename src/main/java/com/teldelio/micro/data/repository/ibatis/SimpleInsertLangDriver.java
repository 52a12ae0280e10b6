/*
 * Expands a trailing "of parameter" or "of (a, b)" clause in an insert script into a column list
 * and a VALUES clause before normal XML parsing. Field names come from bean properties or the
 * listed names, and columns are their lower-underscore forms. Array and collection parameters get
 * a foreach over elements, so one statement inserts many rows.
 */
package com.teldelio.micro.data.repository.ibatis;

import com.google.common.base.CaseFormat;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.scripting.LanguageDriver;
import org.apache.ibatis.scripting.xmltags.XMLLanguageDriver;
import org.apache.ibatis.session.Configuration;
import org.springframework.beans.BeanUtils;

public class SimpleInsertLangDriver extends XMLLanguageDriver implements LanguageDriver {

    /**
     * Matches whitespace, "of", then either "parameter" or a parenthesised list, anchored at the
     * end of the script.
     */
    private final Pattern ofInsertPattern = Pattern.compile("\\sof(\\s+parameter|\\s*\\([\\s\\S]*\\))\\s*$");
    
	@Override
	public SqlSource createSqlSource(Configuration configuration, String script, Class<?> parameterType) {
		
		Matcher matcher = ofInsertPattern.matcher(script);
		
		if (matcher.find()) {
			// Group 1 is either "parameter" or the whole "(...)" text including both parentheses.
			String group = matcher.group(1).trim();
			
			boolean isArray = parameterType.isArray();
			boolean isCollection = Collection.class.isAssignableFrom(parameterType);
			boolean isParameterToken = "parameter".equals(group);
			
			List<String> fieldNames = Lists.newArrayList();
			
	        if (isParameterToken) {
	        	
	        	// A collection's element type isn't available from parameterType, so its
	        	// properties can't be listed.
	        	if (isCollection) {
	        		throw new IllegalArgumentException("parameterType is Collection, not use parameter token");
	        	}
	        	
	        	PropertyDescriptor[] propertyDescriptors;
	        	
	        	// For arrays, properties come from the element type because each element is one
	        	// row.
	        	if (isArray) {
	        		propertyDescriptors = BeanUtils.getPropertyDescriptors(parameterType.getComponentType());
	        	} else {
	        		propertyDescriptors = BeanUtils.getPropertyDescriptors(parameterType);
	        	}
	        	
	            for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
	                Method readMethod = propertyDescriptor.getReadMethod();
	                Method writeMethod = propertyDescriptor.getWriteMethod();
	                // Only properties with both getter and setter become columns, which drops
	                // getClass.
	                if (readMethod != null && writeMethod != null) {
	                    fieldNames.add(propertyDescriptor.getName());
	                }
	            }
	        } else {
	        	// Strips the surrounding parentheses; for "(userName, age)" this yields fields
	        	// userName and age.
	        	String fieldStr = group.substring(1, group.length() - 1);
	        	for (String s : Splitter.on(",").split(fieldStr)) {
	        		fieldNames.add(s.trim());
	        	}
	        }
	        
	        List<String> sqlFieldsNames = Lists.newArrayList();
	        
	        for (String f : fieldNames) {
	        	// userName becomes user_name, while the #{} placeholders keep the original
	        	// property name.
	        	String sf = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, f);
	        	sqlFieldsNames.add(sf);
	        }
	        
			StringBuilder replaceScript = new StringBuilder();
			
			replaceScript.append("(");
			// Example: "INSERT INTO user of (userName, age)" becomes "INSERT INTO
			// user(`user_name`,`age`) VALUES ( #{userName},#{age})", because the match also
			// consumes the whitespace before "of".
			Joiner.on(",").appendTo(replaceScript, sqlFieldsNames.stream().map(item -> "`" + item + "`").iterator());
			replaceScript.append(") VALUES ");

			String prefix = null; 

			boolean isForeach = isArray || isCollection;
			
			// MyBatis exposes a lone array parameter as "array" and a lone collection as "list",
			// hence the two collection names.
			if (isForeach) {
				if (isArray) {
					replaceScript.append("<foreach item=\"item\" collection=\"array\" separator=\",\">");
				} else {
					replaceScript.append("<foreach item=\"item\" collection=\"list\" separator=\",\">");
				}
				// Inside foreach each placeholder reads from the current element, e.g.
				// #{item.userName}.
				prefix = "item.";
			}

			replaceScript.append("( ");
			
			Iterator<String> parts = fieldNames.iterator();

			if (parts.hasNext()) {
				
				replaceScript.append("#{");
				if (prefix != null) {
					replaceScript.append(prefix);
				}
				replaceScript.append(parts.next());
				replaceScript.append("}");
				
				while (parts.hasNext()) {
					replaceScript.append(",");
					replaceScript.append("#{");
					if (prefix != null) {
						replaceScript.append(prefix);
					}
					replaceScript.append(parts.next());
					replaceScript.append("}");
				}

			}
			
			replaceScript.append(")");
			
			if (isForeach) {
				replaceScript.append("</foreach>");
			}
			
			// Only the matched clause is replaced; the script is wrapped in script tags so the XML
			// driver parses the foreach as dynamic SQL.
			script = "<script>" + matcher.replaceAll(replaceScript.toString()) + "</script>";
		}

		// Scripts without the clause pass through unchanged.
		return super.createSqlSource(configuration, script, parameterType);
	}
	
}
