/*
 * Steps through a route between two map nodes as a series of rendered images. loadSteps asks
 * WayfindingManager for the route from startNode to endNode. showStep renders steps[currentStep]
 * into the zoomable image and retries when rendering runs out of memory, while the next and
 * previous buttons move currentStep within the route. The camera button opens a QR scanner, first
 * asking for camera permission if needed, and a valid scan moves the start node and reloads the
 * route from step 0. currentStep and both nodes are saved across recreation.
 */
package au.com.welvavan.evie.SharedUI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Views.CameraScannerDialog;
import au.com.welvavan.evie.Views.TouchImageView;
import au.com.welvavan.gkofy17.R;
import au.com.welvavan.mapping.RouteMapRenderer;
import au.com.welvavan.mapping.wayfinding.WayfindingManager;
import au.com.welvavan.mapping.wayfinding.WayfindingNode;

import java.util.ArrayList;
import java.util.Locale;

public class WayfindingActivity extends Activity implements View.OnClickListener {

    ArrayList<RouteMapRenderer> steps;
    TouchImageView wayfindingImage;
    int currentStep = 0;
    private TextView stepText;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton cameraButton;
    private Handler stepHandler = new Handler();
    boolean firstStep = true;
    private boolean noSteps = false;
    /**
     * Counts consecutive out-of-memory failures in showStep; any successful render resets it.
     */
    private int loadRetries = 0;
    private Handler retryHandler = new Handler();
    private Runnable retryRunnable = new WayfindingRetryRunnable(this);
    private String wayfindingId;
    private int startNode;
    private int endNode;
    CameraScannerDialog scanner;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wayfinding_main);

        wayfindingImage =   (TouchImageView) findViewById(R.id.wayfinding_image);
        stepText        =   (TextView) findViewById(R.id.wayfinding_step);
        previousButton  =   (ImageButton) findViewById(R.id.wayfinding_previous);
        nextButton      =   (ImageButton) findViewById(R.id.wayfinding_next);
        cameraButton    =   (ImageButton) findViewById(R.id.wayfinding_camera);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // The nodes come from the launching intent first, and any saved state below then overrides
        // them.
        startNode = extras.getInt("startNode");
        endNode = extras.getInt("endNode");
        wayfindingId  = extras.getString("wayfindingId");

        // currentStep, startNode and endNode survive recreation, so a start node set by a scan is
        // kept with its step.
        if (savedInstanceState != null) {
            currentStep = savedInstanceState.getInt("currentStep");
            startNode = savedInstanceState.getInt("startNode");
            endNode = savedInstanceState.getInt("endNode");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On recreation the route is rebuilt from the restored nodes and shown at the restored
        // step.
        loadSteps();
    }


    final void handleScanResult(String scanData){
        try {
            // expected format: sm~<wayfinding id>~<node code>
            String[] scanParts = scanData.split("~");
            // The code "sm~abc~N7" splits into sm, abc and N7. split drops trailing empty parts,
            // so "sm~abc~" has only two parts and is rejected here.
            if(scanParts.length != 3)
                throw new Exception();

            if(!scanParts[0].equals("sm"))
                throw new Exception("Incorrect Identifier");
            // The middle part must equal the wayfindingId this screen was opened with.
            if(!scanParts[1].equals(wayfindingId))
                throw new Exception("Incorrect Wayfinding Id");

            if(TextUtils.isEmpty(scanParts[2]))
                throw new Exception();

            WayfindingNode qrRef = WayfindingManager.getInstance().findNode(scanParts[2]);
            if(qrRef == null)
                throw new Exception("Unable to find Node");

            // Scanning the current start node changes nothing; a different node restarts the route
            // at step 0.
            if(startNode !=  qrRef.id){
                startNode = qrRef.id;
                currentStep = 0;
                loadSteps();
            }
        } catch (Exception ex){
            // Every failure, including a null scan or an unknown node, ends in the same toast.
            Toast.makeText(this, "Unsupported QR code", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // camera permission request
            case 4: {
                // Request code 4 is the one startScanner uses. A grant calls startScanner again,
                // which now finds the permission and opens the dialog.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanner();
                } else {
                    Toast.makeText(this, R.string.permission_unable_camera_scanner, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void loadSteps(){
        steps = WayfindingManager.getInstance().getRoute(startNode, endNode);
        if(steps.size() > 0){
            showStep();
        }
        else {
            // An empty route shows 0 of 0 and leaves the image untouched.
            stepText.setText("STEP\n0 of 0");
            noSteps = true;
        }
    }

    final void showStep(){

        // currentStep must index into steps: onClick only moves it within bounds, and a scan
        // resets it to 0.
        RouteMapRenderer routeMapRenderer = steps.get(currentStep);

        wayfindingImage.reset();

        Bitmap routeBitmap = null;
        try {
            routeBitmap = routeMapRenderer.buildImage(this);
        } catch (OutOfMemoryError ex){
            stepText.setText("Loading...");
            // With the limit of 5, failures 1 to 4 each post retryRunnable 800 ms later. The fifth
            // consecutive failure shows "Memory Low" with the no-data image.
            loadRetries++;

            if(loadRetries < 5) {
                retryHandler.postDelayed(retryRunnable, 800);
            } else {
                stepText.setText("Memory Low");
                showNoData();
            }
            return;
        }

        loadRetries = 0;

        // A null render is treated as no data for this step.
        if(routeBitmap == null){
            showNoData();
        } else {

            Toast.makeText(this, WayfindingManager.getStepDescription(steps, currentStep), Toast.LENGTH_LONG).show();

            // The window background takes the image's top-left pixel colour, so the area around a
            // smaller image matches its edge.
            wayfindingImage.getRootView().setBackgroundColor(routeBitmap.getPixel(0,0));
            wayfindingImage.setImageBitmap(routeBitmap);
            // For currentStep 1 of a five-step route this reads "STEP\n2 of 5".
            stepText.setText(String.format(Locale.ENGLISH,"STEP\n%d of %d", currentStep + 1, steps.size()));

            // Each shown step posts a new WayfindingStepRunnable 300 ms later.
            stepHandler.postDelayed(new WayfindingStepRunnable(this), 300);
        }
    }

    private void showNoData(){
        wayfindingImage.setImageResource(R.drawable.no_data);
    }


    public void startScanner(){
        // if we have permission to read the camera, just go ahead. but if not, then we'll nee to request it
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // if the user has denied this permission before, lets explain to them why this is needed
            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Shown when the user has denied the camera before. The positive button goes to
                // CameraPermissionClickListener, and the negative one only closes the alert.
                final AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_denied)
                    .setMessage(R.string.permission_camera)
                    .setPositiveButton(R.string.permission_yes, new CameraPermissionClickListener(this))
                    .setNegativeButton(R.string.permission_no, null)
                    .create();
                alert.show();
            // if the user hasn't denied the permission before, then request it immediately
            } else {
                // The answer arrives in onRequestPermissionsResult under code 4.
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 4);
            }
        } else {
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // The dialog is kept in scanner so onSaveInstanceState can dismiss it.
            scanner = new WayfindingScannerDialog(this, this, isLandscape);
            scanner.setCanceledOnTouchOutside(true);
            scanner.setCancelable(true);
            scanner.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        if(scanner != null){
            // An open scanner is dismissed and forgotten before saving, so a recreated screen
            // starts without it.
            scanner.dismiss();
            scanner = null;
        }

        outState.putInt("currentStep", currentStep);
        outState.putInt("startNode", startNode);
        outState.putInt("endNode", endNode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        if(view.equals(nextButton)){
            // Next stops at the last step and previous stops at 0. With an empty route, (0 + 1) <
            // 0 fails, so next does nothing.
            if((currentStep + 1) < steps.size()){
                currentStep++;
                showStep();
            }
        } else
        if(view.equals(previousButton)){
            if(currentStep > 0) {
                currentStep--;
                showStep();
            }
        } else
        if(view.equals(cameraButton)) {
            startScanner();
        }
    }
}
