package com.gardatia.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.gardatia.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks only for the listed permissions that are not yet granted, and asks again after a denial
 * that the user may still answer.
 */
public class PermissionRequester {
    private static String TAG = "CallActivity";

    Activity activity;

    public PermissionRequester() {
        requestCode = 1;
        permissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    final int requestCode;
    final String[] permissions;

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Logger.logDebug(TAG,"onRequestPermissionsResult(+)");
        // An empty grantResults sums to 0 and so counts as success.
        int permissionCheck = 0;
        boolean result = false;
        // The sum stays 0 only when every permission was granted
        for (int grantResult : grantResults) {
            permissionCheck += grantResult;
        }

        // Only request code 1 can succeed; any other code always leads to a new request.
        switch (requestCode) {
            case 1:
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
                break;
        }
        if (result) {
            Logger.logDebug(TAG,"onRequestPermissionsResult(ok)");
        } else {
            Logger.logDebug(TAG,"onRequestPermissionsResult(should request permission)");
            // Uses the activity saved by the last requestPermissions call. This request leads
            // back here, so it repeats only while a denied permission may still be asked for: one
            // denied for good, or not grantable here, answers denied at once, without end.
            boolean askAgain = requestCode != this.requestCode;
            for (int i = 0; i < grantResults.length; i++) {
                askAgain |= grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permissions[i]);
            }
            if (askAgain) {
                requestPermissions(this.activity);
            }
        }
        Logger.logDebug(TAG,"onRequestPermissionsResult(-)");
    }

    public void requestPermissions(Activity activity) {
        this.activity = activity;

        Logger.logDebug(TAG,"requestPermissions(+)");
        // Below API 23 permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        int permissionCheck = 0;

        List<String> permissionsList = new ArrayList<>(Arrays.asList(permissions));

        // Granted entries are removed from the request list. Denied is -1, so the sum stays 0 only
        // when all are granted.
        for (String per : permissions) {
            int pc = ActivityCompat.checkSelfPermission(activity, per);
            if (pc == PackageManager.PERMISSION_GRANTED) {
                permissionsList.remove(per);
            }
            permissionCheck += pc;
        }

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Logger.logDebug(TAG,"requestPermissions(ok)");
            return;
        }
        String[] reqPer = new String[permissionsList.size()];

        int i=0;
        for(String per : permissionsList){
            reqPer[i]=per;
            i++;
        }

        Logger.logDebug(TAG,"requestPermissions():"+ Arrays.toString(reqPer));
        // Code 1 matches the only case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, reqPer, requestCode);
        Logger.logDebug(TAG,"requestPermissions(-)");
    }
}
