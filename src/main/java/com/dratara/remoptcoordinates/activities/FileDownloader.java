package com.dratara.remoptcoordinates.activities;

import a.a.a.a.f_2;

import android.content.Context;

import com.c.a.a.l;

import java.io.File;

public class FileDownloader
{
    public void download(String url,Context context)
    {
        WebServiceClient.get(context, url,null, new l(context)
        {
            @Override
            public void a(int statusCode, f_2[] headers,File file)
            {
            }

            @Override
            public void a(int statusCode, f_2[] headers, Throwable throwable, File file)
            {
            }

        });
    }
}
