/*
 * Asks for runtime permissions and explains refusals in dialogs. requestPermission goes straight
 * to the system prompt unless Android says a rationale should be shown; in that case
 * showRationaleDialog first shows a message, and only the location permissions have one.
 * showPermissionDeniedDialog names the refused permission in Portuguese and can close the calling
 * activity. The request code that the caller passes comes back with the result in that activity's
 * onRequestPermissionsResult.
 */
package com.dratara.remoptcoordinates.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.afollestad.materialdialogs.AlertDialogWrapper;

public class PermissionUtils {

    /**
     * Callers pass one of these as the request code, to match results in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_1 = 11;
    public static final int REQUEST_CODE_2 = 22;
    public static final int REQUEST_CODE_3 = 33;
    public static final int REQUEST_CODE_4 = 44;
    public static final int REQUEST_CODE_5 = 55;


    public static void requestPermission(final Activity context, final int requestCode, final String permission) {
        // True after the user has refused once without choosing not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            showRationaleDialog ( context, requestCode, permission );
            // The log call runs right after the dialog is shown, before the user answers.
            Log.i(permission +": ", "Already Denied");
        } else {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
        }
    }

    private static void showRationaleDialog(final Activity context, final int requestCode, final String permission) {
        // Storage, accounts and camera map to an empty message, as does any unlisted permission,
        // so they skip the dialog and are requested at once.
        String message = "";
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                message = "";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                message = "É nessessário permitir o acesso a localização do dispositivo para que o aplicativo funcione";
                break;
            case Manifest.permission.GET_ACCOUNTS:
                message = "";
                break;
            case Manifest.permission.CAMERA:
                message = "";
                break;

            default:
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            new AlertDialogWrapper.Builder(context)
                    .setTitle("Atenção")
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The system prompt appears only after the user confirms the
                            // explanation.
                            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
        }
    }

    /**
     * Known permissions are replaced by a phrase ending in a comma that fits the sentence below;
     * an unlisted permission string is shown as it is.
     */
    public static void showPermissionDeniedDialog(final Activity context, String permission, final boolean finishActivity) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permission = "acesso a armazenamento,";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permission = "acesso a localização,";
                break;
            case Manifest.permission.GET_ACCOUNTS:
                permission = "acesso aos contatos,";
                break;
            case Manifest.permission.CAMERA:
                permission = "acesso a câmera,";
                break;

            default:
                break;
        }
        new AlertDialogWrapper.Builder(context)
                .setTitle("Atenção")
                .setMessage("É necessário habilitar a permissão de " + permission + " para funcionamento do App!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // When finishActivity is true, the caller closes only after the user taps
                        // OK.
                        if (finishActivity) {
                            context.finish();
                        }
                    }
                })
                .show();
    }
}
