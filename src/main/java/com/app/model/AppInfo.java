/*
 * Holds one app entry read from a JSON object: package, url and icon are copied only when their
 * key is present, so absent keys stay null, while name is never set here and level stays -1.
 */
package com.app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo{
	public String packageName;
	public String url;
	public String name;
	public String iconUrl;
	public int level = -1;
	
	public AppInfo(){
		
	}
	public AppInfo(JSONObject object){
		
	    	try {
				if (object.has("package")) {
					this.packageName=object.getString("package");
				}
				if (object.has("url")) {
					this.url = object.getString("url");
				}
				if (object.has("icon")) {
					this.iconUrl = object.getString("icon");
				}
				
			} catch (JSONException e) {
				// A key holding a non-string value ends up here, and fields read before it keep
				// their values.
				e.printStackTrace();
			}
	    
	}
	public int getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getUrl() {
		return url;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	
	
}
