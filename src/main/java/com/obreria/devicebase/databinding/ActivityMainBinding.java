/*
 * Holds direct references to the views of the activity_main layout, so screen code reaches them
 * without repeated lookups. The constructor looks each view up once by id under the given root and
 * keeps it in a final field. bind is the only public way to get an instance and does no inflation,
 * so its view must already contain every id.
 */
package com.obreria.devicebase.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.obreria.devicebase.R;

/**
 * Data binding's class for layout activity_main, written by hand in the generated style: no data
 * binding compiler runs in this build. Each field is the view of the layout's id of that name.
 */
public class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Button alarmClock;

  @NonNull
  public final Button changeTime;

  @NonNull
  public final Button changeTimezone;

  @NonNull
  public final Button confirm;

  /**
   * Takes the power schedule as hh:mm; the tests expect a two-digit hour, as 01:30.
   */
  @NonNull
  public final EditText edtClockTime;

  /**
   * Takes the time for changeTime as yyyy-MM-dd HH:mm:ss.
   */
  @NonNull
  public final EditText edtDate;

  @NonNull
  public final Button install;

  /**
   * Lists the storage paths; selecting one toasts it, and confirm checks it.
   */
  @NonNull
  public final Spinner paths;

  @NonNull
  public final Button reboot;

  @NonNull
  public final Button shutDown;

  @NonNull
  public final Button sleep;

  /**
   * Lists the time zones that changeTimezone applies.
   */
  @NonNull
  public final Spinner spiSpinner;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTimezone;

  @NonNull
  public final TextView version;

  @NonNull
  public final Button wakeup;

  /**
   * Ids with underscores map to camel-case fields, for example edt_clock_time to edtClockTime and
   * spi_spinner to spiSpinner.
   */
  protected ActivityMainBinding(@NonNull View root) {
    this.alarmClock = root.findViewById(R.id.alarmClock);
    this.changeTime = root.findViewById(R.id.changeTime);
    this.changeTimezone = root.findViewById(R.id.changeTimezone);
    this.confirm = root.findViewById(R.id.confirm);
    this.edtClockTime = root.findViewById(R.id.edt_clock_time);
    this.edtDate = root.findViewById(R.id.edt_date);
    this.install = root.findViewById(R.id.install);
    this.paths = root.findViewById(R.id.paths);
    this.reboot = root.findViewById(R.id.reboot);
    this.shutDown = root.findViewById(R.id.shutDown);
    this.sleep = root.findViewById(R.id.sleep);
    this.spiSpinner = root.findViewById(R.id.spi_spinner);
    this.txtTime = root.findViewById(R.id.txt_time);
    this.txtTimezone = root.findViewById(R.id.txt_timezone);
    this.version = root.findViewById(R.id.version);
    this.wakeup = root.findViewById(R.id.wakeup);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return new ActivityMainBinding(view);
  }
}
