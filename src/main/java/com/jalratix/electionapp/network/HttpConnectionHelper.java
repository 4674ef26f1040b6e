/*
 * Sends JSON requests over HttpURLConnection and turns each reply into a JSONObject or JSONArray.
 * POST and PUT carry a JSON body and GET carries none. Every request method builds the connection,
 * adds the stored session cookie and the app type and version headers, reads the whole body as
 * UTF-8 text, then cuts out the span from the first opening bracket to the last closing bracket
 * before parsing. On any failure a method returns null and records a numeric code that
 * getErrorCode reports afterwards. Only the two POST methods copy a Set-Cookie header from the
 * reply into the election preferences, and only while no cookie is stored yet. The connection,
 * stream and last response live in instance fields, so one instance handles one request at a time,
 * and each request ends in disconnect through its finally block.
 */
package com.jalratix.electionapp.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jalratix.electionapp.core.Manager;
import com.jalratix.electionapp.utils.DebugLog;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionHelper
{
	// error code of the last failed request
	private int errorCode = 500;
	/**
	 * Set by each request method and cleared by disconnect; every method shares it, so a second
	 * request started on this instance before the first finishes replaces it.
	 */
	private HttpURLConnection connection;
	private InputStream inputStream;
	private Context context;
	/**
	 * Whole body of the latest reply, with one newline appended per line read; it is kept after
	 * the method returns.
	 */
	private String responseText;
	/**
	 * Parsed object from the latest successful object request; the array methods leave it
	 * untouched.
	 */
	private JSONObject jsonResponse;

	/**
	 * The context is kept for the package lookup in getAppVersion and the connectivity service in
	 * isNetworkAvailable.
	 */
	public HttpConnectionHelper(Context context)
	{
		Manager.getInstance();
		this.context = context;
	}

	/**
	 * Reads versionName of this app's own package; on NameNotFoundException the AppVersion header
	 * is sent as an empty string.
	 */
	private String getAppVersion()
	{
		try
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Can be called any number of times: after the first call connection is null and later calls
	 * do nothing, which is why a catch block and the finally block may both call it for one
	 * request.
	 */
	public void disconnect()
	{
		// kill http connection
		if(connection != null)
		{
			connection.disconnect();
			connection = null;
			inputStream = null;
		}
	}

	/**
	 * POSTs json, or no body when json is null, to URL and returns the reply's square-bracket span
	 * parsed as a JSONArray, or null with errorCode set on failure.
	 */
	public JSONArray postJsonArray(String URL, JSONObject json)
	{
		JSONArray jsonArray = new JSONArray();
		try
		{
			log("getConnection");
			CookieManager manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

			// Installs a fresh accept-all CookieManager as the process-wide default on each call,
			// so cookies it gathers do not carry into the next request; the session cookie that is
			// sent comes from the preferences instead.
			CookieHandler.setDefault(manager);

			// The placeholder text is only for the log line; the body that is sent is built from
			// json below.
			String jsonString = "No JSON is sending";
			if(json != null)
				jsonString = json.toString();
			log("JSON :" + jsonString + "\n URL :" + URL);
			// openConnection does not connect yet, so every setup call that follows has to come
			// before connect().
			connection = (HttpURLConnection) ((new URL(URL).openConnection()));

			// Both timeouts are 30000 ms; when either expires, a SocketTimeoutException lands in
			// the 1800 branch.
			connection.setReadTimeout(30000);

			connection.setConnectTimeout(30000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Connection", "close");

			// This is a JVM-wide system property, so it affects every HttpURLConnection in the
			// process, not just this one.
			System.setProperty("http.keepAlive", "false");

			connection.setRequestMethod("POST");

			if(json != null)
			{
				// Length is counted in UTF-8 bytes, not characters, because the writer below
				// encodes with UTF-8; for example {"n":"é"} is 9 characters but 10 bytes.
				// Streaming mode must be set before connect().
				byte[] outputData = json.toString().getBytes("UTF-8");
				connection.setFixedLengthStreamingMode(outputData.length);
			}
			// The cookie saved from an earlier POST reply is sent back as stored; an empty stored
			// value means no Cookie header is added.
			if(!Manager.getInstance().getElectionPrefs().getCookie().isEmpty())
			{
				connection.setRequestProperty("Cookie", Manager.getInstance().getElectionPrefs().getCookie());
			}

			connection.setRequestProperty("AppType", "Android");
			connection.setRequestProperty("AppVersion", getAppVersion());

			connection.setDoInput(true);

			connection.setDoOutput(true);

			connection.connect();
			// Only a placeholder is logged, never the cookie value itself.
			log("Cookie :" + (connection.getRequestProperty("Cookie") != null ? "[hidden]" : null));
			log("Authorization :" + connection.getRequestProperty("Authorization"));
			log("AppVersion :" + connection.getRequestProperty("AppVersion"));
			log("User Details :" + Manager.getInstance().getElectionPrefs().getUserDetails());
			if(json != null)
			{
				// The body goes out after connect(); the reply is read only when getResponseCode
				// is called below.
				OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
				out.write(json.toString());
				out.flush();
				out.close();
			}
			log("Status" + connection.getResponseCode());
			// 401 and 403 return null with code 1807 without reading a body; other error statuses
			// make getInputStream throw an IOException, which ends in the 1802 branch.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN || connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
			
			{
				errorCode = 1807;
				disconnect();
				return null;
			}
			else
			{
				inputStream = connection.getInputStream();
			}

			if(inputStream == null)
			{
				throw new IOException();
			}

			// Reads line by line through a 96-char buffer; readLine drops line endings and each
			// line gets a newline back, so a one-line body [1] becomes [1] plus a newline.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 96);
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null)
			{
				stringBuilder.append(line + "\n");
			}
			inputStream.close();
			// get cookie from response header
			for(Map.Entry<String, List<String>> entries : connection.getHeaderFields().entrySet())
			{
				// Joins all values of one header with a comma after each; for example, values a=1
				// and b=2 give a=1,b=2, and that exact string is what gets stored as the cookie.
				String values = "";
				for(String value : entries.getValue())
				{
					values = values + value + ",";
				}
				Log.d("Response", entries.getKey() + " - " + ("Set-Cookie".equalsIgnoreCase(entries.getKey()) ? "[hidden]" : values));
				// The header map holds a null key for the status line, hence the null check; a
				// cookie is stored only while none is saved, so later Set-Cookie headers do not
				// replace it.
				if(entries.getKey() != null && entries.getKey().equalsIgnoreCase("Set-Cookie") && Manager.getInstance().getElectionPrefs().getCookie().isEmpty())
				{
					Manager.getInstance().getElectionPrefs().setCookie(values);
				}
			}

			log("receiving" + stringBuilder.toString());
			responseText = stringBuilder.toString();

			if(responseText == null)
			{
				throw new UnsupportedEncodingException();
			}

			// A body with no lines leaves the builder empty; that empty text is treated like an
			// encoding failure and reported as 1804.
			if(responseText.length() == 0)
			{
				throw new UnsupportedEncodingException();
			}
			try
			{
				// Cuts from the first [ through the last ]; in x[1,2]y indexOf gives 1 and
				// lastIndexOf gives 5, so substring(1, 6) is [1,2]. With no [ the start is -1 and
				// substring throws, giving 1804; bracketed text that is not a valid array throws
				// JSONException, giving 1801.
				String jsonArrayString = responseText.substring(responseText.indexOf("["), responseText.lastIndexOf("]") + 1);
				jsonArray = new JSONArray(jsonArrayString);
			}
			catch(StringIndexOutOfBoundsException e)
			{
				errorCode = 1804;
				disconnect();
				return null;
			}

			return jsonArray;
		}
		catch(UnsupportedEncodingException e)
		{
			// Every exception caught here except JSONException is an IOException subclass, so the
			// narrower catches must come before the IOException one; each branch logs, sets its
			// code and returns null.
			log("UnsupportedEncodingException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1804;
			disconnect();

			return null;
		}
		catch(SocketTimeoutException e)
		{
			// SocketTimeoutException does not extend SocketException, so each needs its own catch;
			// both map to 1800.
			log("SocketTimeoutException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();

			return null;
		}
		catch(SocketException e)
		{
			log("SocketException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();

			return null;
		}
		catch(java.io.EOFException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			// A stream that ends early gets its own code, 18022, apart from 1802 for other I/O
			// failures.
			errorCode = 18022;
			disconnect();

			return null;
		}
		catch(IOException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1802;
			disconnect();

			return null;
		}
		catch(JSONException e)
		{
			log("JSONException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1801;
			disconnect();

			return null;
		}
		finally
		{
			// Runs after every return above, the successful one included, so the connection is
			// closed and the field cleared before the caller gets the result.
			disconnect();
		}
	}

	/**
	 * True only when there is an active network and it reports itself available;
	 * getActiveNetworkInfo gives null when there is no default network, which counts as offline.
	 */
	public boolean isNetworkAvailable()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isNetworkAvailable = false;
		if(activeNetwork != null && activeNetwork.isAvailable())
		{
			isNetworkAvailable = true;
		}
		DebugLog.print("HttpConnectionHelper", "isNetworkAvailable : " + isNetworkAvailable);
		return isNetworkAvailable;
	}

	/**
	 * Same flow as postJsonArray, but it parses the span between the first { and the last } as a
	 * JSONObject, which is also kept in jsonResponse.
	 */
	public JSONObject postJsonObject(String URL, JSONObject json)
	{
		try
		{
			log("getConnection");
			CookieManager manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

			CookieHandler.setDefault(manager);

			String jsonString = "No JSON is sending";
			if(json != null)
				jsonString = json.toString();
			log("JSON :" + jsonString + "\n URL :" + URL);
			connection = (HttpURLConnection) ((new URL(URL).openConnection()));
			connection.setReadTimeout(30000);

			connection.setConnectTimeout(30000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Connection", "close");

			System.setProperty("http.keepAlive", "false");
			connection.setRequestMethod("POST");

			if(json != null)
			{
				byte[] outputData = json.toString().getBytes("UTF-8");
				connection.setFixedLengthStreamingMode(outputData.length);
			}
			if(!Manager.getInstance().getElectionPrefs().getCookie().isEmpty())
			{
				connection.setRequestProperty("Cookie", Manager.getInstance().getElectionPrefs().getCookie());
			}

			connection.setRequestProperty("AppType", "Android");
			connection.setRequestProperty("AppVersion", getAppVersion());

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.connect();
			log("Cookie :" + (connection.getRequestProperty("Cookie") != null ? "[hidden]" : null));
			log("Authorization :" + connection.getRequestProperty("Authorization"));
			log("AppVersion :" + connection.getRequestProperty("AppVersion"));
			log("User Details :" + Manager.getInstance().getElectionPrefs().getUserDetails());
			if(json != null)
			{
				OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
				out.write(json.toString());
				out.flush();
				out.close();
			}
			log("Status" + connection.getResponseCode());
			// The return leaves the method before the stream is read, so no else branch is needed
			// here.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN || connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				errorCode = 1807;
				disconnect();
				return null;
			}

			inputStream = connection.getInputStream();
			if(inputStream == null)
			{
				throw new IOException();
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 96);
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null)
			{
				stringBuilder.append(line + "\n");
			}
			inputStream.close();
			// get cookie from response header
			for(Map.Entry<String, List<String>> entries : connection.getHeaderFields().entrySet())
			{
				String values = "";
				for(String value : entries.getValue())
				{
					values = values + value + ",";
				}
				Log.d("Response", entries.getKey() + " - " + ("Set-Cookie".equalsIgnoreCase(entries.getKey()) ? "[hidden]" : values));
				// Like postJsonArray, this is one of the two methods that save a Set-Cookie value,
				// and only when no cookie is stored yet.
				if(entries.getKey() != null && entries.getKey().equalsIgnoreCase("Set-Cookie") && Manager.getInstance().getElectionPrefs().getCookie().isEmpty())
				{
					Manager.getInstance().getElectionPrefs().setCookie(values);
				}
			}

			log("receiving" + stringBuilder.toString());

			responseText = stringBuilder.toString();

			if(responseText == null)
			{
				throw new UnsupportedEncodingException();
			}

			if(responseText.length() == 0)
			{
				throw new UnsupportedEncodingException();
			}
			try
			{
				// For the body {"a":{"b":1}} plus a newline, indexOf finds 0 and lastIndexOf finds
				// the outer brace at 12, so substring(0, 13) keeps the whole object, nested braces
				// included.
				String jsonObjectString = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
				jsonResponse = new JSONObject(jsonObjectString);
			}
			catch(StringIndexOutOfBoundsException e)
			{
				errorCode = 1804;
				disconnect();
				return null;
			}
			return jsonResponse;
		}
		catch(UnsupportedEncodingException e)
		{
			log("UnsupportedEncodingException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1804;
			disconnect();
			return null;
		}
		catch(SocketTimeoutException e)
		{
			log("SocketTimeoutException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();
			return null;
		}
		catch(SocketException e)
		{
			log("SocketException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();
			return null;
		}
		catch(java.io.EOFException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 18022;
			disconnect();
			return null;
		}
		catch(IOException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1802;
			disconnect();
			return null;
		}
		catch(JSONException e)
		{
			log("JSONException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1801;
			disconnect();
			return null;
		}
		finally
		{
			disconnect();
		}
	}

	/**
	 * Routes every message through DebugLog under the tag HttpConnectionHelper; response headers
	 * go straight to Log.d instead.
	 */
	private void log(String message)
	{
		DebugLog.print("HttpConnectionHelper", message);
	}

	/**
	 * Sends json with the PUT method and parses the reply as a JSONObject like postJsonObject, but
	 * it never reads the response headers, so a Set-Cookie in a PUT reply is not stored.
	 */
	public JSONObject putJsonObject(String URL, JSONObject json)
	{
		try
		{
			log("getConnection");
			CookieManager manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

			CookieHandler.setDefault(manager);

			String jsonString = "No JSON is sending";
			if(json != null)
				jsonString = json.toString();
			log("JSON :" + jsonString + "\n URL :" + URL);
			connection = (HttpURLConnection) ((new URL(URL).openConnection()));

			connection.setReadTimeout(30000);

			connection.setConnectTimeout(30000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Connection", "close");

			System.setProperty("http.keepAlive", "false");

			connection.setRequestMethod("PUT");

			if(json != null)
			{
				byte[] outputData = json.toString().getBytes("UTF-8");
				connection.setFixedLengthStreamingMode(outputData.length);
			}
			if(!Manager.getInstance().getElectionPrefs().getCookie().isEmpty())
			{
				connection.setRequestProperty("Cookie", Manager.getInstance().getElectionPrefs().getCookie());
			}

			connection.setRequestProperty("AppType", "Android");
			connection.setRequestProperty("AppVersion", getAppVersion());

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.connect();
			log("Cookie :" + (connection.getRequestProperty("Cookie") != null ? "[hidden]" : null));
			log("Authorization :" + connection.getRequestProperty("Authorization"));
			log("AppVersion :" + connection.getRequestProperty("AppVersion"));
			log("User Details :" + Manager.getInstance().getElectionPrefs().getUserDetails());
			if(json != null)
			{
				OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
				out.write(json.toString());
				out.flush();
				out.close();
			}
			log("Status" + connection.getResponseCode());
			if(connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN || connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				errorCode = 1807;
				disconnect();
				return null;
			}

			inputStream = connection.getInputStream();
			if(inputStream == null)
			{
				throw new IOException();
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 96);
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while((line = reader.readLine()) != null)
			{
				stringBuilder.append(line + "\n");
			}
			inputStream.close();

			log("receiving" + stringBuilder.toString());

			responseText = stringBuilder.toString();

			if(responseText == null)
			{
				throw new UnsupportedEncodingException();
			}

			if(responseText.length() == 0)
			{
				throw new UnsupportedEncodingException();
			}
			try
			{
				// With a { but no }, lastIndexOf plus 1 is 0 and the end falls before the start,
				// so substring throws and the result is 1804.
				String jsonObjectString = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
				jsonResponse = new JSONObject(jsonObjectString);
			}
			catch(StringIndexOutOfBoundsException e)
			{
				errorCode = 1804;
				disconnect();
				return null;
			}

			return jsonResponse;
		}
		catch(UnsupportedEncodingException e)
		{
			log("UnsupportedEncodingException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1804;
			disconnect();

			return null;
		}
		catch(SocketTimeoutException e)
		{
			log("SocketTimeoutException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();

			return null;
		}
		catch(SocketException e)
		{
			log("SocketException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();

			return null;
		}
		catch(java.io.EOFException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 18022;
			disconnect();

			return null;
		}
		catch(IOException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1802;
			disconnect();

			return null;
		}
		catch(JSONException e)
		{
			log("JSONException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1801;
			disconnect();

			return null;
		}
		finally
		{
			// Closes the connection after each outcome, as in the other request methods.
			disconnect();
		}
	}

	/**
	 * GETs URL with no body and no Content-Type or Accept header and returns the reply's bracket
	 * span parsed as a JSONArray, or null with errorCode set; it sends the stored cookie but never
	 * stores a new one.
	 */
	public JSONArray getJsonArray(String URL)
	{
		JSONArray jsonArray = new JSONArray();
		try
		{
			log("URL :" + URL);
			CookieManager manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

			CookieHandler.setDefault(manager);

			connection = (HttpURLConnection) ((new URL(URL).openConnection()));

			connection.setReadTimeout(30000);

			connection.setConnectTimeout(30000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Connection", "close");

			System.setProperty("http.keepAlive", "false");

			connection.setRequestMethod("GET");

			// Only input is enabled: a GET carries no body, so no fixed-length mode or writer is
			// set up.
			connection.setDoInput(true);
			if(!Manager.getInstance().getElectionPrefs().getCookie().isEmpty())
			{
				connection.setRequestProperty("Cookie", Manager.getInstance().getElectionPrefs().getCookie());
			}

			connection.setRequestProperty("AppType", "Android");
			connection.setRequestProperty("AppVersion", getAppVersion());

			connection.connect();
			log("Cookie :" + (connection.getRequestProperty("Cookie") != null ? "[hidden]" : null));
			log("Authorization :" + connection.getRequestProperty("Authorization"));
			log("AppVersion :" + connection.getRequestProperty("AppVersion"));
			log("User Details :" + Manager.getInstance().getElectionPrefs().getUserDetails());
			if(connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN || connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				errorCode = 1807;
				disconnect();
				return null;
			}
			else
			{
				inputStream = connection.getInputStream();
			}

			if(inputStream == null)
			{
				throw new IOException();
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 96);
			StringBuilder stringBuilder = new StringBuilder();

			String line;
			while((line = reader.readLine()) != null)
			{
				stringBuilder.append(line + "\n");
			}
			inputStream.close();
			String data = stringBuilder.toString().replace("\\", "");
			log("receiving" + stringBuilder.toString());
			// The status is logged only after the body has been read; by then getResponseCode
			// returns the code already fetched by the check above.
			log("Status" + connection.getResponseCode());
			responseText = stringBuilder.toString();

			if(responseText == null)
			{
				throw new UnsupportedEncodingException();
			}

			if(responseText.length() == 0)
			{
				throw new UnsupportedEncodingException();
			}
			try
			{
				// Same bracket cut as postJsonArray: a reply with no [ or no ] ends in 1804, and
				// an invalid array ends in 1801.
				String jsonArrayString = responseText.substring(responseText.indexOf("["), responseText.lastIndexOf("]") + 1);
				jsonArray = new JSONArray(jsonArrayString);
			}
			catch(StringIndexOutOfBoundsException e)
			{
				errorCode = 1804;
				disconnect();
				return null;
			}
			return jsonArray;
		}
		catch(UnsupportedEncodingException e)
		{
			log("UnsupportedEncodingException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1804;
			disconnect();
			return null;
		}
		catch(SocketTimeoutException e)
		{
			log("SocketTimeoutException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();
			return null;
		}
		catch(SocketException e)
		{
			log("SocketException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();
			return null;
		}
		catch(java.io.EOFException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 18022;
			disconnect();
			return null;
		}
		catch(IOException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1802;
			disconnect();
			return null;
		}
		catch(JSONException e)
		{
			log("JSONException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1801;
			disconnect();
			return null;
		}
		finally
		{
			disconnect();
		}
	}

	/**
	 * GET counterpart of postJsonObject, with the same headers and cookie use as getJsonArray; the
	 * reply is cut between the first { and the last } and parsed into jsonResponse.
	 */
	public JSONObject getJsonObject(String URL)
	{
		try
		{
			log("URL :" + URL);
			CookieManager manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

			CookieHandler.setDefault(manager);

			connection = (HttpURLConnection) ((new URL(URL).openConnection()));

			connection.setReadTimeout(30000);

			connection.setConnectTimeout(30000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Connection", "close");

			System.setProperty("http.keepAlive", "false");

			connection.setRequestMethod("GET");

			connection.setDoInput(true);
			if(!Manager.getInstance().getElectionPrefs().getCookie().isEmpty())
			{
				connection.setRequestProperty("Cookie", Manager.getInstance().getElectionPrefs().getCookie());
			}

			connection.setRequestProperty("AppType", "Android");
			connection.setRequestProperty("AppVersion", getAppVersion());

			connection.connect();
			log("Cookie :" + (connection.getRequestProperty("Cookie") != null ? "[hidden]" : null));
			log("Authorization :" + connection.getRequestProperty("Authorization"));
			log("AppVersion :" + connection.getRequestProperty("AppVersion"));
			log("User Details :" + Manager.getInstance().getElectionPrefs().getUserDetails());
			// The status check comes before getInputStream because for 401 and 403 that call would
			// throw instead of letting the method return 1807.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN || connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)
			{
				errorCode = 1807;
				disconnect();
				return null;
			}
			else
			{
				inputStream = connection.getInputStream();
			}

			if(inputStream == null)
			{
				throw new IOException();
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 96);
			StringBuilder stringBuilder = new StringBuilder();

			String line;
			while((line = reader.readLine()) != null)
			{
				stringBuilder.append(line + "\n");
			}
			inputStream.close();
			String data = stringBuilder.toString().replace("\\", "");
			log("receiving" + stringBuilder.toString());
			log("Status" + connection.getResponseCode());
			responseText = stringBuilder.toString();

			if(responseText == null)
			{
				throw new UnsupportedEncodingException();
			}

			if(responseText.length() == 0)
			{
				throw new UnsupportedEncodingException();
			}
			try
			{
				// If the body is plain text with no braces, indexOf is -1 and substring throws, so
				// the result is 1804 rather than 1801.
				String jsonObjectString = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);
				jsonResponse = new JSONObject(jsonObjectString);
			}
			catch(StringIndexOutOfBoundsException e)
			{
				errorCode = 1804;
				disconnect();
				return null;
			}
			return jsonResponse;
		}
		catch(UnsupportedEncodingException e)
		{
			log("UnsupportedEncodingException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1804;
			disconnect();
			return null;
		}
		catch(SocketTimeoutException e)
		{
			log("SocketTimeoutException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();
			return null;
		}
		catch(SocketException e)
		{
			log("SocketException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1800;
			disconnect();
			return null;
		}
		catch(java.io.EOFException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 18022;
			disconnect();
			return null;
		}
		catch(IOException e)
		{
			log("IOException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1802;
			disconnect();
			return null;
		}
		catch(JSONException e)
		{
			log("JSONException:" + e.getMessage());
			e.printStackTrace();
			errorCode = 1801;
			disconnect();
			return null;
		}
		finally
		{
			disconnect();
		}
	}

	/**
	 * Returns the code set by the latest failed request, which is 500 before any failure; a
	 * successful request does not reset it, so it is meaningful only after a method has returned
	 * null.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}
}
