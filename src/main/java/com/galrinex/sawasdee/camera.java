/*
 * Lets the user take a photo with the camera or pick one from the gallery, preview and rotate it,
 * then shrink it, Base64-encode it and post it with a picture name and user email to one of two
 * upload endpoints. onCreate wires the three image buttons and then reads the intent extras that
 * the click handlers rely on. Camera and gallery results arrive in onActivityResult, which stores
 * the chosen path in selectedPhoto, shows a scaled bitmap and rebinds the rotate button to that
 * bitmap. Upload reads whatever ivImage currently draws, so the rotation on screen is what gets
 * sent, and uriStatus picks both the endpoint and the screen shown after success.
 */
package com.galrinex.sawasdee;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kosalgeek.android.photoutil.CameraPhoto;
import com.kosalgeek.android.photoutil.GalleryPhoto;
import com.kosalgeek.android.photoutil.ImageBase64;
import com.kosalgeek.android.photoutil.ImageLoader;
import com.kosalgeek.genasync12.AsyncResponse;
import com.kosalgeek.genasync12.EachExceptionsHandler;
import com.kosalgeek.genasync12.PostResponseAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;

public class camera extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode
     * against them to tell a camera result from a gallery result, so the two must differ.
     */
    final int CAMERA_REQUEST = 13323;
    final int GALLERY_REQUEST = 22131;

    final String TAG = "swd";

    /**
     * Filled from the strUserEmail extra in getIntentExtra and sent with each upload.
     */
    String strUserEmail;

    ImageView ivCamera, ivGallery, ivUpload, ivImage, ivRotate;
    CameraPhoto cameraPhoto;
    GalleryPhoto galleryPhoto;
    /**
     * Path of the last photo picked from either source; upload refuses to go on while it is null,
     * so it works as the flag that a photo has been chosen.
     */
    String selectedPhoto;
    /**
     * Filled from the productPictureName extra; used as the temp file prefix for camera shots and
     * posted as photoName.
     */
    String pictureName;
    /**
     * Absolute path of the temp file made on each camera tap; copied into selectedPhoto when the
     * camera returns.
     */
    String photoPath;
    /**
     * Expected to be product or customer; it chooses the upload endpoint and what happens after a
     * successful upload. With any other value the upload task is built but never executed.
     */
    String uriStatus;

    /**
     * Rotation step shared by both rotate listeners, cycling 1 to 4; it is not reset when a new
     * photo is loaded, so the first rotation of a new photo continues from the previous count.
     */
    int click_no = 0;
    /**
     * Fresh instance whose getters supply the user fields passed on to OrderActivity in
     * int_to_order.
     */
    memberInfo memberInfo = new memberInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Logs the class name and the current method name, taken from the top frame of a new
        // exception's stack trace; the same pattern recurs throughout.
        Log.d(TAG, getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName());

        // Assumes the theme provides an action bar; getSupportActionBar returns null otherwise.
        getSupportActionBar().hide();

        // Built once and reused by every camera tap, so each tap overwrites its EXTRA_OUTPUT extra
        // before launching.
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraPhoto = new CameraPhoto(getApplicationContext());
        galleryPhoto = new GalleryPhoto(getApplicationContext());

        ivCamera = findViewById(R.id.ivCamera);
        ivGallery = findViewById(R.id.ivGallery);
        ivUpload = findViewById(R.id.ivUpload);
        ivImage = findViewById(R.id.ivImage);
        ivRotate = findViewById(R.id.ivRotate);


        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File photoFile = null;
                String imageFileName = pictureName;

                // For versions later than KitKat, your app has read/write access to the directory Context.getExternalFilesDir(String) and its subdirectories
                // Returns null if shared/external storage is not currently mounted
                File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                try {
                    // createTempFile inserts a random part between pictureName and .jpg, so
                    // repeated shots never reuse a name; it throws IllegalArgumentException if the
                    // prefix is shorter than three characters.
                    photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // Recorded before the launch so onActivityResult can copy it into selectedPhoto.
                photoPath = photoFile.getAbsolutePath();

                // resolveActivity returns null when no installed app handles image capture; then
                // nothing is launched, though photoPath has already changed.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);

                    startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                }

                Log.d(TAG, "photoPath: " + photoPath);

            }
        });

        ivGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result comes back to onActivityResult under GALLERY_REQUEST.
                startActivityForResult(galleryPhoto.openGalleryIntent(), GALLERY_REQUEST);


            }
        });

        ivUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the view's current rendering, so the upload carries the latest rotation
                // rather than the file at selectedPhoto.
                ivImage.buildDrawingCache();
                Bitmap bitmap = ivImage.getDrawingCache();


                // No upload happens before a photo has been picked; selectedPhoto is only set in
                // onActivityResult.
                if (selectedPhoto == "" || selectedPhoto == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_picture), Toast.LENGTH_SHORT).show();
                } else {

                    //scale bitmap
                    int maxWidth = 480;

                    // Fixes the width at 480 and keeps the aspect ratio: height = round(480 /
                    // (width / height)). A 1000 x 750 image has ratio 1.333 and becomes 480 x 360;
                    // a 720 x 1280 image becomes 480 x 853. Narrower images are enlarged to 480.
                    Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.round(maxWidth/((float)bitmap.getWidth()/bitmap.getHeight())), false);

                    String encodedImage = ImageBase64.encode(newBitmap);
                    Log.d(TAG, getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName() + encodedImage);

                    // Form fields of the upload: the encoded image, pictureName as photoName and
                    // the user's email.
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("image", encodedImage);
                    postData.put("photoName", pictureName);
                    postData.put("strUserEmail", strUserEmail);

                    PostResponseAsyncTask task = new PostResponseAsyncTask(camera.this, postData, new AsyncResponse() {
                        @Override
                        public void processFinish(String s) {
                            // Success means the substring upload_success appears anywhere in the
                            // response; any other body shows the fail message and the screen stays
                            // open for another try.
                            if (s.contains("upload_success")) {
                                Toast.makeText(getApplicationContext(), getString(R.string.upload_completed), Toast.LENGTH_SHORT).show();
                                // Customer photos return to the previous screen; every other
                                // status, which can only be product here, moves on to
                                // OrderActivity.
                                if (uriStatus.equals("customer")) {
                                    onBackPressed();
                                } else {
                                    int_to_order();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // At most one branch matches, so the task is executed at most once per tap.
                    if (uriStatus.equals("product")) {
                        task.execute("https://shop.example/swd/upload_product_image.php");
                    } else if (uriStatus.equals("customer")) {
                        task.execute("https://shop.example/swd/upload_customer_image.php");
                    }

                    // Shows a toast per kind of network failure, each prefixed with the class and
                    // method name from the stack-trace pattern.
                    task.setEachExceptionsHandler(new EachExceptionsHandler() {
                        @Override
                        public void handleIOException(IOException e) {
                            Toast.makeText(getApplicationContext(), getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName() + "Cannot connect to server", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void handleMalformedURLException(MalformedURLException e) {
                            Toast.makeText(getApplicationContext(), getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName() + "URL Error", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void handleProtocolException(ProtocolException e) {
                            Toast.makeText(getApplicationContext(), getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName() + "Protocal Error", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void handleUnsupportedEncodingException(UnsupportedEncodingException e) {
                            Toast.makeText(getApplicationContext(), getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName() + "Encoding Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // Runs after the listeners are set but before any of them can fire, so strUserEmail,
        // pictureName and uriStatus are filled by the first tap.
        getIntentExtra();
    }


    /**
     * Hands the member's group, name and email to OrderActivity without a transition animation,
     * then finishes so this screen is not left on the back stack.
     */
    private void int_to_order () {

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Intent int_to_order = new Intent(camera.this, OrderActivity.class);

        int_to_order.putExtra("UserGroup", memberInfo.getMemberGroupID());
        int_to_order.putExtra("UserName", memberInfo.getMemberName());
        int_to_order.putExtra("UserEmail", memberInfo.getMemberEmail());

        int_to_order.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(int_to_order);

        finish();
    }


    /**
     * Registers a JPEG path with the shared image collection by inserting a MediaStore row for it,
     * stamped with the current time as the date taken.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName());

        // A cancelled or failed pick leaves the previous photo, preview and rotate binding
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                Log.d(TAG, "1");
                String photoPath = this.photoPath;
                selectedPhoto = photoPath;
                Log.d(TAG, "2");

                ///resize bitmap

                Bitmap get_bitmap =(Bitmap) data.getExtras().get("data");

                int width = get_bitmap.getWidth();
                int height = get_bitmap.getHeight();
                float newWidth = 900f;
                float newHeight = 1600f;

                // one scale for both sides keeps the shape, and a small photo is not blown up
                float scalerWidth = Math.min(1f, Math.min(newWidth / width, newHeight / height));
                float scalerHeight = scalerWidth;

                Matrix matrix = new Matrix();
                matrix.postScale(scalerWidth, scalerHeight);

                // Worked example: a 1800 x 3200 bitmap gives min(0.5, 0.5) = 0.5 and becomes 900 x
                // 1600; a 160 x 120 bitmap gives min(5.6, 13.3) = 5.6, clamped to 1, so it keeps
                // its own size.
                final Bitmap resized_Bitmap = Bitmap.createBitmap(get_bitmap, 0, 0, width, height, matrix, false);

                Log.d(TAG, "3");

                ivImage.setImageBitmap(resized_Bitmap);

                // Replaces any earlier rotate listener; the new one always rotates resized_Bitmap
                // itself, so angles never add up and repeated taps do not degrade the image.
                ivRotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        click_no = click_no+1;

                        // Keeps the count in 1 to 4, so the fifth tap wraps to 1. Taps 1 to 4 give
                        // 90, 180, 270 and 360 degrees, and 360 shows the picture upright again.
                        if (click_no > 4) {
                            click_no = 1;
                        }

                        float degree = 0f;

                        if (click_no == 1) {
                            degree = 90f;
                        } else if (click_no == 2) {
                            degree = 180f;
                        } else if (click_no == 3) {
                            degree = 270f;
                        } else if (click_no == 4) {
                            degree = 360f;
                        }

                        ivImage.setImageBitmap(getRotatedBitmap(resized_Bitmap, degree));

                    }
                });

                Log.d(TAG, "4");

            } else if (requestCode == GALLERY_REQUEST) {
                Uri uri = data.getData();

                galleryPhoto.setPhotoUri(uri);
                // The path galleryPhoto returns for the picked URI becomes selectedPhoto and the
                // source ImageLoader reads.
                String photoPath = galleryPhoto.getPath();
                selectedPhoto = photoPath;

                try {
                    // If loading throws FileNotFoundException, the preview and rotate binding stay
                    // as they were, but selectedPhoto already holds the new path.
                    final Bitmap bitmap = ImageLoader.init().from(photoPath).requestSize(512, 512).getBitmap();


                    ivImage.setImageBitmap(bitmap);

                    // Same four-step cycle as the camera branch, always rotating the loaded
                    // gallery bitmap.
                    ivRotate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            click_no = click_no+1;

                            if (click_no > 4) {
                                click_no = 1;
                            }

                            float degree = 0f;

                            if (click_no == 1) {
                                degree = 90f;
                            } else if (click_no == 2) {
                                degree = 180f;
                            } else if (click_no == 3) {
                                degree = 270f;
                            } else if (click_no == 4) {
                                degree = 360f;
                            }

                            ivImage.setImageBitmap(getRotatedBitmap(bitmap, degree));

                        }
                    });

                } catch (FileNotFoundException e) {
                    Toast.makeText(getApplicationContext(), getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName() + getString(R.string.fail), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    /**
     * Returns a new bitmap; createBitmap sizes it to the rotated bounds, so 90 and 270 swap width
     * and height, and filtering is on for smoother edges.
     */
    private Bitmap getRotatedBitmap(Bitmap image, float degree) {

        Log.d(TAG, getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName());

        Matrix matrix=new Matrix();
        matrix.postRotate(degree);

        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    /**
     * The launching intent must carry extras, since getExtras returns null otherwise and the first
     * lookup throws NullPointerException. A missing key just leaves its field null.
     */
    private void getIntentExtra() {
        Log.d(TAG, getClass().getSimpleName() +"|"+ new Exception().getStackTrace()[0].getMethodName());

        strUserEmail = getIntent().getExtras().getString("strUserEmail");
        pictureName = getIntent().getExtras().getString("productPictureName");
        uriStatus = getIntent().getExtras().getString("uriStatus");

        Log.d(TAG, "strUserEmail: " + strUserEmail);
        Log.d(TAG, "pictureName: " + pictureName);
        Log.d(TAG, "uriStatus: " + uriStatus);
    }

}
