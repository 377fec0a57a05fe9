/*
 * On every broadcast it receives, it opens a CoordinateDao on the given context and calls
 * clearRouteIds. The intent's action and extras are not read.
 */
package com.dratara.remoptcoordinates.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dratara.remoptcoordinates.database.CoordinateDao;

public class BdReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // A new CoordinateDao is created for each broadcast, and none is kept between calls.
        final CoordinateDao coordinateDao = new CoordinateDao(context);

        coordinateDao.clearRouteIds();
    }
}
