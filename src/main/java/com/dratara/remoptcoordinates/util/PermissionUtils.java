package com.dratara.remoptcoordinates.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

public class PermissionUtils {

    public static final int REQUEST_CODE_1 = 11;
    public static final int REQUEST_CODE_2 = 22;
    public static final int REQUEST_CODE_3 = 33;
    public static final int REQUEST_CODE_4 = 44;
    public static final int REQUEST_CODE_5 = 55;


    public static void requestPermission(final Activity context, final int requestCode, final String permission) {
        if (android.support.v4.c.d.a(context, permission)) {
            showRationaleDialog ( context, requestCode, permission );
            Log.i(permission +": ", "Already Denied");
        } else {
            android.support.v4.c.d.a(context, new String[]{permission}, requestCode);
        }
    }

    private static void showRationaleDialog(final Activity context, final int requestCode, final String permission) {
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
            final String finalMsg = message;
            new com.afollestad.materialdialogs.a_2.a_3(context)
                    .b("Atenção")
                    .a(finalMsg)
                    .b("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            android.support.v4.c.d.a(context, new String[]{permission}, requestCode);
                        }
                    })
                    .b();
        }
    }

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
        new com.afollestad.materialdialogs.a_2.a_3(context)
                .b("Atenção")
                .a("É necessário habilitar a permissão de " + permission + " para funcionamento do App!")
                .b("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (finishActivity) {
                            context.finish();
                        }
                    }
                })
                .b();
    }
}
