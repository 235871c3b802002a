/*
 * Runs the device's control screen: it starts QHService, turns the status bar off through
 * smdtSetStatusBar, shows the Ethernet MAC and app version, and wires buttons that choose a
 * storage root, install a package, shut down, reboot, sleep, wake, set the clock, set the time
 * zone and schedule a power-off and power-on pair. onCreate must build and inject the Dagger
 * component and create smdtManager before init runs, because init reads both. Device actions go
 * through the BroadcastActionHelp and ProviderHandler singletons. A confirmed storage path is
 * written to both AppConfig and AppContext.
 */
package com.obreria.devicebase.activity;

import android.app.smdt.SmdtManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obreria.devicebase.R;
import com.obreria.devicebase.global.AppConfig;
import com.obreria.devicebase.global.AppContext;
import com.obreria.devicebase.global.ApplicationComponent;
import com.obreria.devicebase.global.ApplicationModule;
import com.obreria.devicebase.global.DaggerApplicationComponent;
import com.obreria.devicebase.service.QHService;
import com.obreria.devicebase.util.BroadcastActionHelp;
import com.obreria.devicebase.util.ProviderHandler;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class MainActivity extends AppCompatActivity {

    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.paths)
    Spinner spinner;
    @BindView(R.id.confirm)
    Button btn;
    /**
     * Storage root for the confirm button; it starts at the internal card and is overwritten with
     * the spinner selection on every confirm click, even when the check that follows fails.
     */
    private String path = "/mnt/internal_sd";

    /**
     * Filled by component.inject in onCreate and null until that call.
     */
    @Inject
    AppConfig config;

    @BindView(R.id.shutDown)
    Button shutDown;
    @BindView(R.id.reboot)
    Button reboot;
    @BindView(R.id.install)
    Button install;
    @BindView(R.id.sleep)
    Button sleep;
    @BindView(R.id.wakeup)
    Button wakeup;

    @BindView(R.id.edt_date)
    EditText edt_date;
    @BindView(R.id.changeTime)
    Button changeTime;
    @BindView(R.id.txt_time)
    TextView txt_time;

    @BindView(R.id.spi_spinner)
    Spinner spi_spinner;
    @BindView(R.id.changeTimezone)
    Button changeTimezone;
    @BindView(R.id.txt_timezone)
    TextView txt_timezone;

    @BindView(R.id.edt_clock_time)
        EditText edt_clock_time;
    @BindView(R.id.alarmClock)
    Button alarmClock;

    ApplicationComponent component ;


    /**
     * Static, so each onCreate replaces the one instance that all listeners read.
     */
    private static SmdtManager smdtManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before init calls ButterKnife.bind, which looks up the bound
        // views in it.
        setContentView(R.layout.activity_main);
        component = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule())
                .build();
        // Injection must come before config.init, since config is null until inject runs.
        component.inject(this);
        config.init(getApplicationContext());
        AppContext.getInstance().init(getApplicationContext());
        Intent i = new Intent(this, QHService.class);
        i.setPackage(getPackageName());
        startService(i);
        // Created before init, which reads the SD card path and the MAC address from it.
        smdtManager = SmdtManager.create(this);
        smdtManager.smdtSetStatusBar(this, false);
        init(this);
    }

    private void init(Context context) {
        ButterKnife.bind(this);
        String versionName = "";

        // Position 0 is the fixed internal path and position 1 is the SD card path the manager
        // reports; onItemSelected rebuilds this same array so positions line up.
        String[] mItems = {"/mnt/internal_sd",smdtManager.smdtGetSDcardPath(context)};
        ArrayAdapter<String> adapter =new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        PackageInfo info;
        // If the package lookup fails, versionName stays empty and the label ends with "Version:"
        // and nothing after it.
        try {
            info = this.getApplicationContext().getPackageManager()
                    .getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Colons are stripped from the MAC so it shows as one run of hex digits.
        version.setText("Mac:" + smdtManager.smdtGetEthMacAddress().replace(":", "") + " Version:" + versionName);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean ret = false;
                path = (String)spinner.getSelectedItem();
                if(path == null || TextUtils.isEmpty(path)){
                    ret = false;
                }else {
                    File file = new File(path);
                    // Only a path that exists, is a directory and is writable passes; failing any
                    // one of these tests leads to the failure toast.
                    if(!file.exists() || !file.isDirectory() || !file.canWrite()){
                        ret = false;
                    }else{
                        if (file.exists() && file.isDirectory()) {
                            ret = true;
                        } else if (!file.mkdirs()) {
                            ret = false;
                        }
                    }
                }
                // The path is stored in both AppConfig and the AppContext singleton so the two
                // hold the same value.
                if(ret) {
                    config.setStorage(path);
                    AppContext.getInstance().setStorage(path);
                    Toast.makeText(MainActivity.this, "Success: path is" + path, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MainActivity.this, "Fail: The path does not exist", Toast.LENGTH_SHORT).show();
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The SD card path is queried again here, so the toast shows the manager's current
                // answer for position 1.
                String p = smdtManager.smdtGetSDcardPath(MainActivity.this);
                String[] mItems = {"/mnt/internal_sd",p};
                Toast.makeText(MainActivity.this, mItems[position], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package must sit at the root of external storage under the exact name
                // player.apk.
                String path =Environment.getExternalStorageDirectory()+"/player.apk";
                File file = new File(path);
                if (file.exists()) {
                    BroadcastActionHelp.getInstance(MainActivity.this).pkgInstall(path, getApplicationContext());
                } else {
                    Toast.makeText(getApplicationContext(), "Please put the package in the root directory and change the name to player.apk", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastActionHelp.getInstance(MainActivity.this).shutdown();
            }
        });

        reboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastActionHelp.getInstance(MainActivity.this).reboot();
            }
        });

        sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastActionHelp.getInstance(MainActivity.this).sleep(getApplicationContext());
            }
        });

        wakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastActionHelp.getInstance(MainActivity.this).wakeup(getApplicationContext());
            }
        });
        // One format serves both display and parsing, so text typed into edt_date must match
        // "yyyy-MM-dd HH:mm:ss" exactly.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date();
        String time = sdf.format(d);
        txt_time.setText(time);
        changeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date setTime = new Date();
                try {
                    // If the text does not parse, setTime keeps the Date made on the line above,
                    // so the clock is set to the current moment.
                    setTime = sdf.parse(edt_date.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The new time is passed as epoch milliseconds written as a decimal string.
                ProviderHandler.getInstance(MainActivity.this).setTime(getApplicationContext(),setTime.getTime()+"");
                // The label is refreshed from a new Date after the set call returns.
                Date d = new Date();
                String time = sdf.format(d);
                txt_time.setText(time);
            }
        });

        TimeZone timeZone = TimeZone.getDefault();
        txt_timezone.setText(timeZone.getDisplayName(false,TimeZone.SHORT));
        changeTimezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = spi_spinner.getSelectedItem().toString();
                // Only the text before the first '-' is sent, so an item "A-B" passes "A"; an item
                // with no '-' is sent whole.
                String[] timezoneArray = result.split("-");
                try {
                    ProviderHandler.getInstance(MainActivity.this).setTimezone(getApplicationContext(),timezoneArray[0],true);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // Waits two seconds before rereading the default time zone for the label.
                    Thread.sleep(2000);
                }catch (Exception e){
                    e.printStackTrace();
                }
                TimeZone timeZone = TimeZone.getDefault();
                txt_timezone.setText(timeZone.getDisplayName(false,TimeZone.SHORT));
            }
        });
        alarmClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = edt_clock_time.getText().toString();
                String[] timeArray = info.split(":");
                // Input must be exactly two digits, a colon and two digits; only then is timeArray
                // used, and it then holds [hh, mm].
                String reg = "(\\d{2}):(\\d{2})";
                Pattern p = Pattern.compile(reg);
                Matcher m = p.matcher(info);
                if(m.matches()){
                    // "off|on": power off in 3 minutes, power on again after the entered hh:mm
                    Calendar current = Calendar.getInstance();
                    Calendar start = (Calendar)current.clone();
                    Calendar end = (Calendar)current.clone();
                    // Each part is an offset from now, not a clock time, and "00" is skipped;
                    // "01:30" puts end 90 minutes after now, and minutes above 59 such as "00:90"
                    // still roll forward through Calendar.add.
                    if(!"00".equals(timeArray[0])){
                        end.add(Calendar.HOUR,Integer.parseInt(timeArray[0]));
                    }
                    if(!"00".equals(timeArray[1])){
                        end.add(Calendar.MINUTE,Integer.parseInt(timeArray[1]));
                    }
                    // The power-off moment is three minutes from now.
                    start.add(Calendar.MINUTE,3);
                    // A span of 3 minutes or less, for example "00:02", would power on before it
                    // powers off, so it is refused like other bad input.
                    if(!end.after(start)){
                        Toast.makeText(getApplicationContext(),"Input error",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both values come from the same current moment, so for "01:30" the string
                    // holds start and end millis 87 minutes apart.
                    String times = start.getTimeInMillis() + "|" + end.getTimeInMillis();
                    ProviderHandler.getInstance(MainActivity.this).setAlarmClock(getApplicationContext(),times);
                }else {
                    Toast.makeText(getApplicationContext(),"Input error",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
