/*
 * Maps codes to service lists and totals the services across all of them.
 */
package com.tellelio.meta.logic.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class CallStatistic {
	private String code;
	private HashMap<String, ArrayList<String>> callApps = new HashMap<String, ArrayList<String>>();
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public HashMap<String, ArrayList<String>> getCallApps() {
		return callApps;
	}
	
	/**
	 * A repeated code replaces its earlier list, so the old services drop out of the count.
	 */
	public void addCallApp(String code, ArrayList<String> services) {
		callApps.put(code, services);
	}
	
	/**
	 * Sums list sizes, e.g. lists of 2 and 3 services give 5.
	 */
	public int getServiceRelyNum(){
		int num = 0;
		for(String key: callApps.keySet()){
			ArrayList<String> services = callApps.get(key);
			num += services.size();
		}
		return num;
	}
}
