/*
 * Bottom sheet that lets the user add a profile picture from the camera or the gallery, working
 * for the ProfileFragment it is created for. When its view is built it creates an empty JPEG in
 * the app's external pictures directory and keeps the file's absolute path in the static path
 * field, which the camera intent later writes to. A tap first runs a permission check: camera plus
 * storage for the camera option, storage only for the gallery option. Only when the needed grants
 * are already present does the sheet dismiss itself and launch the camera or picker through the
 * fragment, so the fragment receives the result under request code 1 or 2. Labels and alerts
 * switch between Turkish and English on the application language "TR".
 */
package aero.tav.mobile.components;

import aero.tav.mobile.R;
import aero.tav.mobile.TavMobileManager;
import aero.tav.mobile.fragments.ProfileFragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CustomBottomCameraDialog extends BottomSheetDialogFragment {

    /**
     * Codes 1 and 2 are passed to profileFragment.startActivityForResult, so the fragment's result
     * handler tells camera from gallery by them; code 1 is also sent with the storage permission
     * request.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLARY = 2;
    /**
     * These public codes are matched in onRequestPermissionsResult: 3 goes with the camera
     * permission request, and 4 is handled there as the gallery case.
     */
    public static final int MY_REQUEST_CODE = 3;
    public static final int GET_REQUEST_CODE = 4;

    /**
     * Absolute path of the newest temp image, rewritten by createImageFile each time onCreateView
     * runs. It is static, so every instance shares it and other classes can read it after the
     * camera returns. It stays "" if no file was ever created.
     */
    public static String path = "";

    /**
     * Must be set, through getInstance, before any tap, because every permission check and launch
     * goes through this fragment's activity.
     */
    private ProfileFragment profileFragment = null;

    /**
     * Factory that wires in the owning fragment; the default constructor alone leaves
     * profileFragment null.
     */
    public static CustomBottomCameraDialog getInstance(ProfileFragment profileFragment) {

        CustomBottomCameraDialog dialog = new CustomBottomCameraDialog();
        dialog.setProfileFragment(profileFragment);
        return dialog;
    }

    public void setProfileFragment(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_custom_bottom_camera, container, false);

        // Each time the sheet opens, a new ProfilePicture*.jpg is created. A failure is only
        // logged, and path keeps its previous value.
        try {
            CustomBottomCameraDialog.path = createImageFile().getAbsolutePath();
        }catch (Exception e) {

            Log.e("TAVMobile", e.getMessage());
        }

        TextView closeTextView = view.findViewById(R.id.closeTextView);
        closeTextView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss does not throw when the host has already saved its
                // state, unlike dismiss.
                CustomBottomCameraDialog.this.dismissAllowingStateLoss();
            }
        });

        LinearLayout chooseCameraLinearLayout = view.findViewById(R.id.chooseCameraLinearLayout);
        chooseCameraLinearLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checksCameraPermission();
            }
        });

        TextView chooseCameraTextView = view.findViewById(R.id.chooseCameraTextView);
        // Only the exact value "TR" gives Turkish; any other language shows the English label.
        chooseCameraTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Kamera" : "Camera");

        LinearLayout chooseGalleryLinearLayout = view.findViewById(R.id.chooseGalleryLinearLayout);
        chooseGalleryLinearLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery opens only if storage access is already granted; otherwise the check
                // fires the request itself, and the user must tap again after granting.
                if (isStoragePermissionGranted()) {

                    getPhoto();
                }
            }
        });

        TextView chooseGalleryTextView = view.findViewById(R.id.chooseGalleryTextView);
        chooseGalleryTextView.setText(TavMobileManager.getApplicationLanguage().equals("TR") ? "Galeri" : "Gallery");

        return view;
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is granted, or when the device runs below API 23,
     * where runtime permissions do not exist. Otherwise it requests the permission and returns
     * false. If shouldShowRequestPermissionRationale returns false, it also shows an alert that
     * sends the user to settings. Callers use the boolean as a gate before launching.
     */
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (profileFragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                Log.v("","Permission is granted");
                return true;
            } else {

                Log.v("","Permission is revoked");
                ActivityCompat.requestPermissions(profileFragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PICK_FROM_CAMERA);

                if (!profileFragment.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    TavMobileManager.displayCustomAlertDialog(profileFragment.getActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION",TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından depolama kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow storage access in settings." );
                }
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v("","Permission is granted");
            return true;
        }
    }

    /**
     * The camera path needs two grants: CAMERA first, then storage through
     * isStoragePermissionGranted. If CAMERA is missing, this method only requests it, so the photo
     * is taken on a later tap or from onRequestPermissionsResult.
     */
    private void checksCameraPermission() {

        //Checks if camera permission has been granted by user, if it is, starts camera activity, if it is not, requests the permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (profileFragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(profileFragment.getActivity(), new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE);

                if (!profileFragment.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                    TavMobileManager.displayCustomAlertDialog(profileFragment.getActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION",TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings." );
                }
            } else {

                if (isStoragePermissionGranted()) {

                    takePhoto();
                }
            }
        } else { //If android version is lower than 6.0(23) , camera permission is granted automatically so just start the activity

            if (isStoragePermissionGranted()) {

                takePhoto();
            }
        }
    }

    /**
     * Dismisses the sheet, then wraps the file at path in a content URI. It grants read and write
     * on that URI to every activity that can handle ACTION_IMAGE_CAPTURE and passes the URI as
     * EXTRA_OUTPUT, so the camera writes the full image into that file. The intent is started from
     * profileFragment, so its onActivityResult gets code 1.
     */
    private void takePhoto() {

        dismissAllowingStateLoss();
        File file = new File(path);
        // The authority built from the package name must match a declared provider, or
        // getUriForFile throws IllegalArgumentException.
        Uri outputFileUri = FileProvider.getUriForFile(profileFragment.getActivity(), profileFragment.getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> resInfoList = TavMobileManager.getTavMobileActivity().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each grant is needed because the camera app runs in another package and could not
        // otherwise open this app's file URI.
        for (ResolveInfo resolveInfo : resInfoList) {

            String packageName = resolveInfo.activityInfo.packageName;
            TavMobileManager.getTavMobileActivity().grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        profileFragment.startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
    }

    /**
     * Dismisses the sheet and opens a chooser over ACTION_PICK for any image type; the fragment
     * receives the chosen image's URI under code 2.
     */
    private void getPhoto() {

        dismissAllowingStateLoss();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        profileFragment.startActivityForResult(Intent.createChooser(intent, ""), PICK_FROM_GALLARY);
    }

    /**
     * createTempFile puts a unique number between the prefix and ".jpg", so repeated calls never
     * overwrite earlier files. It throws IOException if the file cannot be created. getContext is
     * safe here only because the method runs from onCreateView, while the fragment is attached.
     */
    private File createImageFile() throws IOException {

        String fileNamePrefix = "ProfilePicture";
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                fileNamePrefix, /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        CustomBottomCameraDialog.path = image.getAbsolutePath();
        return image;
    }

    /**
     * For code 3, a grant still needs storage access before the photo is taken. A denial, or an
     * empty result array from a cancelled request, shows the camera settings alert. For code 4, a
     * grant opens the gallery; anything else shows the storage alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case MY_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (isStoragePermissionGranted()) {

                        takePhoto();
                    }
                } else {

                    TavMobileManager.displayCustomAlertDialog(profileFragment.getActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION",TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından kamera kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow camera access in settings." );
                }

                break;

            case GET_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getPhoto();
                } else {

                    TavMobileManager.displayCustomAlertDialog(profileFragment.getActivity(), TavMobileManager.getApplicationLanguage().equals("TR") ? "BİLGİ" : "INFORMATION",TavMobileManager.getApplicationLanguage().equals("TR") ? "Devam etmek için ayarlar sayfasından depolama kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow storage access in settings." );
                }
        }
    }
}
