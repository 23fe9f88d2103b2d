/*
 * Lets the user save a car park reminder made of a note, an alarm time with an optional daily or
 * hourly repeat, and a photo stored at a fixed path. The note can be typed or filled in from a QR
 * scan. The alarm is an AlarmReceiver broadcast PendingIntent with request code 123456.
 * checkExistingReminder looks it up with FLAG_NO_CREATE, and whether it exists decides both the
 * set/delete mode of the button and whether a stored photo is shown or deleted. Camera and scanner
 * results arrive at the hosting activity, which can pass them back through setPhoto and
 * setScanResult.
 */
package aero.tav.mobile.fragments;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.components.AlarmReceiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.File;
import java.util.Calendar;

public class WhereisMyCarFragment extends Fragment {
    public static String TAG = "WhereisMyCarFragment";

    /**
     * These refer to the views of this instance.
     */
    private View whereisMyCarMainview;
    private Activity currentActivity;
    private DatePicker dtpDate;
    private TimePicker dtpTime;
    private EditText reminderTextEditText;
    /**
     * Cached copy of the saved note; checkExistingReminder refreshes it and the delete branch
     * clears it.
     */
    private String reminderText;
    private RadioButton rdbNone, rdb1Day, rdb1Hour;
    private Button reminderSetOrDeleteButton, qrCodeButton;
    private ImageView addpictureImageView;

    /**
     * Static, so setPhoto and the delete branch read the path last built in onCreateView.
     */
    public static String path;
    public static final int TAKE_PHOTO_CODE = 1;
    /**
     * Equal to the ZXing request code, so the activity's result handling can tell a scan result
     * from a TAKE_PHOTO_CODE camera result.
     */
    public static final int ACTION_ZXING_SCANNER = IntentIntegrator.REQUEST_CODE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        whereisMyCarMainview = inflater.inflate(R.layout.fragment_whereismycar, container, false);
        currentActivity = getActivity();
        dtpTime = (TimePicker) whereisMyCarMainview.findViewById(R.id.dtpTime);
        dtpTime.setIs24HourView(true);
        dtpDate = (DatePicker) whereisMyCarMainview.findViewById(R.id.dtpDate);
        reminderTextEditText = (EditText) whereisMyCarMainview.findViewById(R.id.reminderTextEditText);
        rdbNone = (RadioButton) whereisMyCarMainview.findViewById(R.id.rdbNone);
        rdb1Day = (RadioButton) whereisMyCarMainview.findViewById(R.id.rdb1Day);
        rdb1Hour = (RadioButton) whereisMyCarMainview.findViewById(R.id.rdb1Hour);
        reminderSetOrDeleteButton = (Button) whereisMyCarMainview.findViewById(R.id.reminderSetOrDeleteButton);
        addpictureImageView = (ImageView) whereisMyCarMainview.findViewById(R.id.addpictureImageView);
        qrCodeButton = (Button) whereisMyCarMainview.findViewById(R.id.qrCodeButton);


        // Restores the note stored in TavMobileManager; a null or empty value leaves the field as
        // inflated.
        reminderText = TavMobileManager.getReminderText();
        if (reminderText != null && !reminderText.equals(""))
            reminderTextEditText.setText(reminderText);

        // Fixed file under external DCIM, so each new photo overwrites the previous one and only
        // one photo is kept.
        path = Environment.getExternalStorageDirectory().getAbsolutePath().toString()+"/DCIM/TavMobileCarPark.jpg";
        // Runs before the listeners are attached but after the button is found, so it can already
        // switch the button into delete mode.
        checkExistingPhoto();

        if(addpictureImageView != null) {
            addpictureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivityForResult returns at once, so checkExistingPhoto sees the file
                    // as it was before this capture; the new photo is shown later through
                    // setPhoto.
                    takePhoto();
                    checkExistingPhoto();
                }
            });
        }

        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                        IntentIntegrator scanIntegrator = new IntentIntegrator(currentActivity);
                        scanIntegrator.initiateScan();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure to start the scanner is shown as a toast carrying the exception
                    // text.
                    TavMobileManager.displaytoastmessage(getActivity(), "ERROR:" + e, true);
                }
            }
        });
        // The scan button is made visible only for the IST airport; at other airports it keeps the
        // visibility set by the layout.
        if(TavMobileManager.getSelectedAirport().getCode().equals("IST")){
            qrCodeButton.setVisibility(View.VISIBLE);
        }
        if(reminderSetOrDeleteButton != null) {
            reminderSetOrDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds one of the two literals assigned in updateButton or
                    // checkExistingPhoto, and the comparison is against that same literal.
                    if (reminderSetOrDeleteButton.getTag() == "set") {
                        // An empty note blocks setting: the error is shown on the field and
                        // nothing is scheduled.
                        if(reminderTextEditText.getText().toString().length() == 0){
                            reminderTextEditText.setError(getString(R.string.remindertextrequired));
                        }
                        else{
                            reminderTextEditText.setError(null);
                            Calendar calendar = Calendar.getInstance();
                            // DatePicker months are zero-based like Calendar's, so picker month 0
                            // is January in both; seconds are set to 0.
                            calendar.set(dtpDate.getYear(), dtpDate.getMonth(), dtpDate.getDayOfMonth(), dtpTime.getCurrentHour(), dtpTime.getCurrentMinute(), 0);

                            Intent alarmReceiverIntent = new Intent(getActivity().getApplicationContext(), AlarmReceiver.class);
                            alarmReceiverIntent.putExtra(TavMobileManager.UDKEY_REMINDER_TEXT, reminderTextEditText.getText().toString());
                            alarmReceiverIntent.putExtra("times", calendar.getTimeInMillis());
                            TavMobileManager.setReminderText(reminderTextEditText.getText().toString());

                            // FLAG_CANCEL_CURRENT drops any existing intent with this request
                            // code, so the new one carries the current extras. The delete branch
                            // and checkExistingReminder must use the same request code 123456 to
                            // find it.
                            PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 123456, alarmReceiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager manager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Activity.ALARM_SERVICE);

                            // No repeat: a single RTC_WAKEUP alarm at the picked wall-clock time,
                            // which wakes the device.
                            if (rdbNone.isChecked()) {
                                manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingAlarmIntent);
                                TavMobileManager.displaytoastmessage(getActivity(), getString(R.string.reminderAdded), false);
                                updateButton(reminderSetOrDeleteButton);

                            } else {
                                // Stays 0 if neither repeat button is checked.
                                long repeatInterval = 0;
                                if (rdb1Day.isChecked()) {
                                    repeatInterval = AlarmManager.INTERVAL_DAY;
                                } else if (rdb1Hour.isChecked()) {
                                    repeatInterval = AlarmManager.INTERVAL_HOUR;
                                }

                                TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                                manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatInterval, pendingAlarmIntent);
                                TavMobileManager.displaytoastmessage(getActivity(), getString(R.string.reminderAdded), false);
                                updateButton(reminderSetOrDeleteButton);
                            }
                        }
                    } else {
                        // Extras are left out here because PendingIntent matching compares the
                        // intent's component and action but not its extras, so this still matches
                        // the scheduled alarm.
                        Intent reminderIntent = new Intent(getActivity().getApplicationContext(), AlarmReceiver.class);
                        PendingIntent pendingReminderIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 123456, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager manager = (AlarmManager) getActivity().getApplicationContext().getSystemService(Activity.ALARM_SERVICE);
                        try {
                            manager.cancel(pendingReminderIntent);
                            // Cancelling the PendingIntent as well as the alarm makes the later
                            // FLAG_NO_CREATE lookup return null, which puts the button back in set
                            // mode.
                            pendingReminderIntent.cancel();
                            File file = new File(path);
                            // The photo belongs to the reminder, so it is removed along with it.
                            if (file.exists()) {
                                file.delete();
                            }
                            if (addpictureImageView != null)
                            {
                                addpictureImageView.setImageResource(R.drawable.icon_camera_white);
                            }
                            reminderTextEditText.setText("");
                            TavMobileManager.setReminderText(reminderTextEditText.getText().toString());
                            TavMobileManager.displaytoastmessage(getActivity(), getString(R.string.reminderDeleted), false);
                            reminderText = "";
                        } catch (Exception ee) {
                        }
                        // Runs even if the cleanup above threw, so the button reflects whether the
                        // alarm still exists.
                        updateButton(reminderSetOrDeleteButton);
                    }
                }
            });
        }
        // Sets the initial button mode from whether an alarm is scheduled.
        updateButton(reminderSetOrDeleteButton);

        // With no scheduled alarm, the restored note is cleared from the field, but the value
        // stored in TavMobileManager is left unchanged.
        if (checkExistingReminder() == null) {
            reminderTextEditText.setText("");
        }


        return whereisMyCarMainview;
    }

    /**
     * Chooses set mode when no matching PendingIntent exists and delete mode otherwise; the click
     * handler branches on the tag set here.
     */
    private void updateButton(Button deleteSetButton) {
        if (checkExistingReminder() == null) {
            deleteSetButton.setTag("set");
            deleteSetButton.setText(getString(R.string.reminderSet));
        } else {
            deleteSetButton.setTag("delete");
            deleteSetButton.setText(getString(R.string.reminderDelete));
        }
    }

    /**
     * Returns the scheduled alarm's PendingIntent, or null if there is none; FLAG_NO_CREATE never
     * creates one. As a side effect it refreshes reminderText from TavMobileManager.
     */
    private PendingIntent checkExistingReminder() {
        Intent intent = new Intent(getActivity().getApplicationContext(), AlarmReceiver.class);
        Bundle bundle = new Bundle();
        reminderText = TavMobileManager.getReminderText();
        bundle.putString(TavMobileManager.UDKEY_REMINDER_TEXT, reminderText);
        intent.putExtras(bundle);
        return PendingIntent.getBroadcast(getActivity().getApplicationContext(), 123456, intent, PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * A photo left behind with no scheduled alarm is deleted; with an alarm it is shown and the
     * button is put in delete mode. Errors, including decode failures, are printed and otherwise
     * ignored.
     */
    private void checkExistingPhoto() {

        try {

            File file = new File(path);
            if(file.exists())
            {
                if (checkExistingReminder() == null) {
                    file.delete();
                } else
                {
                    if(addpictureImageView != null)
                    {
                        if(reminderSetOrDeleteButton != null){
                            reminderSetOrDeleteButton.setTag("delete");
                            reminderSetOrDeleteButton.setText(getString(R.string.reminderDelete));
                        }
                        addpictureImageView.setImageDrawable(getResizedAndRotatedImage());
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private BitmapDrawable getResizedAndRotatedImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side to save memory; for example, a 4000x3000 photo becomes
        // 1000x750.
        options.inSampleSize = 4;
        Bitmap bl = BitmapFactory.decodeFile(path, options);
        int w = bl.getWidth();
        int h = bl.getHeight();

        // Only the width is scaled to the screen width and the height is kept. On a 1080-wide
        // display, 1000x750 becomes 1080x750, and the 90-degree turn then gives 750x1080.
        float newLRatio = getActivity().getWindowManager().getDefaultDisplay().getWidth() / ((float) w);

        Matrix mtx = new Matrix();
        mtx.postScale(newLRatio, 1);
        mtx.postRotate(90);

        Bitmap rotatedImagebitmap = Bitmap.createBitmap(bl, 0, 0, w, h, mtx, true);

        return new BitmapDrawable(rotatedImagebitmap);
    }

    /**
     * Asks the camera app to write its full-size output to path; the result goes to the activity's
     * onActivityResult with TAKE_PHOTO_CODE.
     */
    private void takePhoto() {
        File file = new File(path);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri outputFileUri = Uri.fromFile(file);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        getActivity().startActivityForResult(takePictureIntent, TAKE_PHOTO_CODE);
    }

    /**
     * Re-reads the file at path and shows it scaled and rotated, with no reminder check.
     */
    public void setPhoto() {

        if(addpictureImageView != null) {
            addpictureImageView.setImageDrawable(getResizedAndRotatedImage());
        }
    }

    /**
     * Puts the text from the ZXing result intent's SCAN_RESULT extra into the note field; nothing
     * is saved or scheduled until the button is pressed.
     */
    public void setScanResult(Intent intent) {
         if(reminderTextEditText !=null){
             reminderTextEditText.setText(intent.getStringExtra("SCAN_RESULT"));
         }
    }
}
