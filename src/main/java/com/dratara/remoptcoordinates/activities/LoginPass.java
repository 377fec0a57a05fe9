/*
 * Signs a user in by CPF. onCreate first checks the local login table; when a session exists it
 * jumps straight to ProjectActivity or MainActivity, and otherwise it masks the CPF field and
 * waits for the button. A tap with a full CPF calls checkCpf, which posts it to login.php. On a
 * match the JSON array reply becomes a stored route id and a new session, then
 * RemoteSync.sendTrajectory runs and ProjectActivity opens. The progress bar shown before the
 * request is hidden again by each overridden handler and by the outer catch.
 */
package com.dratara.remoptcoordinates.activities;

import cz.msebera.android.httpclient.Header;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.model.SessionData;
import com.dratara.remoptcoordinates.util.AppUtils;
import com.dratara.remoptcoordinates.util.InputMasks;
import com.dratara.remoptcoordinates.util.RemoteSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPass extends AppCompatActivity {
    private EditText cpfField;
    private TextWatcher cpfMaskWatcher;
    ProgressDialog progressDialog;
    /**
     * Set from the field on each click, so it holds the masked text, such as 123.456.789-00, and
     * that masked value is what checkCpf stores in the session.
     */
    String cpf = "";
    Button continueButton;
    CoordinateDao database;
    ProgressBar progressBar;

    private void openMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showToast(String message ){
        Toast.makeText(LoginPass.this, message, Toast.LENGTH_LONG).show();
    }

    private void openProjectActivity(){
        Intent intent = new Intent(this, ProjectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The reply handlers run later, so this method returns before any result, and its outer catch
     * covers only building and starting the request.
     */
    private void checkCpf(){

        try{
            //Criando mapeamento das retstrições da classe.
            List<Map<String, Object>> mapRestrictions = new ArrayList<>();
            Map<String, Object> cpfReqMap = new HashMap<>();

            //Inserindo dados no formato Json, para envio via Webservice.
            cpfReqMap.put("cpf", String.valueOf(cpfField.getText().toString()));
            mapRestrictions.add(cpfReqMap);

            //Executando solicitação ao webservice;
            GsonBuilder gson = new GsonBuilder();
            // Gson turns the one-map list into [{"cpf":"123.456.789-00"}]; stripping the brackets
            // leaves the single object {"cpf":"123.456.789-00"} that is sent as the login
            // parameter.
            String cpfJson = gson.create().toJson(mapRestrictions);
            cpfJson = cpfJson.replace("[", "").replace("]", "");
            //Enviar cpf.
            WebServiceClient.post(this, "login.php", new RequestParams("login", cpfJson), new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    progressBar.setVisibility(View.GONE);
                    try {
                            // The reply is read by position: index 0 is the match status, 1 the
                            // user id, 2 the name and 3 the route id. A missing or non-numeric
                            // index 3 leaves routeId at 0.
                            if (response.getInt(0) == 1) {
                                //CPF encontrado número de linhas = 1.
                                String userId = response.getString(1);//Id usuario.
                                String userName = response.getString(2);//nome;
                                Integer routeId = 0; //Id da rota.
                                try {
                                    routeId = Integer.parseInt(response.getString(3));
                                }catch (JSONException | NumberFormatException e){
                                }

                                //Usa arquivo de recursos Util para retirar caractéres como ''.
                                userName = AppUtils.removeAccents(userName);
                                SessionData session = new SessionData();
                                session.setUserName(userName);
                                session.setCpf(cpf);
                                session.setEmail("user@geotrack.example");
                                session.setVerified("false");
                                // Because this code is not remopt, onCreate sends this session to
                                // MainActivity on the next launch, not to ProjectActivity.
                                session.setProjectCode("remoptVerifica");
                                session.setId(10);
                                session.setProjectId(Integer.parseInt(userId));
                                session.setUserId(Integer.parseInt(userId));
                                database.clearRouteIds();
                                database.insertRouteId(routeId);
                                database.insertLogin(session);
                                // sendTrajectory reads the first stored login, so it has to run
                                // after insertLogin. Anything it throws is swallowed, so the
                                // screen still moves on to ProjectActivity.
                                try{
                                    RemoteSync.sendTrajectory(LoginPass.this);
                                }catch (Exception e){

                                }
                                openProjectActivity();

                            } else if(response.getInt(0) == 0){
                                //Informar se existe cpf ou não.
                                showToast("CPF Não existente!, favor entrar em contato com a GeoTrack para fazer o cadastro!");

                            }else{
                                showToast("CPF Não existente!, favor entrar em contato com a GeoTrack para fazer o cadastro!");

                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    progressBar.setVisibility(View.GONE);
                    showToast("Erro ao se conectar no servidor da GeoTrack! Tente mais tarde.");
                }

                // The library picks the failure overload by what it could parse from the body: a
                // raw string, a JSON object or a JSON array. Only the JSON-object case asks the
                // user to check the connection.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                    progressBar.setVisibility(View.GONE);
                    showToast("Para efetuar o Login o aparelho precisa estar conectado à Internet");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
                    progressBar.setVisibility(View.GONE);
                    showToast("Erro ao se conectar no servidor da GeoTrack! Tente mais tarde.");
                }

            });

        }catch (Exception e){
            // Reached only if building or starting the request throws; it hides the bar the click
            // handler showed.
            progressBar.setVisibility(View.GONE);
            Snackbar.make(continueButton, "Erro ao conectar no servidor da GeoTrack! Tente mais tarde!", Snackbar.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pass);
        // Runs on every creation, before the session check; scheduleDailyBroadcast does nothing
        // when its alarm already exists.
        AppUtils.scheduleDailyBroadcast(this);

        progressBar = (ProgressBar) findViewById(R.id.pb_email);
        database = new CoordinateDao(this);

        List<SessionData> loginDaoList = database.listLogins();
        //Verifica se já não está logado.
        if (loginDaoList.size() != 0) {
            // A stored session coded remopt goes to ProjectActivity and any other code goes to
            // MainActivity. On this path the CPF field and button are never set up.
            if (loginDaoList.get(0).getProjectCode().equals("remopt")) {
                openProjectActivity();
            } else {
                openMainActivity();
            }
        } else {

            cpfField = (EditText) findViewById(R.id.editText);
            // The watcher formats the digits as ###.###.###-##, so a complete CPF is 14
            // characters, including the dots and the dash.
            cpfField.addTextChangedListener(InputMasks.createMaskWatcher(InputMasks.cpfMask, cpfField));


            continueButton = (Button) findViewById(R.id.button2);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cpf = cpfField.getText().toString();
                    // Fewer than 14 characters means digits are missing; for example,
                    // 123.456.789-0 has 13 characters and is rejected.
                    if(cpf.equals("") || cpf.length() < 14){
                        Toast.makeText(getApplicationContext(), "Favor Digitar um CPF Válido!", Toast.LENGTH_LONG).show();
                    }else{
                        progressBar.setVisibility(View.VISIBLE);
                        checkCpf();

                    }
                }
            });

        }
    }
}
