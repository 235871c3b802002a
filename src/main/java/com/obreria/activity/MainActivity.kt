/*
 * Implements a device maintenance screen that shows the MAC and app version and lets the user pick
 * a storage directory, install a player package, power the device off, reboot it, sleep it and
 * wake it, set the clock and time zone, and schedule an alarm. onCreate inflates the layout and
 * initializes AppContext before it starts QHService and wires every listener in init(). The system
 * actions go through the BroadcastActionHelp and ProviderHandler singletons. The path field, the
 * layout binding and a shared date format are the only state the handlers share.
 */
package com.obreria.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.obreria.devicebase.R
import com.obreria.devicebase.databinding.ActivityMainBinding
import com.obreria.devicebase.global.AppContext
import com.obreria.global.AppConfig
import com.obreria.service.QHService
import com.obreria.devicebase.util.BroadcastActionHelp
import com.obreria.util.ProviderHandler
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern
import javax.inject.Inject

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Holds the default directory until Confirm replaces it with the spinner's selected item.
     */
    private var path = "/mnt/internal_sd"

    @Inject
    lateinit var config: AppConfig

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // AppContext is initialized here, before any listener can call setStorage on it.
        AppContext.getInstance().init(applicationContext)

        val intent = Intent(this, QHService::class.java)
        // Setting the package limits the service intent to this app.
        intent.setPackage(packageName)
        startService(intent)
        init()
    }

    @SuppressLint("SetTextI18n")
    private fun init() {
        // If the package lookup fails, the label shows an empty version.
        var versionName = ""
        try {
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            versionName = packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        binding.version.text = "Mac:" + ProviderHandler.getInstance().getMac() + " Version:" + versionName
        binding.confirm.setOnClickListener {
            // The cast assumes the spinner holds String items.
            path = binding.paths.selectedItem as String
            var isSucc = false
            // An empty selection leaves isSucc false, so the failure toast is shown.
            if (!TextUtils.isEmpty(path)) {
                val file = File(path)
                // isSucc becomes true only for a directory that exists and can be written.
                if (file.exists() && file.isDirectory) {
                    if (file.canWrite()) isSucc = true
                }
                if (isSucc) {
                    if (!file.exists() || !file.isDirectory) {
                        file.mkdirs()
                        isSucc = false
                    } else {
                        isSucc = true
                    }
                } else isSucc = false
            }
            if (isSucc) {
                // Only a passing path is stored, so a failed check keeps the earlier storage
                // setting.
                AppContext.getInstance().setStorage(path)
                Toast.makeText(this, "Success: path is$path", Toast.LENGTH_SHORT).show()
            } else Toast.makeText(this, "Fail: The path does not exist", Toast.LENGTH_SHORT).show()
        }
        binding.paths.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // This assumes the spinner's items come in the same order as R.array.paths, so
                // position indexes the same entry.
                val paths = resources.getStringArray(R.array.paths)
                Toast.makeText(this@MainActivity, paths[position], Toast.LENGTH_SHORT).show()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.install.setOnClickListener {
            // The package must be named player.apk and sit at the root of external storage.
            val path = Environment.getExternalStorageDirectory().toString() + "/" + "player.apk"
            val file = File(path)
            if (file.exists()) {
                BroadcastActionHelp.getInstance(this).pkgInstall(path, applicationContext)
            } else {
                Toast.makeText(applicationContext, "Please put the package in the root directory and change the name to player.apk", Toast.LENGTH_SHORT).show()
            }
        }
        binding.shutDown.setOnClickListener {
            BroadcastActionHelp.getInstance(this).shutdown()
        }
        binding.reboot.setOnClickListener {
            BroadcastActionHelp.getInstance(this).reboot()
        }
        binding.sleep.setOnClickListener {
            BroadcastActionHelp.getInstance(this).sleep(applicationContext)
        }
        binding.wakeup.setOnClickListener {
            BroadcastActionHelp.getInstance(this).wakeup(applicationContext)
        }
        // The pattern must match what the user types into edtDate, and the format uses the
        // device's default time zone.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val time = format.format(Date())
        binding.txtTime.text = time
        binding.changeTime.setOnClickListener {
            var date = Date()
            try {
                // If the text does not parse, date keeps the current time, so the clock is set to
                // now.
                date = format.parse(binding.edtDate.text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            // The new time is passed as epoch milliseconds in decimal text.
            ProviderHandler.getInstance().setTime(applicationContext, date.time.toString())
            binding.txtTime.text = format.format(Date())
        }

        //显示
        val tz = TimeZone.getDefault()
        binding.txtTimezone.text = tz.getDisplayName(false, TimeZone.SHORT)
        binding.changeTimezone.setOnClickListener {
            var zone = binding.spiSpinner.selectedItem.toString()
            // Only the text before the first "-" is used as the zone, so an item "A-B" gives "A".
            val parts = zone.split("-".toRegex()).toTypedArray()
            zone = parts[0]
            try {
                ProviderHandler.getInstance().setTimezone(applicationContext, zone, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // This two-second pause runs on the UI thread and gives the zone change time to
                // take effect before the default zone is read again.
                Thread.sleep(2000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val timeZone = TimeZone.getDefault()
            binding.txtTimezone.text = timeZone.getDisplayName(false, TimeZone.SHORT)
        }
        binding.alarmClock.setOnClickListener {
            val input = binding.edtClockTime.text.toString()
            val time = input.split(":".toRegex()).toTypedArray()
            // The pattern requires exactly two digits on each side, so a minute part up to 99
            // passes and simply adds that many minutes.
            val regex = "(\\d{2}):(\\d{2})"
            val pat = Pattern.compile(regex)
            val mat = pat.matcher(input)
            if (mat.matches()) {
                val now = Calendar.getInstance()
                val next = now.clone() as Calendar
                val start = now.clone() as Calendar
                // The entered value is an offset from now, so "01:30" puts start 1 hour 30 minutes
                // ahead.
                if ("00" != time[0]) start.add(Calendar.HOUR, time[0].toInt())
                if ("00" != time[1]) start.add(Calendar.MINUTE, time[1].toInt())
                // next is now plus one minute and is sent as the first timestamp.
                next.add(Calendar.MINUTE, 1) //当前加一分钟
                // "00:01" makes start equal to next, so it is rejected, while "00:02" passes.
                if (!start.after(next)) { // powering on no later than off
                    Toast.makeText(applicationContext, "Input error", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Sent as "nextMillis|startMillis", with both values as epoch milliseconds.
                val alarmStr = next.timeInMillis.toString() + "|" + start.timeInMillis
                ProviderHandler.getInstance().setAlarmClock(applicationContext, alarmStr)
            } else {
                Toast.makeText(applicationContext, "Input error", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
