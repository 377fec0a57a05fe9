/*
 * Downloads a file asynchronously: download passes the page name to WebServiceClient.get, which
 * prefixes the web-service base address, and FileAsyncHttpResponseHandler, built with the given
 * Context, writes the response body to a file it creates.
 */
package com.dratara.remoptcoordinates.activities;

import cz.msebera.android.httpclient.Header;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

public class FileDownloader
{
    public void download(String url,Context context)
    {
        WebServiceClient.get(context, url,null, new FileAsyncHttpResponseHandler(context)
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers,File file)
            {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
            {
            }

        });
    }
}
