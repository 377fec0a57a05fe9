package com.dratara.remoptcoordinates.util;

import a.a.a.a.f_2;

import android.content.Context;
import android.view.View;

import com.a.a.a.d_2;
import com.a.a.a.e_2;
import com.b.a.g;
import com.c.a.a.o;
import com.c.a.a.z;
import com.dratara.remoptcoordinates.activities.WebServiceClient;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.model.SessionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsável por todas ações Realizadas Remotamente por mecanismo de
 * Sincronização.
 */
public class RemoteSync {

    public static final String STATUS_DONE = "Realizado";
    public static final String STATUS_PROPOSED = "Proposto";

    public static void loginAndSyncProject(Context context) {

        try {
            final Context con = context;
            final CoordinateDao coordinateDao = new CoordinateDao(con);

            //Aqui pegara os dados do usuario logado.
            List<SessionData> sessionData = coordinateDao.listLogins();

            List<Map<String, Object>> mapLogin = new ArrayList<>();
            Map<String, Object> cpfMap = new HashMap<>();
            cpfMap.put("cpf", String.valueOf(sessionData.get(0).getSiteCode()));
            mapLogin.add(cpfMap);
            g gson = new g();
            String jsonCpf = gson.i().b(mapLogin);
            jsonCpf = jsonCpf.replace("[", "").replace("]", "");
            //Enviar cpf.
            WebServiceClient.sendLoginRequest(context, "login.php", new z("login", jsonCpf), new o() {

                @Override
                public void a(int statusCode, f_2[] headers, JSONArray response) {
                    try {
                        if (Integer.valueOf(response.getInt(0)) == 1) {
                            Integer string4 = 0; //Id da rota.
                            try {
                                string4 = Integer.parseInt(response.getString(3));
                            } catch (JSONException e) {
                            }
                            coordinateDao.insertRouteId(string4);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(int statusCode, f_2[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void a(int statusCode, f_2[] headers, Throwable error, JSONObject response) {

                }

                @Override
                public void a(int statusCode, f_2[] headers, Throwable error, JSONArray errorResponse) {
                }

            });


        } catch (Exception ex) {

        }
    }

    public static void playAnimation(View view, d_2 animator, long duration) {
        try {
            e_2.a(animator)
                    .a(duration)
                    .a(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void sendTrajectory(Context context) {
        try {
            final Context con = context;
            final CoordinateDao coordinateDao = new CoordinateDao(con);

            //Aqui pegara os dados do usuario logado.
            List<SessionData> user = coordinateDao.listLogins();
            List<Map<String, Object>> mapLogin = new ArrayList<>();
            Map<String, Object> cpfMap = new HashMap<>();
            cpfMap.put("IdUsuario", String.valueOf(user.get(0).getDuration()));
            mapLogin.add(cpfMap);
            g gson = new g();
            String userJson = gson.i().b(mapLogin);
            userJson = userJson.replace("[", "").replace("]", "");
            WebServiceClient.sendTrajectoryRequest(con, "sendtrajeto.php", new z("trajeto", userJson), new o() {

                @Override
                public void a(int statusCode, f_2[] headers, JSONArray response) {
                    try {
                        if (Integer.valueOf(response.getInt(0)) == 1) {
                            Integer string4 = 0; //Id da rota.
                            try {
                                string4 = Integer.parseInt(response.getString(3));
                            } catch (JSONException e) {
                            }
                            coordinateDao.insertRouteId(string4);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(int statusCode, f_2[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void a(int statusCode, f_2[] headers, Throwable error, JSONObject response) {

                }

                @Override
                public void a(int statusCode, f_2[] headers, Throwable error, JSONArray errorResponse) {
                }

            });
        } catch (Exception ex) {

        }
    }
}
