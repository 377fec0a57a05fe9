package com.dratara.remoptcoordinates.activities;

import android.content.Context;

import com.b.a.f;
import com.b.a.g;
import com.c.a.a.c;
import com.c.a.a.z;

public class WebServiceClient
{
	private static final String BASE_URL		 = "http://coordinates.example/coordinates/webservice/";
	private static final String BASE_URL_ALT = "http://coordinates.example/coordinates/webservice/";

	public static com.c.a.a.a_2 createClient()
	{
		com.c.a.a.a_2 client = new com.c.a.a.a_2();
		client.c(1000 * 20);
		client.a(1, 1000 * 5);

		return client;
	}

	private static String buildUrl(String pageDestiny)
	{
		return BASE_URL + pageDestiny;
	}

	public static void get(Context context, String pageEndpoint, z params, c response)
	{
		createClient().b(context, buildUrl(pageEndpoint), params, response);
	}

	public static f createGson()
	{
		return new  g()
				.g()
				.f()
				.c()
				.i();
	}

	private static String buildUrlAlt(String pageDestiny)
	{
		return BASE_URL_ALT + pageDestiny;
	}

	public static void post(Context context, String pageEndpoint, z params, c response)
	{
		createClient().c(context, buildUrl(pageEndpoint), params, response);
	}

	public static void postAlt(Context context, String pageEndpoint, z params, c response)
	{
		createClient().c(context, buildUrlAlt(pageEndpoint), params, response);
	}
}
