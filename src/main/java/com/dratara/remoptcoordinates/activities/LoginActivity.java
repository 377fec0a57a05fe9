package com.dratara.remoptcoordinates.activities;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.listadapter.SelectProject;
import com.dratara.remoptcoordinates.model.SessionData;
import com.dratara.remoptcoordinates.util.AppUtils;

public class LoginActivity extends AppCompatActivity {

    //initializing objects
    private EditText nameField;
    private EditText emailField;
    Button loginButton;
    CoordinateDao database;
    String syncStatus;
    String defaultSyncStatus = "false";

    private void openMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void openSelectProject(){
        Intent intent = new Intent(this, SelectProject.class);
        startActivity(intent);
        finish();
    }

        /*
    * Envia o email para o WebService verificar se o usuário está cadastrado ou não no sistema.
    *
    * */
    public void syncUser(String url, Context context) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        CoordinateDao userDatabase = new CoordinateDao(context);
        //Pegando related ao primeiro elemento(User).
        if (userDatabase.listLogins().size() != 0) {
            params.put("usersJSON", userDatabase.loadLoginJson());
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    //Assim que identificar uma resposta do servidor marcará no banco ele está verificado;

                    database = new CoordinateDao(LoginActivity.this);
                    database.markVerified();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //syncStatus que sera retornado ao carregar o banco. Se for false vamos chamar o WebService.
        database = new CoordinateDao(this);
        //Se tiver algum usuário salvo no banco não será necessário salvar novos dados, apenas iniciar a main do app;
        if (database.listLogins().size() != 0) {
            syncStatus = database.listLogins().get(0).getVerified();
            if (syncStatus.equals(defaultSyncStatus)) {
                //Verifica se o email existe na base de dados;
                syncUser("http://www.geotrack.example/gps_coordinates/CallUser.php", this);
            }
            openMainActivity();
        }


        //initializing fields
        nameField = (EditText) findViewById(R.id.txt_nome);
        emailField = (EditText) findViewById(R.id.txt_email);

        loginButton = (Button) findViewById(R.id.button);

        //adding listener to button
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String name = nameField.getText().toString();
                String email = emailField.getText().toString();

                if (AppUtils.isValidEmail(email) && AppUtils.isNotEmpty(name)) {
                    String userName = AppUtils.removeAccents(name);

                    SessionData session = new SessionData();

                    session.setUserName(userName);
                    session.setEmail(email);
                    session.setVerified("false");
                    session.setProjectCode("remopt");
                    session.setId(10);
                    session.setCpf("");
                    //Salva os dados no banco.
                        database.insertLogin(session);
                    //executa sync após cadastrar;
                    syncUser("http://www.geotrack.example/gps_coordinates/CallUser.php", LoginActivity.this);

                    openSelectProject();
                } else {
                    if (!AppUtils.isValidEmail(email)) {
                        Snackbar.make(nameField, "Favor inserir um E-mail válido!", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(nameField, "Favor inserir o Nome!", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
