/*
 * Binds each MainActivity view field to its view in the layout and clears them all again on
 * unbind. The constructor looks up every view by id and casts it to the field's type, and unbind
 * nulls the same fields so the activity no longer holds them. One binding object serves one
 * target, and unbind may run only once.
 */
package com.obreria.devicebase.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obreria.devicebase.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class; the quoted field name is
    // used in the error raised when the view is missing or of another type.
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.paths, "field 'spinner'", Spinner.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'btn'", Button.class);
    target.shutDown = Utils.findRequiredViewAsType(source, R.id.shutDown, "field 'shutDown'", Button.class);
    target.reboot = Utils.findRequiredViewAsType(source, R.id.reboot, "field 'reboot'", Button.class);
    target.install = Utils.findRequiredViewAsType(source, R.id.install, "field 'install'", Button.class);
    target.sleep = Utils.findRequiredViewAsType(source, R.id.sleep, "field 'sleep'", Button.class);
    target.wakeup = Utils.findRequiredViewAsType(source, R.id.wakeup, "field 'wakeup'", Button.class);
    target.edt_date = Utils.findRequiredViewAsType(source, R.id.edt_date, "field 'edt_date'", EditText.class);
    target.changeTime = Utils.findRequiredViewAsType(source, R.id.changeTime, "field 'changeTime'", Button.class);
    target.txt_time = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txt_time'", TextView.class);
    target.spi_spinner = Utils.findRequiredViewAsType(source, R.id.spi_spinner, "field 'spi_spinner'", Spinner.class);
    target.changeTimezone = Utils.findRequiredViewAsType(source, R.id.changeTimezone, "field 'changeTimezone'", Button.class);
    target.txt_timezone = Utils.findRequiredViewAsType(source, R.id.txt_timezone, "field 'txt_timezone'", TextView.class);
    target.edt_clock_time = Utils.findRequiredViewAsType(source, R.id.edt_clock_time, "field 'edt_clock_time'", EditText.class);
    target.alarmClock = Utils.findRequiredViewAsType(source, R.id.alarmClock, "field 'alarmClock'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding keeps no link
    // to the activity afterwards.
    this.target = null;

    // Fields are nulled in the same order they were bound; any use of a view after this point sees
    // null.
    target.version = null;
    target.spinner = null;
    target.btn = null;
    target.shutDown = null;
    target.reboot = null;
    target.install = null;
    target.sleep = null;
    target.wakeup = null;
    target.edt_date = null;
    target.changeTime = null;
    target.txt_time = null;
    target.spi_spinner = null;
    target.changeTimezone = null;
    target.txt_timezone = null;
    target.edt_clock_time = null;
    target.alarmClock = null;
  }
}
