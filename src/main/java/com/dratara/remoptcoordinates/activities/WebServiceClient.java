/*
 * Static helpers for the web service: each call builds a new AsyncHttpClient with fixed timeouts
 * and sends a GET or POST to a page name appended to a base address. postAlt uses the second base
 * address, which holds the same value as the first. createGson builds a configured Gson.
 */
package com.dratara.remoptcoordinates.activities;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WebServiceClient
{
	private static final String BASE_URL		 = "http://coordinates.example/coordinates/webservice/";
	private static final String BASE_URL_ALT = "http://coordinates.example/coordinates/webservice/";

	public static AsyncHttpClient createClient()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		// Connection and response timeout of 20000 ms; one retry, with 5000 ms between attempts.
		client.setTimeout(1000 * 20);
		client.setMaxRetriesAndTimeout(1, 1000 * 5);

		return client;
	}

	/**
	 * pageDestiny is appended as is, and the base already ends in a slash, so
	 * "requestProjetos.php" becomes BASE_URL followed directly by requestProjetos.php.
	 */
	private static String buildUrl(String pageDestiny)
	{
		return BASE_URL + pageDestiny;
	}

	public static void get(Context context, String pageEndpoint, RequestParams params, AsyncHttpResponseHandler response)
	{
		createClient().get(context, buildUrl(pageEndpoint), params, response);
	}

	/**
	 * Builds a Gson that writes null fields, serializes maps with complex keys as arrays of pairs,
	 * and leaves characters such as < and > unescaped.
	 */
	public static Gson createGson()
	{
		return new  GsonBuilder()
				.serializeNulls()
				.enableComplexMapKeySerialization()
				.disableHtmlEscaping()
				.create();
	}

	private static String buildUrlAlt(String pageDestiny)
	{
		return BASE_URL_ALT + pageDestiny;
	}

	public static void post(Context context, String pageEndpoint, RequestParams params, AsyncHttpResponseHandler response)
	{
		createClient().post(context, buildUrl(pageEndpoint), params, response);
	}

	public static void postAlt(Context context, String pageEndpoint, RequestParams params, AsyncHttpResponseHandler response)
	{
		createClient().post(context, buildUrlAlt(pageEndpoint), params, response);
	}
}
