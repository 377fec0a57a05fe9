/*
 * Uploads the GPS points stored in CoordinateDao to the web service in pages of CHUNK_SIZE and
 * reports the outcome on a button and a status text. A click starts sendCoordinates, which posts
 * one page as the usersJSON form field. Each success advances the offset and posts the next page
 * until all points are sent, then clears them, logs a timestamp and calls
 * RemoteSync.sendTrajectory; a failure re-posts the same page up to three times. The paging
 * fields, retryCount and routeSent are shared between the click handler and the HTTP callbacks,
 * and the touch listener reads routeSent to pick the button colour.
 */
package com.dratara.remoptcoordinates.activities;

import cz.msebera.android.httpclient.Header;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.util.RemoteSync;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendCoordinates extends AppCompatActivity
{
   CoordinateDao dbHelper;
    TextView statusText;
    ProgressDialog progressDialog;
    Button sendButton;
    /**
     * Points per page; chunkOffset and chunkLimit both advance by this amount after each
     * successful page.
     */
    final int CHUNK_SIZE = 4000;
    /**
     * Counts attempts for the current page, starting at 1; reset to 1 on success and after giving
     * up.
     */
    int     retryCount=1;
    /**
     * Offset of the page being sent, paired with chunkLimit as the end of that page; they go
     * 0/4000, 4000/8000 and so on, and return to 0/4000 once every point has gone.
     */
    int chunkOffset=0;
    int     chunkLimit=CHUNK_SIZE;
    /**
     * Number of stored points, re-read before every post, touch and click so each decision uses
     * the current count.
     */
    long    pendingLogCount=0;
    /**
     * Set after a full upload and cleared when retries run out; while no points remain, it picks
     * blue over red for the button.
     */
    Boolean routeSent = false;

    /**
     * Posts one page of points to url with its own AsyncHttpClient rather than WebServiceClient,
     * so url must be a full address. When no points are stored nothing is posted and no callback
     * runs. The DAO here is a local one captured by the callbacks, separate from the dbHelper
     * field.
     */
    public void sendCoordinates(String url, Context context)
    {
        // Create Async HTTP Client
        AsyncHttpClient client = new AsyncHttpClient();
        // Http Request Params Object
        RequestParams params = new RequestParams();
        final CoordinateDao dbHelper = new CoordinateDao(context);

        pendingLogCount = dbHelper.countGpsPoints();
        if(pendingLogCount != 0)
        {
            // loadPageJson gets the fixed page size and the current offset, so pages are always
            // CHUNK_SIZE long, while chunkLimit only decides whether another page follows.
            params.put("usersJSON",dbHelper.loadPageJson(CHUNK_SIZE,chunkOffset));
            client.post(url,params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    retryCount = 1;
                    // More points remain beyond this page, so the offset moves to the old limit
                    // and the next page is sent. With 9000 points, pages start at 0, 4000 and
                    // 8000; after the third, 9000 is not above 12000, so the upload finishes.
                    if(pendingLogCount>chunkLimit)
                    {
                        chunkOffset = chunkLimit;
                        chunkLimit += CHUNK_SIZE;
                        sendCoordinates("http://coordinates.example/coordinates/webservice/sendcoordinates.php", SendCoordinates.this);
                    }
                    else {
                        // Resetting the paging fields before clearing the points makes the next
                        // upload start from offset 0.
                        chunkOffset = 0;
                        chunkLimit = CHUNK_SIZE;
                        dbHelper.clearGpsPoints();
                        sendButton.setEnabled(true);
                        progressDialog.dismiss();

                        sendButton.setBackgroundColor(Color.BLUE);
                        Snackbar.make(sendButton, "Sucesso!", Snackbar.LENGTH_LONG).show();
                        statusText.setText("Rota Enviada com Sucesso!");
                        routeSent = true;

                        // Records when the route was sent, as a formatted date-time string passed
                        // to insertCheckLog.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy HH:mm");
                        String formattedDate = sdf.format(new Date());
                        dbHelper.insertCheckLog(formattedDate);
                        // Trajectory sync runs after the points are cleared; any exception from it
                        // is ignored, so the success state on screen stands.
                        try {
                            RemoteSync.sendTrajectory(SendCoordinates.this);
                        }
                        catch(Exception e){}

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    // Gives up on the fourth consecutive failure: retryCount goes 1, 2, 3, 4 as
                    // the page is re-posted three times, and the next failure, with 4 > 3, shows
                    // the error, marks the route unsent and re-enables the button.
                    if(retryCount>3){
                        progressDialog.dismiss();
                        Snackbar.make(sendButton, "Falha: Favor Ligar a Internet do Aparelho!", Snackbar.LENGTH_LONG).show();
                        sendButton.setBackgroundColor(Color.RED);
                        routeSent=false;
                        retryCount = 1;
                        sendButton.setEnabled(true);
                    }
                    else {
                        // Re-posts the same page, because chunkOffset only moves on success; the
                        // counter is raised after the call, which only queues the request.
                        sendCoordinates("http://coordinates.example/coordinates/webservice/sendcoordinates.php", SendCoordinates.this);
                        retryCount++;
                    }

                }
            });
        }
    }
    /**
     * Posts a notification that opens this activity when tapped, vibrates with the given off/on
     * pattern in milliseconds, disappears once tapped, and plays the default notification sound.
     */
    public void gerarNotificacao(View view)
    {
        //Obtendo o gerenciador de notificações
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        //Definindo um PendingIntent
        //para abrir esta Activity
        PendingIntent p = PendingIntent.getActivity(this, 0,
                new Intent(this, SendCoordinates.class), 0);

        //Definindo um objeto do tipo Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        //Criação de cada parâmetro na notificação...
        builder.setTicker("Rastreador GPS");
        builder.setContentTitle("Rastreador GPS");
        builder.setContentText("Existem logs a serem enviados!");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.
                getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(p);

        //Instanciando o objeto Notification com os parâmetros do Builder
        Notification n = builder.build();

        //Definindo um padrão de vibração para a Notificação
        n.vibrate = new long[]{150, 300, 150, 600};

        //Remove a notificação quando o usuário tocar nela
        n.flags = Notification.FLAG_AUTO_CANCEL;

        //Enviando a noficação para o gerenciador de notificações
        notificationManager.notify(R.drawable.logo, n);

        // Any failure while playing the sound is ignored, so the notification already posted still
        // stands.
        try
        {
            Uri e = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this, e);
            r.play();
        }
        catch(Exception e)
        {
            //do nothing
        }
    }
    @Override
    public void onBackPressed()
    {
        // Back closes this screen directly, like the toolbar's navigation icon.
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_coordinates);

        // Obtain handle to UI objects
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_2);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        sendButton = (Button) findViewById(R.id.botaoEnviar);
        statusText = (TextView) findViewById(R.id.textView);




        dbHelper =  new CoordinateDao(this);
        // Sets the initial button colour: dark green when points wait to be sent, red when none
        // do; the touch listener restores these colours on release.
        pendingLogCount = dbHelper.countGpsPoints();
        //atualiza a cor e texto do botão quando o usuário acessa a tela
        if(pendingLogCount != 0)
        {
            sendButton.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_green_dark));
            statusText.setText("Existem Logs a serem enviados!, favor clicar no botão 'ENVIAR ROTA'!");
        }
        else
        {
            sendButton.setBackgroundColor(Color.RED);
            statusText.setText("NÃO existem Logs para serem enviados!");
        }

        sendButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //mudar cor e tamanho do texto ao clicar no botão
                pendingLogCount = dbHelper.countGpsPoints();
                // On press the button's text grows to 25dip and the button takes a light shade:
                // green if points remain, otherwise blue after a successful upload and red if not.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(pendingLogCount != 0)
                    {
                        sendButton.setBackgroundColor(ContextCompat.getColor(SendCoordinates.this, android.R.color.holo_green_light));
                        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                    }
                    else
                    {
                        if(!routeSent)
                        {
                            sendButton.setBackgroundColor(ContextCompat.getColor(SendCoordinates.this, android.R.color.holo_red_light));
                            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                        }
                        else
                        {
                            sendButton.setBackgroundColor(ContextCompat.getColor(SendCoordinates.this, android.R.color.holo_blue_light));
                            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                        }
                    }
                }

                // On release the text returns to 20dip and the colour to dark green, red or blue
                // by the same rules.
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    if(pendingLogCount != 0)
                    {
                        sendButton.setBackgroundColor(ContextCompat.getColor(SendCoordinates.this, android.R.color.holo_green_dark));
                        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    }
                    else
                    {
                        if(!routeSent)
                        {
                            sendButton.setBackgroundColor(Color.RED);
                            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                        }
                        else
                        {
                            sendButton.setBackgroundColor(Color.BLUE);
                            sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                        }

                    }
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // receives the tap.
                return false;
            }
        });

        //quando o usuário clicar em enviar, atualizar mensagem
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                //atualiza o status.
                pendingLogCount = dbHelper.countGpsPoints();

                // Starts an upload only when points exist. The button stays disabled until the
                // last page succeeds or retries run out, which keeps a second click from starting
                // another upload over the shared paging fields.
                if(pendingLogCount != 0)
                {
                    progressDialog = ProgressDialog.show(SendCoordinates.this, "", "Carregando. Por favor, espere...", true);
                    Snackbar.make(sendButton, "Enviando Rota", Snackbar.LENGTH_LONG).show();
                    sendButton.setEnabled(false);
                    sendCoordinates("http://coordinates.example/coordinates/webservice/sendcoordinates.php",SendCoordinates.this);
                }
            }
        });
    }
}
