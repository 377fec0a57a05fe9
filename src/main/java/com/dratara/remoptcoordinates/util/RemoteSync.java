/*
 * Runs server calls for a logged-in user, plus an animation helper. Both request methods read the
 * first row from the local login table and send one field of it, as a single JSON object, through
 * WebServiceClient. Each reply is a JSON array whose index 0 is compared with 1; on a match, index
 * 3 is saved as a route id, falling back to 0 if it is missing or not a number. Failures and
 * exceptions are swallowed, so a caller gets no signal that a sync did not happen.
 */
package com.dratara.remoptcoordinates.util;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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

    /**
     * Posts the stored CPF to login.php and stores the route id from the reply. Unlike LoginPass,
     * it does not clear route ids or rewrite the session.
     */
    public static void loginAndSyncProject(Context context) {

        try {
            final Context con = context;
            final CoordinateDao coordinateDao = new CoordinateDao(con);

            //Aqui pegara os dados do usuario logado.
            List<SessionData> sessionData = coordinateDao.listLogins();

            List<Map<String, Object>> mapLogin = new ArrayList<>();
            Map<String, Object> cpfMap = new HashMap<>();
            // get(0) throws when no login is stored; the outer catch swallows this, so nothing is
            // sent.
            cpfMap.put("cpf", String.valueOf(sessionData.get(0).getCpf()));
            mapLogin.add(cpfMap);
            GsonBuilder gson = new GsonBuilder();
            String jsonCpf = gson.create().toJson(mapLogin);
            // Removing the brackets turns the one-element array [{"cpf":...}] into the object
            // {"cpf":...}.
            jsonCpf = jsonCpf.replace("[", "").replace("]", "");
            //Enviar cpf.
            WebServiceClient.post(context, "login.php", new RequestParams("login", jsonCpf), new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        // Other status values and all failure overloads leave the database
                        // unchanged.
                        if (response.getInt(0) == 1) {
                            Integer routeId = 0; //Id da rota.
                            try {
                                routeId = Integer.parseInt(response.getString(3));
                            } catch (JSONException | NumberFormatException e) {
                            }
                            coordinateDao.insertRouteId(routeId);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                }

            });


        } catch (Exception ex) {

        }
    }

    /**
     * Plays the given YoYo technique on the view for duration milliseconds; any exception is
     * printed, not thrown.
     */
    public static void playAnimation(View view, Techniques animator, long duration) {
        try {
            YoYo.with(animator)
                    .duration(duration)
                    .playOn(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the stored user id as {"IdUsuario":"..."} in the trajeto parameter to sendtrajeto.php
     * through postAlt. LoginPass calls this right after inserting the login row, which this method
     * then reads.
     */
    public static void sendTrajectory(Context context) {
        try {
            final Context con = context;
            final CoordinateDao coordinateDao = new CoordinateDao(con);

            //Aqui pegara os dados do usuario logado.
            List<SessionData> user = coordinateDao.listLogins();
            List<Map<String, Object>> mapLogin = new ArrayList<>();
            Map<String, Object> cpfMap = new HashMap<>();
            // getUserId is stored from the reply's index 1 in LoginPass, so the value sent here is
            // that server id.
            cpfMap.put("IdUsuario", String.valueOf(user.get(0).getUserId()));
            mapLogin.add(cpfMap);
            GsonBuilder gson = new GsonBuilder();
            String userJson = gson.create().toJson(mapLogin);
            userJson = userJson.replace("[", "").replace("]", "");
            WebServiceClient.postAlt(con, "sendtrajeto.php", new RequestParams("trajeto", userJson), new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        // The reply is handled the same way as in loginAndSyncProject: status 1
                        // stores index 3 as a route id, with 0 as the fallback.
                        if (response.getInt(0) == 1) {
                            Integer routeId = 0; //Id da rota.
                            try {
                                routeId = Integer.parseInt(response.getString(3));
                            } catch (JSONException | NumberFormatException e) {
                            }
                            coordinateDao.insertRouteId(routeId);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                }

            });
        } catch (Exception ex) {

        }
    }
}
