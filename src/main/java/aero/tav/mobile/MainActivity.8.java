package aero.tav.mobile;
import aero.tav.mobile.components.AlarmReceiver;
import aero.tav.mobile.components.JsonDownloadListener;
import aero.tav.mobile.components.OnAugmentedJsonParserListener;
import aero.tav.mobile.fragments.ProfileFragment;
import aero.tav.mobile.tasks.TaskObserver;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Holds the "where is my car" reminder page: one alarm with text, an optional car-park photo and
 * an optional QR scan. All state is static and shared across instances.
 */
public class MainActivity extends FragmentActivity implements TaskObserver, com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener, com.sleepbot.datetimepicker.time.TimePickerDialog.OnTimeSetListener, JsonDownloadListener, OnAugmentedJsonParserListener {

    private static Button reminderSetOrDeleteButton;
    public static String path;
    private static ImageView addpictureImageView;
    private static RadioButton rdbNone;
    private static RadioButton rdb1Hour;
    private static RadioButton rdb1Day;
    private static TextView reminderTextView;
    private static EditText reminderTextEditText;
    private static TextView dateTextView;
    private static String reminderText;
    private static TextView timeTextView;
    /**
     * Every static method dereferences this, so it must be set before setReminderPage or any
     * button handler runs.
     */
    private static Activity currentActivity;
    private static LinearLayout dtpTime;
    private static LinearLayout dtpDate;
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDay;
    private static int selectedHourOfDay;
    private static int selectedMinute;
    private static Button qrCodeButton;
    static DatePickerDialog datePickerDialog;
    static DatePickerDialog.OnDateSetListener currentOnDateListener;
    static TimePickerDialog timePickerDialog;
    static TimePickerDialog.OnTimeSetListener currentOnTimeListener;
    private static Calendar calendar;
    private static FragmentManager currentFragmentManager;
    private static ProfileFragment profileFragment;
    private static View whereismycarVerticallineView;

    
    /**
     * Precondition: currentActivity and calendar are set and the reminder layout is inflated. The
     * selected date and time start from calendar's current values.
     */
    public static void setReminderPage() {
        
        dtpTime = (LinearLayout) currentActivity.findViewById(R.id.dtpTime);
        dtpDate = (LinearLayout) currentActivity.findViewById(R.id.dtpDate);
        dateTextView = (TextView) currentActivity.findViewById(R.id.dateTextView);
        timeTextView = (TextView) currentActivity.findViewById(R.id.timeTextView);

        selectedHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // New pickers are built only when both listeners exist. Otherwise the dtpDate and dtpTime
        // handlers show previously built dialogs, or hit null.
        if (calendar != null && currentOnDateListener != null && currentOnTimeListener != null) {
            datePickerDialog = DatePickerDialog.newInstance(currentOnDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
            timePickerDialog = TimePickerDialog.newInstance(currentOnTimeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);

        }

        reminderTextView = (TextView) currentActivity.findViewById(R.id.reminderTextView);
        reminderTextEditText = (EditText) currentActivity.findViewById(R.id.reminderTextEditText);
        rdbNone = (RadioButton) currentActivity.findViewById(R.id.rdbNone);
        // A language code of "TR" selects the Turkish texts. Every other code falls back to
        // English.
        rdbNone.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "Hiçbiri" : "None"));
        rdb1Day = (RadioButton) currentActivity.findViewById(R.id.rdb1Day);
        rdb1Day.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "1 Gün" : "1 Day"));
        rdb1Hour = (RadioButton) currentActivity.findViewById(R.id.rdb1Hour);
        rdb1Hour.setText((TavMobileManager.getApplicationLanguage().equals("TR") ? "1 Saat" : "1 Hour"));
        reminderSetOrDeleteButton = (Button) currentActivity.findViewById(R.id.reminderSetOrDeleteButton);
        addpictureImageView = (ImageView) currentActivity.findViewById(R.id.addpictureImageView);
        qrCodeButton = (Button) currentActivity.findViewById(R.id.qrCodeButton);
        whereismycarVerticallineView = (View) currentActivity.findViewById(R.id.whereismycarVerticallineView);
        
        reminderText=TavMobileManager.getReminderText();
        reminderTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "ARABAM NEREDE?" : "WHERE IS MY CAR?");
        reminderTextEditText.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı içeriğini giriniz" : "Enter reminder text");
        reminderTextEditText.setError(null);
        
  
        if(whereismycarVerticallineView!=null){
                whereismycarVerticallineView.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
            }
        if(reminderText !=null && !reminderText.equals("")){
            reminderTextEditText.setText(reminderText);
        }
      
        dateTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Tarih" : "Date");
        timeTextView.setHint(TavMobileManager.getApplicationLanguage().equals("TR") ? "Zaman" : "Time");

        dateTextView.setText((dateTextView!=null && !TavMobileManager.getReminderDateText().equals("") ? TavMobileManager.getReminderDateText() : ""));
        timeTextView.setText((timeTextView!=null && !TavMobileManager.getReminderTimeText().equals("") ? TavMobileManager.getReminderTimeText() : ""));

        try {
            // This makes a fresh empty file at path each time the page is built.
            // checkExistingPhoto then looks at that file, not at an earlier photo.
            path = createImageFile().getAbsolutePath();
        } catch (IOException e) {
            Log.e("exception : ", e.getMessage());
        }

        checkExistingPhoto();

        if (addpictureImageView != null) {
            addpictureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checksCameraPermission();
                    checkExistingPhoto();
                }
            });
        }
        
        dtpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                    

                datePickerDialog.setVibrate(true);
                // The date picker offers years 1985 through 2028 only.
                datePickerDialog.setYearRange(1985, 2028);
                // Showing a DialogFragment that is already added throws, so a second tap while the
                // picker is open is ignored.
                if (!datePickerDialog.isAdded()) {
                    datePickerDialog.show(currentFragmentManager, "datepicker");
                }

            }
        });

        dtpTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                if (!timePickerDialog.isAdded()) {
                    timePickerDialog.show(currentFragmentManager, "timepicker");
                }

            }
        });

      

        qrCodeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v){
                        try {
                           IntentIntegrator qrscan = new IntentIntegrator(currentActivity);
                           qrscan.initiateScan();
                        } catch (Exception e) {
                       e.printStackTrace();
                       TavMobileManager.displaytoastmessage(currentActivity,"ERROR:" + e,true);
                        }
           
                }
            });

      // The QR button is made visible only for the "IST" airport. Elsewhere it keeps the layout's
      // visibility.
      if(TavMobileManager.getSelectedAirport().getCode().equals("IST")){
        qrCodeButton.setVisibility(View.VISIBLE);
      }
        
        qrCodeButton.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());
        reminderSetOrDeleteButton.setBackgroundColor(TavMobileManager.getSelectedAirport().getRGBCode());

        if (reminderSetOrDeleteButton != null) {

            reminderSetOrDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // This compares references, not contents. It matches only because updateButton
                    // and checkExistingPhoto assign these same string literals, which Java
                    // interns. Any tag set from another source must use the literal too.
                    if (reminderSetOrDeleteButton.getTag() == "set") {

                        // An empty reminder text blocks scheduling and shows an inline error
                        // instead.
                        if (reminderTextEditText.getText().toString().length() == 0) {

                            
                            reminderTextEditText.setError(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı yazı gerekli!" : "Reminder text required!");
                            return;
                            
                        }
                        Calendar times = Calendar.getInstance();
                        // selectedMonth comes from Calendar.MONTH, so it is zero-based as
                        // Calendar.set expects. Seconds are forced to 0.
                        times.set(selectedYear, selectedMonth, selectedDay, selectedHourOfDay, selectedMinute, 0);
                        Intent myIntent = new Intent(currentActivity.getApplicationContext(), AlarmReceiver.class);
                        myIntent.putExtra(TavMobileManager.UDKEY_REMINDER_TEXT, reminderTextEditText.getText().toString());
                        myIntent.putExtra("times", times.getTimeInMillis());
                        TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                        
                        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with code 123456, so
                        // the alarm carries the new text and time extras rather than stale ones.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), 123456, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                        AlarmManager alarmManager = (AlarmManager) currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                        // "None" schedules a single alarm and stores the date and time texts. The
                        // repeating branch below stores only the reminder text.
                        if (rdbNone.isChecked()) {
                            TavMobileManager.setReminderDateText(dateTextView.getText().toString());
                            TavMobileManager.setReminderTimeText(timeTextView.getText().toString());
                            alarmManager.set(AlarmManager.RTC_WAKEUP, times.getTimeInMillis(), pendingIntent);
                             TavMobileManager.displaytoastmessage(currentActivity,(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı Eklendi" : "Reminder Added"), false);
                            updateButton(reminderSetOrDeleteButton);

                        } else {

                            long milisecond = 0;

                            if (rdb1Day.isChecked()) {
                                // One day is 86,400,000 ms and one hour is 3,600,000 ms. This is
                                // the repeat interval after the first trigger at times.
                                milisecond = 24L * 60L * 60L * 1000L;
                            } else if (rdb1Hour.isChecked()) {
                                milisecond = 60L * 60L * 1000L;
                            }

                            TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, times.getTimeInMillis(), milisecond, pendingIntent);
                             TavMobileManager.displaytoastmessage(currentActivity,(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı Eklendi" : "Reminder Added"), false);
                            updateButton(reminderSetOrDeleteButton);
                        }

                    } else {
                       

                        Intent myIntent = new Intent(currentActivity.getApplicationContext(), AlarmReceiver.class);
                        // Extras are ignored in matching, so this bare intent resolves to the
                        // scheduled reminder's PendingIntent, which both cancel calls need.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), 123456, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                        try {
                
                            alarmManager.cancel(pendingIntent);
                            // Cancelling the PendingIntent as well as the alarm matters:
                            // afterwards checkExistingReminder returns null, so updateButton below
                            // flips the button back to "set".
                            pendingIntent.cancel();
                            File file = new File(path);
                
                            if (file.exists()) {
                                // The photo belongs to the reminder and goes with it.
                                file.delete();
                            }
                
                            if (addpictureImageView != null) {
                                addpictureImageView.setImageResource(R.drawable.icon_camera_white);
                            }

                            reminderTextEditText.setText("");
                            TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                            if (dateTextView != null) dateTextView.setText("");
                            if (timeTextView != null) timeTextView.setText("");
                            TavMobileManager.setReminderDateText("");
                            TavMobileManager.setReminderTimeText("");
                            TavMobileManager.displaytoastmessage(currentActivity,(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcı Silindi" : "Reminder Deleted"), false);
                            reminderText = "";

                        } catch (Exception e) {
                            
                        }

                        updateButton(reminderSetOrDeleteButton);
                
                    }

                }
            });

        }

        updateButton(reminderSetOrDeleteButton);
        
          // With no alarm scheduled, any saved text left in the editor is cleared.
          if (checkExistingReminder() == null)
          reminderTextEditText.setText("");
            

    }
    
    /**
     * The tags "set" and "delete" drive the click handler. The label follows whether a reminder
     * PendingIntent currently exists.
     */
    private static void updateButton(Button b) {
        if (checkExistingReminder() == null) {
            b.setTag("set");
            b.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcıyı Ayarla" : "Reminder Set");
        } else {
            b.setTag("delete");
            b.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcıyı Sil" : "Reminder Delete");
        }
    }
    
    // Returns the scheduled reminder broadcast, or null when no reminder is set.
    private static PendingIntent checkExistingReminder() {
       Intent intent = new Intent(currentActivity.getApplicationContext(), AlarmReceiver.class);
       Bundle bundle = new Bundle();
       reminderText = TavMobileManager.getReminderText();
       bundle.putString(TavMobileManager.UDKEY_REMINDER_TEXT, reminderText);
       intent.putExtras(bundle);
       // Request code 123456 and the AlarmReceiver class must match the set and delete handlers.
       // Extras are ignored when Android matches PendingIntents, so the reminder text bundle does
       // not affect the lookup. FLAG_NO_CREATE makes this return null instead of creating one.
       return PendingIntent.getBroadcast(currentActivity.getApplicationContext(), 123456, intent, PendingIntent.FLAG_NO_CREATE);
    }
    
    private static void checkExistingPhoto() {
        
        File file;
        
        try {
           
            file= new File(path);
            
            if (file.exists()) {
               
                // A photo is kept only while a reminder is scheduled. Without one, the file at
                // path is deleted.
                if (checkExistingReminder() == null) {
                   
                    file.delete();
                   
                }else if (addpictureImageView != null) {
                   
                    // A kept photo implies a live reminder, so the button is switched to delete
                    // mode here too.
                    if (reminderSetOrDeleteButton != null) {
                        reminderSetOrDeleteButton.setTag("delete");
                        reminderSetOrDeleteButton.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Hatırlatıcıyı Sil" : "Reminder Delete");
           
                    }

                    addpictureImageView.setImageDrawable(getResizedAndRotatedImage());
         
                }

            }

        } catch (Exception e) {
            
            e.printStackTrace();
            
        }
        
    }

    /**
     * Precondition: path must name a decodable image. decodeFile returns null otherwise and
     * getWidth throws. checkExistingPhoto catches that, setPhoto does not.
     */
    private static BitmapDrawable getResizedAndRotatedImage() {
       
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, one sixteenth of the pixels, to limit memory.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int width = currentActivity.getWindowManager().getDefaultDisplay().getWidth();
        // Only the horizontal axis is scaled, then the bitmap is turned 90 degrees. For example, a
        // 4000x3000 photo decodes to 1000x750. On a 1080-wide screen the scale is 1.08, giving
        // 1080x750, which becomes 750x1080 after rotation.
        float scale = (float) width / (float) w;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, 1.0f);
        matrix.postRotate(90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        return bitmapDrawable;
        
    }

    private static void checksCameraPermission() {

        if (Build.VERSION.SDK_INT >= 23) {

            if (currentActivity.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                takePhoto();

            } else {

                ActivityCompat.requestPermissions(currentActivity, new String[] {
                android.Manifest.permission.CAMERA
                }, 3);

                // This explanation dialog is shown when the system will not show a rationale
                // itself, for instance after the user chose not to be asked again.
                if (!currentActivity.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings."));

                }

            }

        } else {

            takePhoto();

        }
    }
    
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= 23) {

            // Requires profileFragment to be attached to an activity. getActivity is dereferenced
            // without a check.
            if (profileFragment.getActivity().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                Log.v("", "Permission is granted");
                return true;

            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(profileFragment.getActivity(), new String[] {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);

                if (!profileFragment.getActivity().shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    TavMobileManager.displayCustomAlertDialog(profileFragment.getActivity(), (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından depolama kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow storage access in settings."));

                }

                return false;

            }

        } else {

            Log.v("", "Permission is granted");
            return true;

        }
    }

    public static boolean isCameraPermissionGranted() {

        if (Build.VERSION.SDK_INT >= 23) {

            if (currentActivity.checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                Log.v("", "Permission is granted");
                return true;

            } else {

                Log.v("", "Permission is revoked");
                ActivityCompat.requestPermissions(currentActivity, new String[] {
                android.Manifest.permission.CAMERA
                }, 4);

                if (!currentActivity.shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {

                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings."));

                }

                return false;

            }

        } else {

            Log.v("", "Permission is granted");
            return true;

        }
    }
    
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        
        switch (requestCode) {
          
            case 3:
                
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    
                    // Camera access alone is not enough. If storage still needs granting, that
                    // prompt is raised and the photo waits for the user's next tap.
                    if (isStoragePermissionGranted()) {
                       
                        takePhoto();
                     
                    }
                    
                } else {
                   
                    TavMobileManager.displayCustomAlertDialog(currentActivity, (TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION"), (TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings."));
                   
                }
            
            break;        
        
        }
    
    }
    
    private static File createImageFile() throws IOException {
       
        String imageFileName = "TavMobileCarPark";
        File storageDir = currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a random part to the name, so every call creates a new empty file
        // and repoints the static path at it.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        path = image.getAbsolutePath();
        return image;
    }
    
    private static void takePhoto() {
       
        File photoFile = null;
       
        try {
            
            photoFile = createImageFile();
        
        } catch (IOException ex) {
           
            Log.e("exception : ", ex.getMessage());
            
        }
        
        if (photoFile != null) {
           
            // The authority string must equal the one declared for the app's FileProvider, or
            // getUriForFile throws.
            Uri photoUri = FileProvider.getUriForFile(currentActivity, currentActivity.getApplicationContext().getPackageName() + ".my.package.name.provider", photoFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resInfoList = currentActivity.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
            
            // Let every camera app write the photo into the shared file.
            for (ResolveInfo resolveInfo : resInfoList) {
               
                String packageName = resolveInfo.activityInfo.packageName;
                currentActivity.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            }
            
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // EXTRA_OUTPUT makes the camera write the full image to the file at path. Request code
            // 1 identifies this result, after which setPhoto decodes that same path.
            currentActivity.startActivityForResult(cameraIntent, 1);

        }

    }
    
    public void setPhoto() {
        
        if(addpictureImageView!=null){
            addpictureImageView.setImageDrawable(getResizedAndRotatedImage());
        }
        
        
    }
    
    public void setScanResult(Intent intent){
        
        if(reminderTextEditText!=null){
           // "SCAN_RESULT" is the extra where the ZXing scanner returns the decoded text. It
           // replaces any reminder text being typed.
           reminderTextEditText.setText(intent.getStringExtra("SCAN_RESULT"));
        }
    }
    
    public void setScanResultData(String data){
        
        if(reminderTextEditText != null){
            reminderTextEditText.setText(data);
        }
    }
   

}
