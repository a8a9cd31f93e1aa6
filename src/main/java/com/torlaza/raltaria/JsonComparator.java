/*
 * Orders JSON objects by their "Name" text, case-sensitively; when either lacks a string Name,
 * both compare as equal.
 */
package com.torlaza.raltaria;

import java.util.Comparator;

import org.json.JSONObject;

public class JsonComparator implements Comparator<JSONObject>{
	 
	@Override
	public int compare(JSONObject json1, JSONObject json2) {
		int ret = 0;
		try {
			String name = (String) json1.get("Name");
		    String name2 = (String) json2.get("Name");
			ret = name.compareTo(name2);
			 } catch (Exception e) {
		    }
		return ret;
	}
}
