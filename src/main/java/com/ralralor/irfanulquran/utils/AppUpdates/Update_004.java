/*
 * Only records its preference flag: the first call sets it and returns true, and any later call
 * returns false without changing anything.
 */
package com.ralralor.irfanulquran.utils.AppUpdates;

import android.content.Context;

import com.ralralor.irfanulquran.utils.SharedData;

/**
 * Update class for appupdate
 */
public class Update_004 {
    public static final String UPDATE_VERSION_NUMBER = "AppUpdateVersion_0_44";

    private Context _context;

    private boolean isDbUpdatedWithRestorePoints = false;

    Update_004(Context context)
    {
        _context = context;
    }

    public boolean Update(){
        if(SharedData.getAppPreferences(_context).getBoolean(UPDATE_VERSION_NUMBER) == false) {
            SharedData.getAppPreferences(_context).putBoolean(UPDATE_VERSION_NUMBER, true);

            return true;
        }

        return false;
    }

}
