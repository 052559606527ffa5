/*
 * Calls a marketplace HTTP API and a catalog API for sign-in, sessions, subscriptions, device
 * registration and asset creation. The session and member profile live in static fields that every
 * caller shares. setBeta fills in the base URLs, client code and app id, and it must run before
 * any request because those fields start out empty. Public calls build QueryParams and send them
 * through one of three helpers, which attach the session and wrap the request for HttpClient.
 * Session and profile changes are mirrored to storage through Reflection calls, and pollBoltStatus
 * fetches asset JSON repeatedly and reduces it to a BoltStatus code.
 */
package com.evrinex.marketplace;

import android.text.TextUtils;

import com.evrinex.ak.Block0V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.components.http.HttpClient;
import com.evrinex.components.http.HttpMethod;
import com.evrinex.components.http.HttpRequest;
import com.evrinex.components.http.HttpResponse;
import com.evrinex.utility.DeviceUtils;
import com.evrinex.utility.Logger;
import com.evrinex.utility.QueryParams;
import com.evrinex.utility.StorageUtils;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketplaceClient {
	/**
	 * Null until setBeta sets it.
	 */
	private static String messageVersion;
	/**
	 * Created lazily by getInstance; the static fields below hold all the state, so the instance
	 * itself carries none.
	 */
	private static MarketplaceClient instance = null;
	/**
	 * Client code sent as the X-AFC header when no cookie is given; empty until setBeta runs.
	 */
	private static String afcCode = "";
	private static String apiBaseUrl = "";
	/**
	 * Member session token. It is null until the first getInstance call sets it to empty,
	 * saveSession sets it and clearSession empties it. The member-only static methods check it for
	 * null and empty before sending anything.
	 */
	private static String session = null;
	private static String secureSession = null;
	/**
	 * Profile fields filled by loadMemberInfo and reset by clearSession; they are package-visible,
	 * so other classes in this package can read or set them directly.
	 */
	static Integer userId = null;
	static String userDescription = null;
	static String userName = null;
	static String userEmail = null;
	static String userAvatarPath = null;
	/**
	 * Base URL for the catalog API, used only by createAsset.
	 */
	private static String squidBaseUrl = "";
	/**
	 * Starts true, but the URLs stay empty until setBeta is actually called.
	 */
	private static Boolean beta = true;
	private static String appId = "";
	private static String deviceType = "";
	
	/**
	 * Private, so getInstance is the only way to create an instance; it overwrites the static
	 * session, so the first getInstance call turns a null session into an empty one.
	 */
	private MarketplaceClient() {
		session = "";
	}
	
	/**
	 * Builds a request and hands it to HttpClient.put. A non-empty sessionToken is added to
	 * queryParams as "session", which changes the caller's object, and is also sent as X-Session.
	 * Unless isPOST is set, the params are appended to the URL after "?". Nothing is put in the
	 * body, so isPOST only decides whether the params reach the URL.
	 */
	private static HttpResponse sendPutRequest(String sessionToken, String url, String requestType, HttpMethod httpMethod, QueryParams queryParams, String cookie, boolean isPOST) {
		
		if (!TextUtils.isEmpty(sessionToken) && queryParams != null) {
			queryParams.add("session", sessionToken);
		}

		if(!isPOST && queryParams != null && !TextUtils.isEmpty(queryParams.toString()))
		{
			url += "?" + queryParams;
		}
		
		TreeMap<String, Object> headers = new TreeMap<String, Object>();
		headers.put("Content-Type","application/x-www-form-urlencoded");
		headers.put("Accept","*/*");
		if (!TextUtils.isEmpty(sessionToken)) {
			headers.put("X-Session", sessionToken);
		}
		// X-AFC and Cookie are exclusive: a non-empty cookie replaces the client-code header.
		if(TextUtils.isEmpty(cookie))
		{
			headers.put("X-AFC",afcCode);
		}
		else
		{
			headers.put("Cookie",cookie);
		}
		
		HttpRequest request = new HttpRequest();
		request.requestType = requestType;
		request.url = url;
		request.headers = headers;
		// A null httpMethod leaves request.method as HttpRequest sets it.
		if (httpMethod != null) {
			request.method = httpMethod;
		}
		
		return HttpClient.put(request);
	}
	
	/**
	 * Creates the instance on first use, which also resets session to empty.
	 */
	public static MarketplaceClient getInstance() {
		if (instance == null)
			instance = new MarketplaceClient();
		return instance;
	}
	

	/**
	 * Posts a store purchase to the member subscription endpoint. It returns null without a
	 * network call when there is no member session, an empty string when no response arrives, and
	 * otherwise the raw response body.
	 */
	public static String createSubscription(String planId, String receipt, String subscriptionId, String packageName, String orderId) {
		String returnValue = null;
		if (session != null && !session.isEmpty()) {
			QueryParams queryParams = new QueryParams("appstore_type", "GOOGLEPLAY");
			queryParams.add("plan_id", planId);
			queryParams.add("receipt", receipt);
			queryParams.add("subscription_id", subscriptionId);
			queryParams.add("package_name", packageName);
			queryParams.add("order_id", orderId);
			queryParams.add("true_sub", "true");
			
			// With isPOST true, all params, plus the session the helper adds, go in the form body.
			HttpResponse response = sendRequestWithBody(session,apiBaseUrl + "API/v1/Member/Subscription", "RequestTypeMemberSubscription", null, queryParams, null, true);
			returnValue = response != null ? response.body : "";
		}
		return returnValue;
	}
	
	/**
	 * Asks the member module, through Reflection, for member info and passes a completion that
	 * receives it as a TreeMap in param1. The completion parses each field with MemberInfoParser,
	 * stores it in the static field and persists it, then runs callback. With a null callback
	 * nothing is requested at all.
	 */
	private void loadMemberInfo(final Block0V callback) {

		if (callback != null) {
			Object completion = new Block2V() {
				@Override
				public void run(Object param1, Object param2) {
					// A param1 that is not a TreeMap throws ClassCastException; a null one yields
					// the parser defaults, which are empty strings and id 0.
					TreeMap<String, Object> memberInfo = (TreeMap<String, Object>) param1;
					userId = MemberInfoParser.getUserId(memberInfo);
					storeUserId(userId);
					userDescription = MemberInfoParser.getUserDescription(memberInfo);
					storeUserDescription(userDescription);
					userName = MemberInfoParser.getUserName(memberInfo);
					storeUserName(userName);
					userAvatarPath = MemberInfoParser.getUserAvatar(memberInfo);
					storeUserAvatarPath(userAvatarPath);
					userEmail = MemberInfoParser.getUserEmail(memberInfo);
					storeUserEmail(userEmail);
					// Runs only after every field is set and persisted, so callback can already
					// read the new values through the getters.
					callback.run();
				}
			};
			Reflection.callFunction("ak.Gallery.Member.getMemberInfoA",
					null, completion);
		}
	}
	
	/**
	 * Persists one profile key per call through storeUserInfo; the other store methods follow the
	 * same pattern, each with its own key.
	 */
	private void storeUserId(Integer newUserId) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put(eMPProfileInfoKey.eMPProfileInfoKeyUserId.getKey(), newUserId);
        Reflection.callFunction("ak.Marketplace.storeUserInfo", params);		
	}
	
	   /**
	    * Builds the request the same way as sendPutRequest and sends it with HttpClient.delete;
	    * unregisterDevice uses it with the params in the URL.
	    */
	   private static HttpResponse sendDeleteRequest(String sessionToken, String url, String requestType, HttpMethod httpMethod, QueryParams queryParams, String cookie, boolean isPOST) {
	    	
			if (!TextUtils.isEmpty(sessionToken) && queryParams != null) {
				queryParams.add("session", sessionToken);
			}

			if(!isPOST && queryParams != null && !TextUtils.isEmpty(queryParams.toString()))
			{
				url += "?" + queryParams;
			}
			
			TreeMap<String, Object> headers = new TreeMap<String, Object>();
			headers.put("Content-Type","application/x-www-form-urlencoded");
			headers.put("Accept","*/*");
			if (!TextUtils.isEmpty(sessionToken)) {
				headers.put("X-Session", sessionToken);
			}
			if(TextUtils.isEmpty(cookie))
			{
				headers.put("X-AFC",afcCode);
			}
			else
			{
				headers.put("Cookie",cookie);
			}
			
			HttpRequest request = new HttpRequest();
			request.requestType = requestType;
			request.url = url;
			request.headers = headers;
			if (httpMethod != null) {
				request.method = httpMethod;
			}
			
			return HttpClient.delete(request);
		}
	
		/**
		 * Shared by every GET and POST call. When isPOST is set, the params become the body and
		 * stay off the URL; otherwise they are appended to the URL and the body stays empty.
		 * queryParams may be null only when isPOST is false, because the body line calls toString
		 * on it.
		 */
		private static HttpResponse sendRequestWithBody(String sessionToken, String url, String requestType, HttpMethod httpMethod, QueryParams queryParams, String cookie, boolean isPOST) {
	    	
			if (!TextUtils.isEmpty(sessionToken) && queryParams != null) {
				queryParams.add("session", sessionToken);
			}

			if(!isPOST && queryParams != null && !TextUtils.isEmpty(queryParams.toString()))
			{
				url += "?" + queryParams;
			}
			
			TreeMap<String, Object> headers = new TreeMap<String, Object>();
			headers.put("Content-Type","application/x-www-form-urlencoded");
			headers.put("Accept","*/*");
			if (!TextUtils.isEmpty(sessionToken)) {
				headers.put("X-Session", sessionToken);
			}
			if(TextUtils.isEmpty(cookie))
			{
				headers.put("X-AFC",afcCode);
			}
			else
			{
				headers.put("Cookie",cookie);
			}
			
			HttpRequest request = new HttpRequest();
			request.requestType = requestType;
			request.url = url;
			request.headers = headers;
			if(isPOST)
			{
				request.body=queryParams.toString();
			}
			if (httpMethod != null) {
				request.method = httpMethod;
			}
			
			// to differentiate between it is httpget from httppost
			return isPOST ? HttpClient.post(request) : HttpClient.get(request);
		}
		
		/**
		 * Registers a push device token with the PUT device endpoint, sending the params in the
		 * URL. It uses the member session, or a freshly fetched guest session if there is none.
		 * The body is parsed as JSON and its DEVICE string is returned. A missing response gives
		 * an empty string, which JSONObject rejects, so that JSONException, like one for a missing
		 * DEVICE key, reaches the caller.
		 */
		public static String registerDevice(String deviceToken ) throws JSONException {
				       
	              HashMap<String, String> params = new HashMap<String, String>();
	              params.put("appId", appId);
	              params.put("deviceId", deviceToken);
	              params.put("deviceType", deviceType);
	              params.put("messageVersion", messageVersion);
	              
	              QueryParams queryParams = new QueryParams(params);
	              
	              String session = MarketplaceClient.getInstance().getSession();
				  if(session == null || session.isEmpty())
				  {
					  // A failed guest fetch returns an empty string, and then no session
					  // parameter or header is sent.
					  session = getGuestSession();
				  }
	              
	              HttpResponse response = sendPutRequest(session, apiBaseUrl + "API/v1/Device", "RequestTypePutDevice", null, queryParams, null, false);
	              
	              String jsonResult=response != null ? response.body : "";
	              
	              org.json.JSONObject jObj = new org.json.JSONObject(jsonResult);
	              Logger.logError(MarketplaceClient.class.getName(), "Result of push notification"+jsonResult); 
	              return jObj.getString("DEVICE");
	       }

	       
	       /**
	        * The DELETE counterpart of registerDevice, but the session comes in as an argument.
	        * Without one it returns an empty string and makes no request; parse errors propagate
	        * as JSONException.
	        */
	       public static String unregisterDevice(String deviceToken,String member_session) throws JSONException {
	              
	              HashMap<String, String> params = new HashMap<String, String>();
	              params.put("appId", appId);
	              params.put("deviceId", deviceToken);
	              params.put("deviceType", deviceType);
	              params.put("messageVersion", messageVersion);
	              
	              QueryParams queryParams = new QueryParams(params);
	            
	              String returnValue = "";
	              if(member_session!=null && !member_session.isEmpty())
	              {
	            	  HttpResponse response = sendDeleteRequest(member_session, apiBaseUrl + "API/v1/Device", "RequestTypeDeleteDevice", null, queryParams, null, false);
	            	  String jsonResult=response != null ? response.body : "";
		              
		              org.json.JSONObject jObj = new org.json.JSONObject(jsonResult);
		              Logger.logError(MarketplaceClient.class.getName(), "Result of push notification"+jsonResult); 
		              returnValue = jObj.getString("DEVICE");
	              }
	              return returnValue;    
	       }
	       
	      
	       
	       /**
	        * Turns a signed URL into an OAuth Authorization value by taking the part after
	        * originalUrl and its separator and quoting each value. Example: originalUrl u and
	        * signed u?a=1&b=2 give a=1&b=2, then a="1&b="2, then a="1",b="2, and after the closing
	        * quote the result is OAuth a="1",b="2". An empty signed URL, or one not containing
	        * originalUrl, gives an empty string. One that contains originalUrl but is no longer
	        * than it gives just "OAuth ".
	        */
	       private String buildOAuthHeader(String oauthSignUrl, String originalUrl) {
	        	String formattedOAuthUrl = TextUtils.isEmpty(oauthSignUrl) ? "" : "OAuth ";

	            if(TextUtils.isEmpty(oauthSignUrl)) {
	            	formattedOAuthUrl = "";
	            }
	            else if(oauthSignUrl.indexOf(originalUrl) == -1) {
	            	formattedOAuthUrl = "";
	            }
	            else if (oauthSignUrl.length() > originalUrl.length()) {
	                
	                // The +1 skips the single character, such as "?", that joins the original URL
	                // to the parameters. indexOf only checks containment, so this relies on
	                // originalUrl sitting at the start.
	                formattedOAuthUrl += oauthSignUrl.substring(originalUrl.length() + 1);

	                // Adding quotes to the value for each attribute present in the authorization header
	                formattedOAuthUrl = formattedOAuthUrl.replace("=", "=\"");
	                formattedOAuthUrl = formattedOAuthUrl.replace("&", "\",");

	                // Adding last quote
	                formattedOAuthUrl += "\"";
	            }

			return formattedOAuthUrl;
		}

	       /**
	        * Asks the session endpoint whether the stored member session is still valid. It
	        * returns false with no request when there is no session. It also returns false when
	        * the response is empty, is not JSON, or lacks a boolean IS_VALID.
	        */
	       public static Boolean isSessionValid()
	       {
	              String session = MarketplaceClient.getInstance().getSession();
	              Boolean returnResult = false;
	              if (session != null && !session.isEmpty()) {
	                    HashMap<String, String> queryParamsValues = new HashMap<String, String>();
	                    QueryParams queryParams = new QueryParams(queryParamsValues);
	                    
	                    HttpResponse response = sendRequestWithBody(session, apiBaseUrl + "API/v1/Session/Valid", "", HttpMethod.eGet, queryParams, null, false);
	                    
	                    // Without a body, returnResult stays false and nothing is logged.
	                    if(response != null && response.body!=null && !response.body.isEmpty())
	                    {
	                           String jsonResult=response.body;
	                          
	                           try {
									org.json.JSONObject jObj = new org.json.JSONObject(jsonResult);										
									returnResult = jObj.getBoolean("IS_VALID");
								} catch (Exception e) {
									returnResult=false;
								}
	                           
	                           Logger.logError(MarketplaceClient.class.getName(), "Result of session validation"+jsonResult);
	                    }                    
	              } else {
	            	  returnResult=false;
	              }
	              return returnResult;
	       }
	       
	       /**
	        * Reduces asset JSON to a bolt status code by reading the SceneStatus entry of
	        * ASSET.EXTENSIONS.EXTENSION. Scene 0 (PROCESS_FINISHED) gives 0 only if a
	        * KEYFILEFOLDER entry keyed boltStatus has a first FILEFOLDER whose boltStatus is true.
	        * A scene from 504 to 542 gives 1, and anything else gives 99. Any JSONException,
	        * including a missing EXTENSIONS or KEYDATA, gives -1.
	        */
	       private static int parseBoltStatus(String assetInfo) {
	       	int boltStatus = BoltStatus.UNDETERMINED.getCode();
			
	       	try {
				JSONObject assetInner = new JSONObject(assetInfo);
				JSONObject assetObject = null;
				// Without ASSET, the result stays UNDETERMINED rather than -1.
				if(assetInner.has("ASSET"))
				{
					assetObject = assetInner.getJSONObject("ASSET");
				}
				
				if(assetObject != null)
				{					
					JSONObject extensionsObject = assetObject.getJSONObject("EXTENSIONS");
					JSONArray extensionsArray = extensionsObject.getJSONArray("EXTENSION");
					// -1 means no SceneStatus entry was found; it matches neither branch below, so
					// the result stays 99 and polling continues.
					int sceneStatus = -1;
					for(int i=0; i<extensionsArray.length(); i++)
					{
						JSONObject extension = extensionsArray.getJSONObject(i);
						// The title match ignores case, and the first match wins.
						if(extension.getString("TITLE").equalsIgnoreCase("SceneStatus"))
						{
							sceneStatus = extension.getInt("VALUE");	
							System.out.println(" scene status "  +sceneStatus);
							break;
						}
					}
					
					// Examples: scene 0 with boltStatus false or absent stays 99 and is polled
					// again; scene 510 gives 1; scene 1 (work in progress) gives 99.
					if(sceneStatus == SceneStatus.PROCESS_FINISHED.getCode())
					{
						JSONObject keyDataObject = assetObject.getJSONObject("KEYDATA");
						JSONArray keyFileFolderArray = keyDataObject.getJSONArray("KEYFILEFOLDER");
						// The loop does not stop at a match, but it only ever sets AVAILABLE, so
						// any matching folder that reports true decides the result.
						for(int i=0; i<keyFileFolderArray.length(); i++)
						{
							JSONObject keyFolder = keyFileFolderArray.getJSONObject(i);
							if(keyFolder.getString("KEY").equalsIgnoreCase("boltStatus"))
							{
								JSONArray fileFolderArray = keyFolder.getJSONArray("FILEFOLDER");
								if(fileFolderArray != null && fileFolderArray.length() > 0)
								{
									JSONObject fileFolder = fileFolderArray.getJSONObject(0);
									if(fileFolder != null && fileFolder.has("boltStatus"))
									{
										if(fileFolder.getBoolean("boltStatus"))
											boltStatus = BoltStatus.AVAILABLE_FOR_USER_REVIEW.getCode(); 	
									}
								}
							}
						}
					}
					else if(sceneStatus >= SceneStatus.ERROR_RANGE_START.getCode() 
							&& sceneStatus <= SceneStatus.ERROR_RANGE_END.getCode())
					{
						boltStatus = BoltStatus.BOLT_FAILURE.getCode();
					
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// -1 is a sentinel outside the BoltStatus codes; pollBoltStatus turns it into a
				// stop with UNDETERMINED.
				boltStatus = -1;
			}
	       	
	       	return boltStatus;
	   	}

	/**
	 * Persists the session under its profile key; saveSession and clearSession call it after
	 * updating the static field.
	 */
	private void storeSessionId(String newSession) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put(eMPProfileInfoKey.eMPProfileInfoKeySessionId.getKey(), newSession);
		
        Reflection.callFunction("ak.Marketplace.storeUserInfo", params);
	}
	
	/**
	 * Stays true until setBeta(false) is called, even if setBeta was never called.
	 */
	public static Boolean getBeta() {
		return beta;
	}

	private void storeSecureSessionId(String newSecureSessionId) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put(eMPProfileInfoKey.eMPProfileInfoKeySecureSessionId.getKey(),
				newSecureSessionId);

		Reflection.callFunction("ak.Marketplace.storeUserInfo", params);
	}
	
	/**
	 * Fetches the member's subscription with a GET. It returns null without a member session, an
	 * empty string without a response, and otherwise the raw body.
	 */
	public static String getMemberSubscription() {
		String returnValue = null;
		if (session != null && !session.isEmpty()) {
			// Null queryParams is allowed because the GET path skips the body; the helper then
			// adds no session param but still sends the X-Session header.
			HttpResponse response = sendRequestWithBody(session,apiBaseUrl + "API/v1/Member/Subscription", "RequestTypeGetMemberSubscription", null, null, null, false);
			returnValue = response != null ? response.body : "";
		}
		return returnValue;
	}

	final void storeUserDescription(String newUserDescription) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put(eMPProfileInfoKey.eMPProfileInfoKeyUserDescription.getKey(), newUserDescription);
		
        Reflection.callFunction("ak.Marketplace.storeUserInfo", params);
	}

    final void storeUserName(String newUserName) {
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put(eMPProfileInfoKey.eMPProfileInfoKeyUserName.getKey(), newUserName);

        Reflection.callFunction("ak.Marketplace.storeUserInfo", params);
    }
	
	final void storeUserAvatarPath(String newUserAvatarPath) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put(eMPProfileInfoKey.eMPProfileInfoKeyUserAvatarPath.getKey(), newUserAvatarPath);
		
		Reflection.callFunction("ak.Marketplace.storeUserInfo", params);
	}
	
	final void storeUserEmail(String newUserEmail) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put(eMPProfileInfoKey.eMPProfileInfoKeyUserEmail.getKey(), newUserEmail);
		
        Reflection.callFunction("ak.Marketplace.storeUserInfo", params);
	}	
    
    /**
     * Lists subscription plans with a GET, falling back to a guest session, and returns the raw
     * body or an empty string. With null params, only the X-Session header carries the session.
     */
    public static String getSubscriptionPlans() {
    	 String session = MarketplaceClient.getInstance().getSession();
	     if(session == null || session.isEmpty())
		 {
			  session = getGuestSession();
		 }
    	HttpResponse response = sendRequestWithBody(session,apiBaseUrl + "API/v1/Plan", "RequestTypeGetSubscriptionPlans", null, null, null, false);
		return response != null ? response.body : "";
	} 
    
    /**
     * Fetches the product list for this app id with the same guest fallback; here the session goes
     * into the URL as well as the header.
     */
    public static String getProductList(){
    	String session = MarketplaceClient.getInstance().getSession();
	     if(session == null || session.isEmpty())
		 {
			  session = getGuestSession();
		 }
    	
    	 QueryParams queryParams = new QueryParams("app_id", appId);
    	 HttpResponse response = sendRequestWithBody(session,apiBaseUrl + "API/v1/ProductList", "RequestTypeGetMemberSubscription", null, queryParams, null, false);
		 return response != null ? response.body : "";
    }
	
    /**
     * Requests a new guest session with an empty token, so only X-AFC identifies the client. It
     * returns the SESSION value, or an empty string when there is no response or a parse error.
     * The result is not stored in session, so each fallback caller fetches its own.
     */
    private static String getGuestSession()
    {
    	String sessionID="";
    	HttpResponse httpResponse= sendRequestWithBody("",apiBaseUrl + "API/v1/Session", "RequestTypeGetGuestSession", HttpMethod.eGet, null, null, false);
    	 try {	 			
 			if (httpResponse != null && !TextUtils.isEmpty(httpResponse.body)) {
 				org.json.JSONObject jObj = new org.json.JSONObject(httpResponse.body);
 				sessionID = jObj.getString("SESSION");
 			}
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
    	
    	return sessionID;
    }

    // Signs a member in (LoginActivity): the body holds SESSION and SECURE_SESSION, empty on a refusal
    public static String signIn(String email, String password)
    {
    	// Both credentials are URL-encoded before going into the POST body.
    	QueryParams queryParams = new QueryParams("email", StorageUtils.urlEncode(email));
    	queryParams.add("password", StorageUtils.urlEncode(password));
    	// With an empty session token, no session param or X-Session header is sent.
    	HttpResponse httpResponse= sendRequestWithBody("",apiBaseUrl + "API/v1/Session", "RequestTypeSignIn", HttpMethod.ePost, queryParams, null, true);
    	return httpResponse != null ? httpResponse.body : "";
    }

	/**
	 * Blocks the calling thread, fetching the asset every 5 seconds until parseBoltStatus gives
	 * AVAILABLE_FOR_USER_REVIEW (0) or BOLT_FAILURE (1). An empty assetId returns 99 without a
	 * request. An empty response, or a parse failure (-1), stops the loop with 99. The loop keeps
	 * going for as long as the status stays 99.
	 */
	public int pollBoltStatus(String assetId) {
		int boltStatus = BoltStatus.UNDETERMINED.getCode();
		String assetInfo = null;
		
		if(!TextUtils.isEmpty(assetId))
		{
			while(true)
			{
				assetInfo = getAssetInfo(assetId);
				if(TextUtils.isEmpty(assetInfo))
				{
					boltStatus = BoltStatus.UNDETERMINED.getCode();
					break;
				}

				boltStatus = parseBoltStatus(assetInfo);
				if(boltStatus == -1)
				{
					boltStatus = BoltStatus.UNDETERMINED.getCode();
					break;
				}
				if(boltStatus == BoltStatus.AVAILABLE_FOR_USER_REVIEW.getCode() 
						|| boltStatus == BoltStatus.BOLT_FAILURE.getCode())
				{
					break;
				}
				else
				{
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						 e.printStackTrace();
						 // Restores the interrupt flag so callers can see it, then returns the
						 // last status, which is 99 at this point.
						 Thread.currentThread().interrupt();
						 break;
					}
				}
			}
			
		}
		
		return boltStatus;

	}
	
	/**
	 * Updates the static fields first and then persists both tokens, so getSession and the static
	 * request methods use the new session immediately.
	 */
	public void saveSession(final String newSession,final String secureSessionId) {

        session = newSession;
        secureSession = secureSessionId;

        storeSessionId(newSession);
        storeSecureSessionId(secureSessionId);		
	}
	
	/**
	 * Delegates to loadMemberInfo with callback; with a null callback nothing happens.
	 */
	public void fetchMemberInfo( final String email, final String password, final Block0V callback) {
		loadMemberInfo(callback);
	}

	// With the system property catch.server (e.g. http://127.0.0.1:8080/) set, the url's host is that server
	public static String serverUrl(String url) {
		// Reads the property on every call, so a change takes effect on the next setBeta or
		// signUrl call.
		String server = System.getProperty("catch.server");
		return TextUtils.isEmpty(server) ? url : url.replaceFirst("^[a-z]+://[^/]+/", server);
	}

	/**
	 * Selects the beta or production client code and the API and catalog base URLs, applies the
	 * serverUrl override, and fixes appId, deviceType and messageVersion. It then passes these
	 * settings on as marketplace defaults through Reflection. Every request method reads these
	 * fields, so this must run before them; calling it again switches environments.
	 */
	public void setBeta(boolean newBeta)
	{
		beta = newBeta;
		String env= "";
		
		if(beta)
		{
			afcCode = "YOUR_BETA_AFC_CODE";		
			apiBaseUrl = "https://beta-api.marketplace.example/";
			squidBaseUrl = "https://api.beta.catalog.example/";
			env = "staging";
		
		}
		else
		{
			afcCode = "YOUR_AFC_CODE";			
			apiBaseUrl = "https://api.marketplace.example/";
			squidBaseUrl = "https://api.catalog.example/";
			env = "production";
		}
		
		// The override is applied after the environment is chosen, so beta and production both go
		// to the same server when it is set.
		apiBaseUrl = serverUrl(apiBaseUrl);
		squidBaseUrl = serverUrl(squidBaseUrl);
		appId = "YOUR_APP_ID";		
		deviceType = "3";		
		messageVersion = "V1";
		
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("mpEnv", env);
		params.put("mpAFC", afcCode);
        
        params.put("mpMediaType", "27,28");
        params.put("mpAppId", appId);
        params.put("mpThumbnailIndex", "1");
        params.put("mpAppDescriptor", "CATCH_MOBILE");
        params.put("mpAssetsPerPage", "15");
        params.put("mpDeviceToken", "");
        params.put("mpAppVersion", "1.0");
      
        Reflection.callFunction("ak.Marketplace.initMarketplaceDefaults", params);
	}

	/**
	 * Fetches one asset's JSON by id with file_ids=true, using the member session if one is set,
	 * and returns an empty string without a response. assetId goes into the path unencoded.
	 * pollBoltStatus calls it once per poll.
	 */
	public String getAssetInfo(String assetId) {
		QueryParams queryParams = new QueryParams("file_ids", "true");	
		HttpResponse response = sendRequestWithBody(session,apiBaseUrl + "API/v1/Asset/" + assetId, "", null, queryParams, null, false);
	
		return response != null ? response.body : "";
	}
	
	/**
	 * Asks the SignURL endpoint to sign urlToBeSigned for httpVerb, then turns the returned
	 * SIGNED_URL into an OAuth header value with buildOAuthHeader. It builds the request itself
	 * rather than through a send helper, always sends X-AFC, and picks the host from beta. Any
	 * failure leaves SIGNED_URL empty, so the result is an empty string.
	 */
	public String signUrl(String urlToBeSigned,String httpVerb){
        
        	String signUrl = serverUrl(beta ? "https://beta-api.marketplace.example/API/V1/A360/SignURL" : "https://api.marketplace.example/API/V1/A360/SignURL");
        	// Only the target URL is encoded; httpVerb and the session are appended as given.
        	signUrl = signUrl + "?url=" + StorageUtils.urlEncode(urlToBeSigned);
        	signUrl = signUrl + "&httpVerb=" + httpVerb;
        	signUrl = signUrl + "&session=" + getSession();
                      
			TreeMap<String, Object> headers = new TreeMap<String, Object>();
			headers.put("Content-Type","application/x-www-form-urlencoded");
			headers.put("Accept","*/*");
			if (!TextUtils.isEmpty(getSession())) {
				headers.put("X-Session", getSession());
			}
			headers.put("X-AFC",afcCode);
			
			HttpRequest request = new HttpRequest();		
			request.url = signUrl;
			request.headers = headers;
			HttpResponse httpResponse= HttpClient.get(request);
			String formattedUrl="";
		    try {	 			
	 			if (httpResponse != null && !TextUtils.isEmpty(httpResponse.body)) {
	 				JSONObject jObj = new JSONObject(httpResponse.body);
	 				formattedUrl= jObj.getString("SIGNED_URL");
	 			}
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 		}
	 		
	 		return buildOAuthHeader(formattedUrl, urlToBeSigned);
	}


	/**
	 * Resets the session, secure session and profile to empty values, with userId set to -1, and
	 * persists each one. Afterwards isLoggedOut is true, and createSubscription,
	 * getMemberSubscription and createAsset return null without a request.
	 */
	public void clearSession() {
		session = "";
		secureSession = "";
		userId = -1;
		userDescription = "";
		userName = "";
		userAvatarPath = "";
		userEmail = "";

		storeSessionId(session);
		storeSecureSessionId(secureSession);
		storeUserId(userId);
		storeUserDescription(userDescription);
		storeUserName(userName);
		storeUserAvatarPath(userAvatarPath);
		storeUserEmail(userEmail);
	}

	/**
	 * True when session is null or empty, the same test the member-only calls use.
	 */
	public Boolean isLoggedOut() {
		if (session == null || session.isEmpty())
			return true;
		else
			return false;
	}

	public String getSession() {
		return session;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserDescription() {
		return userDescription;
	}

	public String getUserAvatarPath() {
		return userAvatarPath;
	}
	
	public Integer getUserId() {
		return userId;
	}
	
	/**
	 * Creates a new catalog asset for the member and returns its ASSETID. It returns null without
	 * a session, without a response, or on a parse error. The metadata is serialized to JSON,
	 * URL-encoded, and posted together with the afc and sceneId fields.
	 */
	public String createAsset() {
		String returnValue = null;
		if(session != null && !session.isEmpty())
		{
			QueryParams queryParams = new QueryParams("afc", afcCode);
			queryParams.add("type", "mobile");
			CatchAssetMetadata metaData = new CatchAssetMetadata();
			metaData.setCategory("architecture");
			metaData.setDescription("Made with 123D Catch");
			metaData.setVisibility(0);
			metaData.setSceneStatus(SceneStatus.WORK_IN_PROGRESS.getCode());
			metaData.setAppVersion("1.0");
			metaData.setCreatedTime(DeviceUtils.getCurrentTimestamp());
			metaData.setAppName("123DCatch");
			metaData.setSceneId("0");
			metaData.setAppDescriptor("CATCH_MOBILE");
			queryParams.add("sceneId", "0");
			queryParams.add("metadata", StorageUtils.urlEncode(metaData.toJson()));
			// Passing a cookie replaces the X-AFC header, so the client code travels only in the
			// afc field; the helper appends the session to the body.
			HttpResponse response = sendRequestWithBody(session,squidBaseUrl + "Catch/v1/CreateAsset", "", null, queryParams, "SITECHALLENGE=YOUR_SITE_CHALLENGE", true);
			try {	 			
	 			if (response != null && !TextUtils.isEmpty(response.body)) {
	 				JSONObject jObj = new JSONObject(response.body);
	 				returnValue = jObj.getString("ASSETID");
	 			}
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 		}
		}
		
		return returnValue;
	}

}
