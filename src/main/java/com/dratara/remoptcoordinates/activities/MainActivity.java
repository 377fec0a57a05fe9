/*
 * Records a route as a stream of location fixes. The start button checks that the GPS provider is
 * on and that permission is granted. startTracking then resumes or resets the chronometer, and
 * startLocationUpdates subscribes a callback that writes each accepted fix to CoordinateDao with
 * the current login, route id and route type. Distance is summed from successive fixes by a
 * spherical formula, shown on screen, and kept in activity preferences along with the route type
 * and a recording flag. The stop button unsubscribes, clears the flag and opens the send screen,
 * while onCreate, onResume and onRestart read the flag to show recording or start controls and
 * subscribe again.
 */
package com.dratara.remoptcoordinates.activities;

import cz.msebera.android.httpclient.Header;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.listadapter.CheckListAdapter;
import com.dratara.remoptcoordinates.model.SessionData;
import com.dratara.remoptcoordinates.model.SiteData;
import com.dratara.remoptcoordinates.util.PermissionUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    /**
     * Count of points stored in CoordinateDao, refreshed by startTracking and uploadCoordinates.
     * Zero tells startTracking to begin a fresh run.
     */
    long recordCount = 0;
    private Chronometer chronometer;
    /**
     * Milliseconds already shown on the chronometer before the current start. The stop button sets
     * it, startTracking adds it back, and a fresh run resets it to zero.
     */
    private long elapsedBase;
    LocationManager locationManager;
    boolean recording = true;
    boolean gpsEnabled = false;
    boolean flagL = true;
    SimpleDateFormat dateFormat;
    String  projectName ;
    String routeName;
    String userName;
    /**
     * Read by each location callback: when false, the fix is not stored and the callback
     * unsubscribes instead. Start sets it true; stop and the project and settings menu items set
     * it false.
     */
    boolean locationActive = true;
    /**
     * Route type text stored with each point and in preferences, paired with tipoRota:
     * "deslocamento" goes with 1 and "teste" with 2.
     */
    String routeType ="deslocamento";
    private static final String locationEnabledKey = "LOCATION_ENABLED";
    /**
     * Running route distance in km. Only steps shorter than 5 km are added to it.
     */
    double totalDistance = 0;
    /**
     * Previous fix. A latitude of zero means there is none yet, so distanceKm returns 0 for the
     * next step.
     */
    double lastLongitude = 0;
    double lastLatitude = 0;
    /**
     * Set once a route type has been applied. selectDeslocamento and selectTeste do nothing while
     * their own flag is already true, so repeat taps and resumes don't reopen the dialog.
     */
    boolean deslocaConfirmado = false;
    boolean testeConfirmado = false;
    TextView speedText;
    TextView distanceText;
    /**
     * When false, fixes still update the screen but no longer write the distance to preferences.
     * Stop sets it false and start sets it true.
     */
    boolean updateDisplay = true;
    int servicoProvider =1;
    long projectId = 1;
    long sessionId = 1;
    int tipoRota = 1;
    //Constants
    static final int MY_ACCESS_FINE_LOCATION = 22;
    //Preference keys
    final String VERIFICADOR ="com.dratara.remoptcoordinates.VERIFICADOR";
    /**
     * Key for the displayed distance string, read back by getDistance with "0,00" as the default.
     */
    final String DISTANCIA ="com.dratara.remoptcoordinates.DISTANCIA";
    /**
     * Key for the route type text, read back by getRouteType with "deslocamento" as the default.
     */
    final String TIPO_ROTA="com.dratara.remoptcoordinates.TIPOTESTE";

    //List
    List<String> trackLog = new ArrayList<String>();
    //Objects
    LocationListener locationListener;
    /**
     * The route type radio buttons. selectDeslocamento and selectTeste set their checked state and
     * colors directly, with the chosen one green with white text.
     */
    RadioButton rButtonTeste ;
    RadioButton rButtonDeslocamento;
    /**
     * Only one of the two buttons is visible at a time: start while idle, stop while recording.
     */
    FloatingActionButton fabStart;
    FloatingActionButton fabStop;
    /**
     * Activity-wide DAO for point counts, logins and route ids. The location callback builds its
     * own instance for inserting points.
     */
    CoordinateDao trackingDatabase ;
    /**
     * Reacts to GPS engine events: a toast on start and on first fix. On first fix it also logs
     * the last known GPS location and unregisters itself once such a location exists. Stopped
     * events are only logged and satellite events are ignored.
     */
    public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int i) {
            switch (i) {
                case GpsStatus.GPS_EVENT_STARTED:
                    Toast.makeText(MainActivity.this, "GPS_SEARCHING", Toast.LENGTH_SHORT).show();
                    System.out.println("TAG - GPS searching: ");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    System.out.println("TAG - GPS Stopped");
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:

                    Toast.makeText(MainActivity.this, "GPS_LOCKED", Toast.LENGTH_SHORT).show();
                    //GPS_EVENT_FIRST_FIX Event is called when the GPS is locked
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Without either location permission, getLastKnownLocation throws a
                        // SecurityException, so the event ends here.
                        return;
                    }
                    Location mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (mCurrentLocation != null) {

                        System.out.println("GPS Info:"+mCurrentLocation.getLatitude()+":"+mCurrentLocation.getLongitude());
                        locationManager.removeGpsStatusListener(gpsStatusListener);
                    }
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    break;
            }
        }
    }
    ;

    //Methods

    private Double distanceKm(double latA, double longA,double latB, double longB)
    { if(latA!=0)
        return 6371 * Math.acos( Math.cos(Math.toRadians(90-latA)) * Math.cos(Math.toRadians(90-latB)) + Math.sin(Math.toRadians(90-latA)) * Math.sin(Math.toRadians(90-latB)) * Math.cos(Math.toRadians(longA-longB)) );
    else
    return 0.0d;
    }

    /**
     * NFD splits each accented letter into a base letter and a combining mark, then every
     * non-ASCII character is dropped, so "José" becomes "Jose". Characters with no ASCII base are
     * removed entirely.
     */
    public static String removeAccents(String stringToFilter) {
        return Normalizer.normalize(stringToFilter, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Switches the route type to deslocamento (tipoRota 1) unless it is already confirmed. With
     * confirm true, the change waits for the dialog: Sim applies the colors, fields and saved
     * preference, and Não puts the check back on teste. With confirm false, as on resume, it
     * applies the same state at once, with no dialog and no preference write.
     */
    private void selectDeslocamento(boolean confirm) {
        if(!deslocaConfirmado){
            if(confirm) {


                AlertDialog.Builder altBuilder = new AlertDialog.Builder(MainActivity.this);
                altBuilder.setTitle("Alerta");
                altBuilder.setMessage("Deseja realmente alterar o tipo de rota para Deslocamento?");
                altBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rButtonTeste.setChecked(false);
                        rButtonDeslocamento.setChecked(true);
                        rButtonDeslocamento.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
                        rButtonDeslocamento.setTextColor(Color.WHITE);
                        rButtonTeste.setTextColor(Color.BLACK);
                        rButtonTeste.setBackgroundColor(Color.WHITE);
                        routeType = "deslocamento";
                        tipoRota=1;
                        saveRouteType(routeType);
                        deslocaConfirmado = true;
                        testeConfirmado = false;
                    }
                });
                altBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rButtonTeste.setChecked(true);
                        rButtonDeslocamento.setChecked(false);
                        deslocaConfirmado = false;


                    }
                });
                AlertDialog alert = altBuilder.create();
                alert.show();
            }else{
                rButtonTeste.setChecked(false);
                rButtonDeslocamento.setChecked(true);
                rButtonDeslocamento.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
                rButtonDeslocamento.setTextColor(Color.WHITE);
                rButtonTeste.setTextColor(Color.BLACK);
                rButtonTeste.setBackgroundColor(Color.WHITE);
                routeType = "deslocamento";
                tipoRota=1;
                deslocaConfirmado = true;
                testeConfirmado = false;
            }
            // The dialog does not block, so this runs right after show(). If both buttons are
            // checked at that point, the check goes back to teste and the confirmation flag is
            // cleared.
            if(rButtonTeste.isChecked() && rButtonDeslocamento.isChecked()){
                rButtonTeste.setChecked(true);
                rButtonDeslocamento.setChecked(false);
                deslocaConfirmado = false;
            }
        }

    }

    /**
     * Mirror of selectDeslocamento for the teste type (tipoRota 2), using the same dialog,
     * direct-apply path and check after show().
     */
    private void selectTeste(boolean confirm) {
        if (!testeConfirmado)
        {
            if(confirm) {
                // Caso alterado o tipo de rota


                AlertDialog.Builder altBuilder = new AlertDialog.Builder(MainActivity.this);
                altBuilder.setTitle("Alerta");
                altBuilder.setMessage("Deseja realmente alterar o tipo de rota para Teste?");
                altBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rButtonDeslocamento.setChecked(false);
                        rButtonTeste.setChecked(true);
                        rButtonTeste.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.holo_green_dark));
                        rButtonTeste.setTextColor(Color.WHITE);
                        rButtonDeslocamento.setTextColor(Color.BLACK);
                        rButtonDeslocamento.setBackgroundColor(Color.WHITE);
                        routeType = "teste";
                        tipoRota=2;
                        saveRouteType(routeType);
                        testeConfirmado = true;
                        deslocaConfirmado = false;
                    }
                });
                altBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rButtonDeslocamento.setChecked(true);
                        rButtonTeste.setChecked(false);
                        testeConfirmado = false;


                    }
                });
                AlertDialog alert = altBuilder.create();
                alert.show();
            }else{
                rButtonDeslocamento.setChecked(false);
                rButtonTeste.setChecked(true);
                rButtonTeste.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.holo_green_dark));
                rButtonTeste.setTextColor(Color.WHITE);
                rButtonDeslocamento.setTextColor(Color.BLACK);
                rButtonDeslocamento.setBackgroundColor(Color.WHITE);
                routeType = "teste";
                tipoRota=2;
                testeConfirmado = true;
                deslocaConfirmado = false;
            }

            // Runs right after the non-blocking dialog appears. If both are checked, the check
            // returns to deslocamento.
            if(rButtonTeste.isChecked() && rButtonDeslocamento.isChecked()){
                rButtonDeslocamento.setChecked(true);
                rButtonTeste.setChecked(false);
                testeConfirmado=false;
            }
        }


    }

    private void startTracking() {

        // Zero stored points means a fresh run, so the chronometer, speed, distance, saved
        // distance and the last fix all restart at zero. Otherwise elapsedBase from the last stop
        // is kept and the clock continues.
        recordCount = trackingDatabase.countGpsPoints();
        if(recordCount == 0){
            elapsedBase = 0;
            totalDistance = 0;
            lastLatitude = 0;
            lastLongitude = 0;
            speedText.setText("0,00");
            distanceText.setText("0,00");
            saveDistanceAndType("0,00",routeType);
        }
        //Starts Chronometer
        chronometer.setBase(SystemClock.elapsedRealtime() - elapsedBase);
        chronometer.start();

        //Call GPS data
        startLocationUpdates();

        Snackbar.make(fabStart,"Iniciando",Snackbar.LENGTH_LONG).show();
        fabStart.setVisibility(View.GONE);
        fabStop.setVisibility(View.VISIBLE);
    }

    /**
     * A negative request code means no result is delivered, so this behaves like startActivity.
     */
    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, -1);
    }

    /**
     * Restores the recording state when the activity is created or comes back, and subscribes to
     * location updates again. The chronometer is not restarted here.
     */
    private void showRecordingControls() {
        fabStart.setVisibility(View.GONE);
        fabStop.setVisibility(View.VISIBLE);
        startLocationUpdates();
    }

    private void showStartControls() {
        fabStart.setVisibility(View.VISIBLE);
        fabStop.setVisibility(View.GONE);
    }

    /**
     * Subscribes the location callback to the best enabled provider, or asks for permission first.
     * The answer to that request arrives in onRequestPermissionsResult under
     * MY_ACCESS_FINE_LOCATION.
     */
    private void startLocationUpdates(){

        //check permissions
        if(ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            //Request for permission
            PermissionUtils.requestPermission(MainActivity.this,MY_ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION);
        }
        else
        {
            // Only enabled providers are considered. A provider name containing "GPS" is recorded
            // as type 1; any other, such as network, is type 2. With location off there is none,
            // and the next resume subscribes again.
            final String provider = locationManager.getBestProvider(new Criteria(), true);
            if(provider == null) return;
            if(provider.toUpperCase().contains("GPS")){
                servicoProvider=1;
            }else{
                servicoProvider=2;
            }

            // A resume while recording subscribes again, so the previous listener is dropped
            // first; otherwise each fix would be stored once per subscription.
            if(locationListener != null) locationManager.removeUpdates(locationListener);
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {

                    // A fix that arrives after stop or menu navigation, or whenever locationActive
                    // is false, is discarded and the subscription removed.
                    if(locationActive==true){
                        if(location != null){

                            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // This per-fix DAO handles maxRouteId and the insert, while logins
                            // come from the activity field.
                            CoordinateDao trackingDatabase = new CoordinateDao(MainActivity.this);
                            SiteData trackingData = new SiteData();
                            // Step from the previous fix. On the first fix of a fresh run,
                            // lastLatitude is 0, so the step is 0.
                            Double distance = distanceKm(lastLatitude,lastLongitude,location.getLatitude(),location.getLongitude());
                            // Steps of 5 km or more are stored with the point but left out of
                            // totalDistance. For example, a 7 km jump after a long gap adds
                            // nothing to the on-screen total.
                            if(distance < 5)
                                totalDistance = totalDistance + distance;

                            // Project, user and ids are read from the first stored login on every
                            // fix, so a login change takes effect from the next point. The email
                            // becomes routeName with its accents stripped.
                            List<SessionData> userData = MainActivity.this.trackingDatabase.listLogins();
                            projectName = userData.get(0).getProjectCode();
                            routeName = userData.get(0).getEmail();
                            routeName = removeAccents(routeName);
                            userName = userData.get(0).getUserName();
                            recording = true;
                            projectId = userData.get(0).getProjectId();
                            sessionId= userData.get(0).getUserId();
                            trackingData.setKmTravelled(distance);
                            trackingData.setTime(dateFormat.format(location.getTime()));
                            trackingData.setLatitude(String.valueOf(location.getLatitude()));
                            trackingData.setLongitude(String.valueOf(location.getLongitude()));
                            trackingData.setPrecision(String.valueOf(location.getAccuracy()));
                            // getSpeed is in m/s, and multiplying by 3.6 gives km/h. So 10 m/s is
                            // stored as 36 with two decimals, using the default locale's decimal
                            // separator.
                            trackingData.setSpeed(String.format("%.2f", (location.getSpeed() * 3.6d)));
                            trackingData.setRouteType(routeType);
                            trackingData.setProvider(provider);
                            // Each point takes the current highest route id. The start button
                            // raises that id by one in the same click, before any fix can be
                            // delivered on the main thread.
                            trackingData.setRouteId(trackingDatabase.maxRouteId());
                            trackingData.setProjectId(projectId);
                            trackingData.setNetworkTypeId(servicoProvider);
                            trackingData.setUserId(sessionId);
                            trackingData.setRouteTypeId(tipoRota);
                            trackingDatabase.insertGpsPoint(trackingData,userName,routeName,projectName);

                            // Parsed back from the stored strings to become the start of the next
                            // step.
                            lastLatitude = Double.parseDouble(trackingData.getLatitude());
                            lastLongitude = Double.parseDouble(trackingData.getLongitude());

                            speedText.setText(String.format("%.2f", (location.getSpeed() * 3.6d)));
                            distanceText.setText(String.format("%.2f", totalDistance));
                            if(updateDisplay==true){
                                saveDistanceAndType(distanceText.getText().toString(), routeType);
                            }
                        }
                    }else{
                        stopLocationUpdates();
                    }




                }


                @Override
                public void onProviderDisabled(String provider) {
                    // If the subscribed provider is switched off during recording, the user is
                    // sent to location settings.
                    openLocationSettings();
                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }
            };

            // Fixes come at most every 3000 ms and only after a move of at least 3 m. A null
            // looper delivers callbacks on the calling thread's looper, here the main thread.
            locationManager.requestLocationUpdates(provider, 3*1000, 3, locationListener, null);

        }
    }

    /**
     * Ends recording. It clears the recording flag in preferences first, so later resumes show the
     * start controls.
     */
    private void stopLocationUpdates(){

        saveVerifier(false);

        if(ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }else{
            locationManager.removeUpdates(locationListener);
        }

    }

    private void openSendCoordinates(){
        Intent intent = new Intent(this, SendCoordinates.class);

        startActivity(intent);
    }

    /**
     * Writes only the distance key. The stop button calls it after saveDistanceAndType, leaving
     * "0,00" stored.
     */
    public void  saveDistance(String distancia){
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(DISTANCIA, distancia);
        editor.apply();
        editor.commit();
    }

    /**
     * Posts the stored points to url as the form parameter usersJSON through AsyncHttpClient. The
     * request runs asynchronously, and its outcome only reaches the handler below.
     */
    public void uploadCoordinates(String url, Context context){
        AsyncHttpClient cliente = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final CoordinateDao dao = new CoordinateDao(context);



        recordCount=dao.countGpsPoints();
        if(recordCount!=0){
            // Every stored point is sent as usersJSON. Stored points are cleared only on success,
            // so a failed upload keeps them for the next attempt. With zero points, nothing is
            // sent.
            params.put("usersJSON", dao.loadPageJson((int) recordCount, 0));
            cliente.post(url,params, new AsyncHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    // onSuccess is called for 2xx responses. The handler holds this dao, so the
                    // clear still runs after the method has returned.
                    dao.clearGpsPoints();
                }

                // On failure the points stay in place, and nothing is retried here.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }
    }

    /**
     * Saves the distance text and route type together. It is called on a fresh start, on stop, and
     * on each fix while updateDisplay is true.
     */
    public void saveDistanceAndType(String distancia, String tipo){
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(DISTANCIA, distancia);
        editor.putString(TIPO_ROTA, tipo);
        editor.apply();
        editor.commit();
    }

    /**
     * Recording flag: true from the start button, false from stopLocationUpdates. It is read on
     * create, resume and restart to pick the controls and decide whether to subscribe again.
     */
    public void saveVerifier(boolean verif){
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(VERIFICADOR, verif);
        editor.apply();
        editor.commit();
    }

    /**
     * Defaults to false, so a first launch shows the start controls.
     */
    public boolean isVerifier(){
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        return  sharedPref.getBoolean(VERIFICADOR, false);
    }

    public String getDistance(){
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        return  sharedPref.getString(DISTANCIA, "0,00");
    }

    public String getRouteType(){
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        return  sharedPref.getString(TIPO_ROTA, "deslocamento");
    }

    /**
     * Called only when a route type change is confirmed in a dialog.
     */
    public void saveRouteType(String tipo){
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(TIPO_ROTA, tipo);
        editor.apply();
        editor.commit();
    }

    //This method override the button back press action
    @Override
    public void onBackPressed() {
        // Sends the user to the home screen instead of finishing, so the activity and its location
        // subscription stay alive.
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        startActivity(a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        assert toolbar != null;
        toolbar.setLogo(R.mipmap.ic_launcher);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setTitle("RemOpt Coordinates");
        // Created before any listener that uses it is set up.
        trackingDatabase = new CoordinateDao( this);
        locationActive = true;


        // Settings clears stored logins and opens LoginPass, and project opens ProjectActivity.
        // Both stop recording and finish. Logs opens the list screen and finishes without
        // stopping, leaving onDestroy to drop the subscription. Policy opens on top of this
        // screen.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_settings:
                        trackingDatabase.clearLogins();
                        startActivity(new Intent(MainActivity.this,LoginPass.class));

                        // Exceptions while stopping are ignored, so navigation and finish still
                        // happen.
                        try{
                            showStartControls();
                            locationActive = false;
                            stopLocationUpdates();
                        }catch (Exception e){}
                        finish();
                        break;
                    case R.id.action_logs:
                        startActivity(new Intent(MainActivity.this,CheckListAdapter.class));
                        finish();
                        break;
                    case R.id.action_project:
                        startActivity(new Intent(MainActivity.this,ProjectActivity.class));
                        try{
                            showStartControls();
                            locationActive = false;
                            stopLocationUpdates();
                        }catch (Exception e){}
                        finish();
                        break;
                    case R.id.action_policy:
                        startActivity(new Intent(MainActivity.this,PolicyPrivate.class));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_1);

        // The navigation icon opens the send screen without stopping recording.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,SendCoordinates.class));
            }
        });


        //Sets the Chronometer "Chronometer"
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //Sets the Chronometer in Zero
        elapsedBase =0;

        //Sets the initial header
        trackLog.clear();
        trackLog.add("Time ,Latitude ,Longitude ,Km/h , Precisao\n");

        fabStart = (FloatingActionButton)findViewById(R.id.fab_start);
        fabStop = (FloatingActionButton)findViewById(R.id.fab_stop);
        rButtonTeste = (RadioButton) findViewById(R.id.rButtonTeste);
        rButtonDeslocamento = (RadioButton) findViewById(R.id.rButtonDesloc);
        speedText = (TextView) findViewById(R.id.txt_velocidades);
        distanceText = (TextView) findViewById(R.id.txt_distancia);

        // A tap passes confirm true, so a change of type asks through the dialog unless that type
        // is already confirmed.
        rButtonDeslocamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDeslocamento(true);

            }
        });

        rButtonTeste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTeste(true);
            }
        });

        //Sets the FAB on click action
        fabStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // MONITORA O GPS

                AlertDialog alertDialog;
                // Reset before the checks so that fixes from this run are stored and the distance
                // is saved.
                locationActive = true;
                updateDisplay=true;
                LocationManager service = (LocationManager) getSystemService(android.content.Context.LOCATION_SERVICE);

                // With the GPS provider off, the dialog points to settings and nothing starts. The
                // user taps start again after enabling it.
                if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)){

                    //Alert.
                    alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle("Alerta");
                    alertDialog.setMessage("É nessessário permitir o acesso a localização do dispositivo para que o aplicativo funcione");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    openLocationSettings();
                                }
                            });
                    alertDialog.show();

                    gpsEnabled = false;

                }
                if(service.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    gpsEnabled=true;
                }

                if(gpsEnabled){
                    // The flag is written before permission is known. When a prompt is needed,
                    // starting continues in onRequestPermissionsResult.
                    saveVerifier(true);

                    if(ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        //Request for permission
                        PermissionUtils.requestPermission(MainActivity.this,MY_ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    else {
                        //Start the tracking process
                        startTracking();

                        // Opens a new route: the highest id plus one replaces the stored route
                        // ids. For example, 4 becomes 5.
                        Integer  count = trackingDatabase.maxRouteId()+1;
                        trackingDatabase.clearRouteIds();
                        trackingDatabase.insertRouteId(count);

                    }
                }

            }
        });

        //Sets the FAB on click action
        fabStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recording = false;
                updateDisplay=false;
                locationActive = false;
                //procedure for stop receive data
                stopLocationUpdates();
                //Disables the FAB stop and enables the FAB start
                Snackbar.make(fabStart,"Finalizando",Snackbar.LENGTH_LONG).show();


                fabStop.setVisibility(View.GONE);
                fabStart.setVisibility(View.VISIBLE);


                //Keeps the elapsed time for the next start
                elapsedBase = SystemClock.elapsedRealtime() - chronometer.getBase();
                // Stops the Chronometer
                chronometer.stop();

                // The screen and the saved distance go back to 0,00, but totalDistance and the
                // last fix stay in memory. startTracking resets them only when no stored points
                // remain.
                speedText.setText("0,00");
                distanceText.setText("0,00");
                saveDistanceAndType("0,00",routeType);
                openSendCoordinates();
                saveDistance("0,00");

            }
        });

        // When the saved flag shows recording in progress, the stop button and the subscription
        // come back. Otherwise the start button is shown.
        if(isVerifier()){
            showRecordingControls();
        }else {
            showStartControls();
        }




    }
    //This method overrrides the Request Permissions result

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_ACCESS_FINE_LOCATION: {
                // Stops at the first location permission that was denied and shows the denial
                // dialog. Every entry checked before that one calls startTracking and, as the
                // start button does, opens a new route id.
                for (int b = 0; b < permissions.length; b++) {
                    if ((permissions[b].equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION) || permissions[b].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION))
                            && grantResults[b] == PackageManager.PERMISSION_DENIED) {
                        PermissionUtils.showPermissionDeniedDialog(MainActivity.this,Manifest.permission.ACCESS_FINE_LOCATION,false);
                        break;
                    }
                    startTracking();
                    Integer  count = trackingDatabase.maxRouteId()+1;
                    trackingDatabase.clearRouteIds();
                    trackingDatabase.insertRouteId(count);
                }
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        // Same restore as onResume. The route type is applied without a dialog or a preference
        // write, and the saved distance text is shown.
        if (isVerifier())
        {
            if (getRouteType().equalsIgnoreCase("deslocamento")) {
                selectDeslocamento(false);
            } // Caso alterado o tipo de rota
            else {
                selectTeste(false);
            }
            distanceText.setText(getDistance());
            showRecordingControls();
        }
        else
        {
            showStartControls();
        }


        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground. While the flag is set, showRecordingControls
        // subscribes again, and startLocationUpdates first drops the previous listener.
        if (isVerifier())
        {
            if (getRouteType().equalsIgnoreCase("deslocamento")) {
                selectDeslocamento(false);
            } // Caso alterado o tipo de rota
            else {
                selectTeste(false);
            }
            distanceText.setText(getDistance());
            showRecordingControls();
        }
        else
        {
            showStartControls();
        }


        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A closed screen drops its subscription; while recording, the next screen subscribes
        // again when it resumes.
        if(locationListener != null) locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }
}
