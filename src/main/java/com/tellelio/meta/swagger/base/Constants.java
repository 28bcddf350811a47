/*
 * Holds the JSON key names that the init classes use to build a Swagger 2.0 style document, plus
 * the HTTP method names used as operation keys under each path. These constants only supply
 * spellings; the document structure itself is assembled elsewhere.
 */
package com.tellelio.meta.swagger.base;

import org.springframework.http.HttpMethod;

public class Constants {
	
	
	/**
	 * Top-level and info-section key names, spelled exactly as they must appear in the generated
	 * JSON document.
	 */
	public final static String SWAGGER_KEY = "swagger";
	public final static String INFO_KEY = "info";
	public final static String DESCRIPTION_KEY = "description";
	public final static String VERSION_KEY = "version";
	public final static String TITLE_KEY = "title";
	public final static String TERMSOFSERVICE_KEY = "termsOfService";
	public final static String CONTACT_KEY = "contact";
	public final static String NAME_KEY = "name";
	public final static String LICENSE_KEY = "license";
	public final static String HOST_KEY = "host";
	public final static String CREATE_TIME = "createTime";
	public final static String BASEPATH_KEY = "basePath";
	
	/**
	 * Key for the array of tag objects that groups operations, and for the tag list on each
	 * operation.
	 */
	public final static String TAGS_KEY = "tags";
	
	/**
	 * Keys of the paths map and of the fields inside each operation object under a path.
	 */
	public final static String PATHS_KEY = "paths";
	public final static String SUMMARY_KEY = "summary";
	public final static String OPERATIONID_KEY = "operationId";
	public final static String CONSUMES_KEY = "consumes";
	public final static String PRODUCES_KEY = "produces";
	public final static String RESPONSES_KEY = "responses";
	public final static String PARAMETERS_KEY = "parameters";
	
	/**
	 * The enum name is upper case, so toString().toLowerCase() turns GET into "get", the form used
	 * as the method key inside a path entry.
	 */
	public final static String METHOD_GET_KEY = HttpMethod.GET.toString().toLowerCase();
	public final static String METHOD_HEAD_KEY = HttpMethod.HEAD.toString().toLowerCase();
	public final static String METHOD_POST_KEY = HttpMethod.POST.toString().toLowerCase();
	public final static String METHOD_PUT_KEY = HttpMethod.PUT.toString().toLowerCase();
	public final static String METHOD_DELETE_KEY = HttpMethod.DELETE.toString().toLowerCase();
	public final static String METHOD_OPTIONS_KEY = HttpMethod.OPTIONS.toString().toLowerCase();
	public final static String METHOD_PATCH_KEY = HttpMethod.PATCH.toString().toLowerCase();
}
