/*
 * Shows an image from a URL passed in the starting intent and, when the share button is tapped,
 * downloads that image to device storage on a worker thread and then closes. onCreate copies the
 * intent extras "imgName" and "urlforview" into fields, and the download task reads those fields
 * rather than its own arguments, so they must be set before the task runs. downloadImg reads the
 * whole response into memory, writes the raw bytes into a subfolder of the external storage root,
 * decodes that file into a Bitmap and re-encodes it as PNG in a folder under the public DCIM
 * directory, then asks the media scanner to index it. The progress dialog is created in
 * onPreExecute and dismissed in onPostExecute, which finishes the activity once downloadImg
 * returns.
 */
package in.prometheus.whef.Business;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import in.prometheus.whef.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DispalyImage extends AppCompatActivity {
    /**
     * imgName is the file name used for both saved copies and urlforview is the image address;
     * either is null when the matching intent extra is missing.
     */
    String imgName,urlforview;
ImageView imageView;
Button back,share;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispaly_image);
        back=findViewById(R.id.btnBack);
        share=findViewById(R.id.btnShare);
        imageView=findViewById(R.id.imageView);
        imgName=getIntent().getStringExtra("imgName");
        urlforview=getIntent().getStringExtra("urlforview");

        // With no URL only a toast appears; the share button is still wired, and downloadImg then
        // gets a null address, where new URL throws MalformedURLException, an IOException that
        // downloadImg catches and prints.
        if(urlforview==null){
           Toast.makeText(getApplicationContext(),"Image Not Available",Toast.LENGTH_LONG).show();
        }else{
            // Glide loads in the background and fills imageView when done; the application context
            // ties the request to the app rather than to this activity.
            Glide.with(getApplicationContext()).load(Uri.parse(urlforview)).into(imageView);
        }
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh task is built on every tap because an AsyncTask instance can be executed
                // only once.
                new downloadImage().execute();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * No arguments are passed and the result is always null; the work reads the activity's fields.
     */
    private class downloadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DispalyImage.this);
            progressDialog.setMessage("Please wait...It is downloading");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the dialog while the download runs; only
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... URL) {
            downloadImg(imgName,urlforview);

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Closes this screen after the download attempt, whether or not a file was saved.
            finish();
        }
    }

    /**
     * fName is the file name for both copies and filepath is the image URL; any IOException along
     * the way is printed, and no toast is shown in that case.
     */
    public void downloadImg(String fName, String filepath) {

        try {
            // permitAll lifts StrictMode checks for the calling thread, so network and disk calls
            // made here are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            URL url = new URL(filepath);
             /* Open a stream to that URL. */
            InputStream bis = new BufferedInputStream(url.openStream());

             /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayOutputStream baf = new ByteArrayOutputStream();
            // Copies in 1 KB chunks; read returns how many bytes it filled, or -1 at the end, so a
            // 2500-byte image arrives as 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int current;

            while ((current = bis.read(buffer)) != -1) {
                baf.write(buffer, 0, current);
            }
            baf.close();
            bis.close();

            byte[] imageData = baf.toByteArray();

            // mkdirs returns false when the folder already exists; the result is ignored because
            // the write below only needs the folder to be present.
            new File(Environment.getExternalStorageDirectory() + "//Chanakya").mkdirs();
            FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "//Chanakya//" + fName);

            fos.write(imageData);
            fos.close();

            // Decoding from the file just written means the Bitmap comes from the saved copy, not
            // the in-memory bytes.
            File mediaFile = new File(Environment.getExternalStorageDirectory() + "//Chanakya//" + fName);
            // If file is created
            Bitmap bitmap;
            if (mediaFile.exists()) {
                bitmap = BitmapFactory
                        .decodeFile(mediaFile.getAbsolutePath());

            } else {
                bitmap = null;
            }

            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString();
            FileOutputStream fOut = null;
            // For fName "a.jpg" the second copy is DCIM/<subfolder>/Image-a.jpg.
            File file = new File(path + "/Chanakya", "Image" + "-" + fName);
            File fulldir = new File(path + "/Chanakya");
            if (!fulldir.exists()) {
                fulldir.mkdirs();
            }

            System.out.println(file.getAbsolutePath());

            // An older file of the same name is removed so the new image replaces it.
            if (file.exists()) {
                file.delete();
            }

            Log.i("LOAD", path + "/Chanakya" + "Image" + "-" + fName);

            try {
                fOut = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 90.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Scanning makes the new file visible to gallery apps; no completion callback is
            // needed.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getPath()},
                    new String[]{"image/jpeg"}, null);
            // Routed through showToast because this method runs on the task's worker thread.
            showToast("Image Downloaded Successfully");



        } catch (IOException e) {
            e.printStackTrace();

        }





    }

    /**
     * runOnUiThread lets callers on a worker thread show a toast, since the toast has to be shown
     * from the main thread.
     */
    void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DispalyImage.this, "" + message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
