/*
 * Draws a fish bone (cause and effect) diagram from text typed into dialogs, shows it in a
 * zoomable PhotoView, and saves or shares it as an image file. The options menu drives the flow.
 * One dialog builds a fish_bone from a problem statement and up to ten category names. A dialog
 * per category then fills four sub causes into a row of its all_causes table, and viewing paints a
 * fixed 1200x1000 bitmap that the save dialog writes as JPEG under the public Pictures directory.
 * The saved File is kept for share and delete, and reward points in SharedPreferences decide at
 * start-up whether the banner ad loads.
 */
package com.lorvetor.ishikawa;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    /**
     * Log tag for the messages in this class; share() logs its interstitial message under the
     * literal "TAG" instead.
     */
    static String TAG = "MainActivity";
    /**
     * Diagram data set by the OK button of the data dialog and null before that. The branch menu
     * item returns false while it is null, and show_FishBoneDiagram draws nothing but the white
     * canvas.
     */
    fish_bone current_fish_bone;
    /**
     * Bitmap from the most recent show_FishBoneDiagram call. The save dialog compresses this
     * object, so a save writes what was last viewed, not the data as it stands now.
     */
    Bitmap current_fish_bone_diagram;
    int cur_FBBranch = 0;
    /**
     * Replaced in onCreate by the stored value (0 on a first run) before anything reads it. It
     * rises by 5 for each earned reward and is written back under the same key.
     */
    int currentPoints =  -5;
    /**
     * A final int set from a constant, so it can serve as the case label in
     * onRequestPermissionsResult and must match the code sent in requestPermission.
     */
    final int permsRequestCode = 200;
    /**
     * Set in the save dialog before the write is tried, so it can name a file that was never
     * written. It is null until the first save attempt, and share and delete both check for that.
     */
    File current_fish_bone_diagram_jpg_file;

    /**
     * Set only by the load callback in onCreate, and null until the load succeeds or after it
     * fails.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Loaded once per onCreate and set back to null when its full-screen content shows, so the
     * reward prompt can play at most one video per activity creation.
     */
    private RewardedAd mRewardedAd;
    private AdView mAdView;

    /**
     * Decided only in onCreate from the stored points, and it only gates the banner load. The
     * interstitial and rewarded loads run either way.
     */
    private boolean stop_ads = false;
    /**
     * Saves allowed before the reward prompt appears. num_saves_done is reset in onCreate, so the
     * count starts over with each new activity instance.
     */
    int num_saves_to_ad = 2;
    int num_saves_done = 0;

    /**
     * alertDialog1 is reassigned by the data dialog and by every branch dialog, so it holds
     * whichever of them was created last.
     */
    AlertDialog alertDialog1,alertDialogSaveFile,alertDialogQueryReward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Starts the Mobile Ads SDK. The completion callback is empty, and the loads below are
        // issued without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        // One request object is reused for the banner, the interstitial and the rewarded load.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The preferences file and the key inside it share one name. getInt falls back to 0 when
        // nothing has been stored yet.
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("RewardPoints786", Context.MODE_PRIVATE);
        currentPoints = prefs.getInt("RewardPoints786",0);
        // At 1000 or more points the banner is not loaded. At 5 points per reward that takes 200
        // watched videos, for example 995 stored points plus one more reward.
        if(currentPoints >= 1000 ) stop_ads = true;
        if(!stop_ads)
            mAdView.loadAd(adRequest);


        // The load is asynchronous, and mInterstitialAd stays null until onAdLoaded runs. share()
        // checks for null before showing it.
        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.d(TAG, " mInterstitialAd onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

        // The rewarded ad also loads only here. Once it has been shown, no new one is fetched
        // until the activity is created again.
        RewardedAd.load(this,"YOUR_REWARDED_AD_UNIT_ID",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error.
                        Log.d(TAG, adError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "rewarded Ad was loaded.");
                        // The content callback is attached as soon as the ad loads, so the
                        // null-on-show below takes effect for the first show.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "mRewardedAd Ad was shown.");
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "mRewardedAd failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "mRewardedAd was dismissed.");
                            }
                        });
                    }
                });

        // Save counting restarts with each activity instance, whatever was saved before.
        num_saves_done = 0;

        {
            // An empty result means install.txt is missing or could not be read, which is taken as
            // a first run. The request is asynchronous, so the check below sees the grants as they
            // were before the user answered.
            String install_data = getInstallData();
            if (install_data.equals("")) {
                requestPermission();
            }
            // The install marker is written only when all three permissions are already held.
            // Until then the empty marker makes each start request them again.
            if (!checkPermission()) {
                Log.d(TAG, "onCreate Permission denied");
            } else {

                setInstallData();
                Log.d(TAG," Permission oon setInstallData");
            }
        }
        // Target of setImageBitmap in show_FishBoneDiagram. It is looked up once here and must
        // exist before any diagram is viewed.
        diagramView = findViewById(R.id.photo_view);
    }
    PhotoView diagramView;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated top menu be shown.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.top_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to mark the selection consumed. Unknown ids fall through
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.deftly:
                typeFishBoneData();
                return true;
            // One sub-cause dialog is created and shown per category in a single pass. They stack,
            // so the last category's dialog appears on top and the user answers them from the last
            // to the first.
            case R.id.addMap:
                // sub causes can be added to each branch of the fish_bone diagram
                if(current_fish_bone == null) return false;
                int num_major_cause_categories = current_fish_bone.getMajor_cause_category_nums();
                String [] major_cause_categories = current_fish_bone.getMajor_cause_categories();
                for(int i =0;i< num_major_cause_categories;i++)
                {
                    // The loop index i is the row of all_causes that dialog fills, and the same
                    // index drawBranches later passes as cur_branch for that category.
                    addFBBranch(i,major_cause_categories[i]);
                }
                return true;
            case R.id.viewMap:
                show_FishBoneDiagram();
                return true;
            case R.id.saveFile:
                onSaveFile();
                return true;
            case R.id.share:
                share();
                return true;
            // The saved JPEG is deleted but the File reference is kept. A later share then decodes
            // nothing and returns early.
            case R.id.delete:
                if(current_fish_bone_diagram_jpg_file != null)
                    current_fish_bone_diagram_jpg_file.delete();
                return true;
            case R.id.help:
                Show_Help();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Shares the saved JPEG directly through a FileProvider whose authority is the package name
     * plus ".provider". The path is rebuilt from the saved file's name in Pictures, so a save must
     * have set current_fish_bone_diagram_jpg_file first.
     */
    void sharePicture()
    {
        File picsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File shareFile = new File(picsPath, current_fish_bone_diagram_jpg_file.getName());
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        Uri phototUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".provider",shareFile);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, phototUri);
        share.setType("image/jpeg");
        startActivity(Intent.createChooser(share, "share image to"));
    }
    void share()
    {
        // The interstitial is shown if loaded, and the share below proceeds straight away rather
        // than after the ad closes.
        if (mInterstitialAd != null)
            mInterstitialAd.show(this);
        else
            Log.d("TAG", "The interstitial ad wasn't ready yet.");

        if(current_fish_bone_diagram_jpg_file == null) return;
        // Rebuilt from the saved name in the same Pictures directory the save dialog writes to, so
        // it points at the file written by the last save.
        File picsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File shareFile = new File(picsPath, current_fish_bone_diagram_jpg_file.getName());
        Log.d(TAG,"121 picsPath="+shareFile.getAbsolutePath());
        Bitmap bit = BitmapFactory.decodeFile(shareFile.getAbsolutePath());
        Log.d(TAG,"122 bit = "+bit);
        // A missing or undecodable file gives null, and nothing is shared.
        if (bit == null) return;
        // The JPEG is decoded and written again as PNG into app-private storage under one fixed
        // name, so each share overwrites the previous copy. PNG is lossless and Bitmap.compress
        // ignores the quality of 100 for it.
        File filePath = getApplicationContext().getFilesDir();
        File file = new File(filePath,  "birds.png");
        try
        {

            // A failure while writing the copy is logged and ends the share, so no intent goes out
            // with a half-written file.
            FileOutputStream out = new FileOutputStream(file);
            bit.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
            return;
        }
        // now share the above
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI comes from a FileProvider whose authority is the bare package name.
        // getUriForFile throws IllegalArgumentException when no provider with that authority is
        // configured to cover the files directory.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.lorvetor.ishikawa", file));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // This starts through the application context, which needs FLAG_ACTIVITY_NEW_TASK, added
        // just above to the read grant.
        getApplicationContext().startActivity(intent);    }
    /**
     * Menu entry for saving. The whole save happens in the OK handler of the name dialog.
     */
    void onSaveFile()
    {
        typeSaveFileName();
    }
    /**
     * Asks for a file name, then writes the last drawn bitmap as JPEG under that name. Only a
     * written file advances the counter that triggers the reward prompt.
     */
    void typeSaveFileName()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Please Enter Save File Name");
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent because the dialog owns the view once setView attaches it.
        View promptView = layoutInflater.inflate(R.layout.save_file_name_layout, null);
        alertDialogBuilder.setView(promptView);

        final EditText userInput = promptView.findViewById(R.id.editTextSaveFile);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                String file_name = userInput.getText().toString();
                                Log.d(TAG,"typed_text ="+file_name+"--current_chart_image= "+current_fish_bone_diagram);
                                // The typed name is trimmed and given ".jpg" under the public
                                // Pictures directory. An empty name gives a file called ".jpg". A
                                // name containing "/" points into a subdirectory, and if that
                                // directory does not exist the open below throws and the save
                                // fails.
                                current_fish_bone_diagram_jpg_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),file_name.trim()+".jpg");
                                try {
                                    // The bitmap is compressed into memory before the file is
                                    // opened. A compress failure therefore leaves no file on disk,
                                    // while a failure during the write can leave a partial one.
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // current_fish_bone_diagram is null until the diagram has been
                                    // viewed once; compress then throws inside this try and the
                                    // save fails. JPEG quality is 99 on a 0-100 scale.
                                    current_fish_bone_diagram.compress(Bitmap.CompressFormat.JPEG, 99, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    Log.d(TAG,"222 SaveFileName = "+file_name);
                                    // Opening creates or truncates the target. An unwritable
                                    // location, such as storage access without permission, throws
                                    // FileNotFoundException here and ends in the catch below.
                                    FileOutputStream fileOutputStream = new FileOutputStream(current_fish_bone_diagram_jpg_file);
                                    fileOutputStream.write(byteArray);
                                    Log.d(TAG,"226 saved ook SaveFileName = "+file_name);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                    num_saves_done += 1;
                                    Log.d(TAG,"474 num_saves_done = "+num_saves_done);
                                    // With num_saves_to_ad = 2, the reward prompt appears on the
                                    // third save and on every save after it. Only a save that
                                    // was written counts.
                                    if(num_saves_done > num_saves_to_ad)
                                    {
                                        QueryRewarded();
                                    }
                                }
                                catch(Exception ex)
                                {
                                    // Any failure lands here and shows a toast naming the typed
                                    // file. The File field already holds the new path, so share
                                    // and delete will target it even though nothing was written.
                                    Log.d(TAG,"250 Exception "+ex.getMessage());
                                    Toast.makeText(MainActivity.this, "Could not save "+file_name, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Cancel leaves the File field and the save count as they were.
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        alertDialogSaveFile = alertDialogBuilder.create();
        // show it
        alertDialogSaveFile.show();
    }
    /**
     * Offers a rewarded video for points after repeated saves. Yes shows the ad if one is loaded,
     * and the earned-reward callback adds 5 points and stores them with apply, which writes in the
     * background. With 995 stored points one reward gives 1000, and the banner is then skipped
     * from the next onCreate on.
     */
    void QueryRewarded(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Like to watch video in return for points? ");
        builder.setMessage(" accumulate 1000 points and the app will be Ad free!");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With no rewarded ad loaded, or once it has been shown, Yes only logs and the
                // dialog closes, so no points are given.
                if (mRewardedAd == null) {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    return;
                }
                // Showing fires onAdShowedFullScreenContent, which nulls mRewardedAd, so a later
                // Yes in the same activity only logs.
                mRewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward: 5 points for every watched video
                        currentPoints = currentPoints + 5;
                        // The same file and key that onCreate reads, so the next start sees the
                        // new total.
                        SharedPreferences shared_prefs = getApplicationContext().getSharedPreferences("RewardPoints786", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared_prefs.edit();
                        editor.putInt("RewardPoints786",currentPoints);
                        editor.apply(); // commit changes
                    }
                });
            }
        });
        // Cancel gives no points and does not affect the save counter, so the prompt returns on
        // the next save.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog.
                dialog.cancel();
            }
        });
        // Kept in a field, although nothing else here reads it.
        alertDialogQueryReward = builder.create();
        alertDialogQueryReward.show();
    }
    /**
     * Opens HelpDialog as its own activity. The application context only names the component, and
     * the start goes through this activity.
     */
    void Show_Help()
    {Intent intent = new Intent(getApplicationContext(),HelpDialog.class); startActivity(intent);}

    void show_FishBoneDiagram()
    {
        // The canvas is a fixed 1200x1000 px whatever the screen, and the PhotoView scales it. It
        // is created and filled white before the null check. With no diagram data the field holds
        // a blank white bitmap that a later save writes out, while diagramView keeps its previous
        // image.
        current_fish_bone_diagram = Bitmap.createBitmap(1200, 1000, Bitmap.Config.ARGB_8888);
        // Everything below draws onto this one canvas, and the helpers receive it as a parameter.
        Canvas c = new Canvas(current_fish_bone_diagram);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLUE);
        p.setStyle(Paint.Style.STROKE);
        if(current_fish_bone == null) return;
        // Passed to wrap_text exactly as typed, without trimming.
        String prob_statement = current_fish_bone.getProb_statement();
        int actual_branches = 0;

        String [] major_cause_categories = current_fish_bone.getMajor_cause_categories();
        // horizontal line i.e. the backbone of the whole fish bone drawing
        c.drawLine(0,500f,1000,500f,p);
        // The backbone ends at x 1000, where a type 0 head points right into the problem box.
        Point coord = new Point(1000,500);
        drawArrow(c,0,coord,p);

        // drawArrow leaves the paint red, so blue is set again before the box outline.
        p.setColor(Color.BLUE);
        // The problem box spans x 1000 to 1190 and y 450 to 550, centred on the backbone at y 500.
        // wrap_text uses a 150 px column from the box's top-left corner, so a long statement runs
        // below the box's bottom edge.
        c.drawRect(1000,450,1190,550,p);
        // Fill style is left on the paint afterwards. Each drawBranches case sets stroke again
        // before drawing its own boxes.
        p.setStyle(Paint.Style.FILL);

        wrap_text(prob_statement, c,new Point(1000,450));
        // for the cause categories
        int b = 0;
        // Counts categories that are not blank after trimming. Because the data dialog sorts
        // blanks to the end, this equals the number of leading filled entries: "Man", "", "Method"
        // and seven blanks sort to "Man", "Method" and eight blanks, giving 2.
        for(;b<major_cause_categories.length;b++)
        {if(!major_cause_categories[b].trim().equals("")) actual_branches += 1;}
        // A count of 0 matches no case in drawBranches, so only the backbone and the problem box
        // appear.
        drawBranches(actual_branches,c,p,major_cause_categories);
        // Reached only when diagram data exists. The PhotoView scales and zooms the fixed-size
        // bitmap.
        diagramView.setImageBitmap(current_fish_bone_diagram);
    }
    /**
     * Lays out each count from 1 to 10 by hand. Even indexes get a box at y 0 to 100 with a line
     * from the box's bottom centre down to the backbone, and odd indexes get a box at y 900 to 990
     * with a line up to the same backbone point. Columns are 180 px apart at box x 10, 190, 370,
     * 550 and 730. Categories are read by index 0 to count-1, which relies on blanks having been
     * sorted last.
     */
    void drawBranches(int actual_branches,Canvas c,Paint p, String [] major_cause_categories)
    {
        Log.d(TAG,"drawBranches actual_branches = "+actual_branches);
        // One category draws a single top branch in the 190 column.
        if(actual_branches == 1)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            // The line runs from the box's bottom centre (190+75 = 265, 100) to the backbone at
            // (445, 500), which is 180 px right over 400 px down. drawSubBranches relies on that
            // 9/20 slope.
            c.drawLine(265,100,445,500,p);
            // The label starts at the box's top-left corner in a 150 px column, the box width.
            // Text taller than 100 px spills below the box.
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            // A type 1 arrow puts its tip on the backbone where the top branch meets it.
            drawArrow(c,1,new Point(445,500),p);
            // A rect_start of 10 is the box x of 190 minus 180. drawSubBranches adds 190 back, so
            // the first sub-cause label starts at x 200, 10 px inside the box's column.
            drawSubBranches(c,p,0,10);
        }
        else if (actual_branches == 2)
        {
            // Two categories share one column: the first above the backbone and the second below.
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,0,10);
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            // Bottom boxes span y 900 to 990, and their line rises from y 900 to the same backbone
            // point as the top branch in that column. Each pair of branches therefore meets at one
            // spot on the backbone.
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            wrap_text(major_cause_categories[1], c,new Point(190,900));
            drawArrow(c,2,new Point(445,500),p);
            // Index 1 is odd, so drawSubBranches uses its bottom-row layout for this branch.
            drawSubBranches(c,p,1,10);
        }
        else if (actual_branches == 3)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            drawArrow(c,2,new Point(445,500),p);
            wrap_text(major_cause_categories[1], c,new Point(190,900));
            drawSubBranches(c,p,1,10);
            // thrird branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            // With three categories the third column is at x 550, and x 370 stays empty. Its
            // rect_start of 370 is 550 minus 180.
            c.drawRect(550,0,700,100,p);
            c.drawLine(625,100,805,500,p);
            wrap_text(major_cause_categories[2], c,new Point(550,00));
            drawArrow(c,1,new Point(805,500),p);
            drawSubBranches(c,p,2,370);
        }
        else if (actual_branches == 4)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            drawArrow(c,2,new Point(445,500),p);
            wrap_text(major_cause_categories[1], c,new Point(190,900));
            drawSubBranches(c,p,1,10);
            // thrird branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            // In the four-category case the boxes in the 550 column are drawn 180 px wide, while
            // the text column stays 150 px.
            c.drawRect(550,0,730,100,p);
            c.drawLine(625,100,805,500,p);
            wrap_text(major_cause_categories[2], c,new Point(550,00));
            drawArrow(c,1,new Point(805,500),p);
            drawSubBranches(c,p,2,370);
            // fourth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,900,730,990,p);
            c.drawLine(625,900,805,500,p);
            wrap_text(major_cause_categories[3], c,new Point(550,900));
            drawArrow(c,2,new Point(805,500),p);
            drawSubBranches(c,p,3,370);
        }
        else if (actual_branches == 5)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            drawArrow(c,2,new Point(445,500),p);
            wrap_text(major_cause_categories[1], c,new Point(190,900));
            drawSubBranches(c,p,1,10);
            // thrird branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            // Five and six categories fill columns 190, 370 and 550 in order, top then bottom
            // within each column.
            c.drawRect(370,0,520,100,p);
            c.drawLine(445,100,625,500,p);
            wrap_text(major_cause_categories[2], c,new Point(370,00));
            drawArrow(c,1,new Point(625,500),p);
            drawSubBranches(c,p,2,190);
            // fourth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,900,520,990,p);
            c.drawLine(445,900,625,500,p);
            wrap_text(major_cause_categories[3], c,new Point(370,900));
            drawArrow(c,2,new Point(625,500),p);
            drawSubBranches(c,p,3,190);
            // fifth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,0,700,100,p);
            c.drawLine(625,100,805,500,p);
            wrap_text(major_cause_categories[4], c,new Point(550,00));
            drawArrow(c,1,new Point(805,500),p);
            drawSubBranches(c,p,4,370);
        }
        else if (actual_branches == 6)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            drawArrow(c,2,new Point(445,500),p);
            wrap_text(major_cause_categories[1], c,new Point(190,900));
            drawSubBranches(c,p,1,10);
            // thrird branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,0,520,100,p);
            c.drawLine(445,100,625,500,p);
            wrap_text(major_cause_categories[2], c,new Point(370,00));
            drawArrow(c,1,new Point(625,500),p);
            drawSubBranches(c,p,2,190);
            // fourth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,900,520,990,p);
            c.drawLine(445,900,625,500,p);
            wrap_text(major_cause_categories[3], c,new Point(370,900));
            drawArrow(c,2,new Point(625,500),p);
            drawSubBranches(c,p,3,190);
            // fifth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,0,700,100,p);
            c.drawLine(625,100,805,500,p);
            wrap_text(major_cause_categories[4], c,new Point(550,00));
            drawArrow(c,1,new Point(805,500),p);
            drawSubBranches(c,p,4,370);
            // sixth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,900,700,990,p);
            c.drawLine(625,900,805,500,p);
            wrap_text(major_cause_categories[5], c,new Point(550,900));
            drawArrow(c,2,new Point(805,500),p);
            drawSubBranches(c,p,5,370);
        }
        else if (actual_branches == 7)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            drawArrow(c,2,new Point(445,500),p);
            wrap_text(major_cause_categories[1], c,new Point(190,900));
            drawSubBranches(c,p,1,10);
            // third branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,0,520,100,p);
            c.drawLine(445,100,625,500,p);
            wrap_text(major_cause_categories[2], c,new Point(370,00));
            drawArrow(c,1,new Point(625,500),p);
            drawSubBranches(c,p,2,190);
            // fourth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,900,520,990,p);
            c.drawLine(445,900,625,500,p);
            wrap_text(major_cause_categories[3], c,new Point(370,900));
            drawArrow(c,2,new Point(625,500),p);
            drawSubBranches(c,p,3,190);
            // fifth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,0,700,100,p);
            c.drawLine(625,100,805,500,p);
            wrap_text(major_cause_categories[4], c,new Point(550,00));
            drawArrow(c,1,new Point(805,500),p);
            drawSubBranches(c,p,4,370);
            // sixth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,900,700,990,p);
            c.drawLine(625,900,805,500,p);
            wrap_text(major_cause_categories[5], c,new Point(550,900));
            drawArrow(c,2,new Point(805,500),p);
            drawSubBranches(c,p,5,370);
            // seventh branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            // Seven and eight categories add the column at 730. Its line meets the backbone at x
            // 985, just left of the backbone's end at 1000.
            c.drawRect(730,0,880,100,p);
            c.drawLine(805,100,985,500,p);
            drawArrow(c,1,new Point(985,500),p);
            wrap_text(major_cause_categories[6], c,new Point(730,00));
            drawSubBranches(c,p,6,550);
        }
        else if (actual_branches == 8)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[0], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            drawArrow(c,2,new Point(445,500),p);
            wrap_text(major_cause_categories[1], c,new Point(190,900));
            drawSubBranches(c,p,1,10);
            // thrird branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,0,520,100,p);
            c.drawLine(445,100,625,500,p);
            wrap_text(major_cause_categories[2], c,new Point(370,00));
            drawArrow(c,1,new Point(625,500),p);
            drawSubBranches(c,p,2,190);
            // fourth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,900,520,990,p);
            c.drawLine(445,900,625,500,p);
            wrap_text(major_cause_categories[3], c,new Point(370,900));
            drawArrow(c,2,new Point(625,500),p);
            drawSubBranches(c,p,3,190);
            // fifth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,0,700,100,p);
            c.drawLine(625,100,805,500,p);
            wrap_text(major_cause_categories[4], c,new Point(550,00));
            drawArrow(c,1,new Point(805,500),p);
            drawSubBranches(c,p,4,370);
            // sixth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,900,700,990,p);
            c.drawLine(625,900,805,500,p);
            wrap_text(major_cause_categories[5], c,new Point(550,900));
            drawArrow(c,2,new Point(805,500),p);
            drawSubBranches(c,p,5,370);
            // seventh branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(730,0,880,100,p);
            c.drawLine(805,100,985,500,p);
            drawArrow(c,1,new Point(985,500),p);
            wrap_text(major_cause_categories[6], c,new Point(730,00));
            drawSubBranches(c,p,6,550);
            // eighth branch

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(730,900,880,990,p);
            c.drawLine(805,900,985,500,p);
            drawArrow(c,2,new Point(985,500),p);
            wrap_text(major_cause_categories[7], c,new Point(730,900));
            drawSubBranches(c,p,7,550);
        }
        else if (actual_branches == 9)
        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            // Nine and ten categories move every column one step left, starting at x 10. From here
            // on drawSubBranches receives the box's own x rather than x minus 180, and uses its
            // second layout with narrower offsets.
            c.drawRect(10,0,160,100,p);
            c.drawLine(85,100,265,500,p);
            wrap_text(major_cause_categories[0], c,new Point(10,00));
            drawArrow(c,1,new Point(265,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(10,900,160,990,p);
            c.drawLine(85,900,265,500,p);
            drawArrow(c,2,new Point(265,500),p);
            wrap_text(major_cause_categories[1], c,new Point(10,900));
            drawSubBranches(c,p,1,10);
            // 3rd branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[2], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,2,190);
            // fourth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            wrap_text(major_cause_categories[3], c,new Point(190,900));
            drawArrow(c,2,new Point(445,500),p);
            drawSubBranches(c,p,3,190);
            // fifth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,0,520,100,p);
            c.drawLine(445,100,625,500,p);
            wrap_text(major_cause_categories[4], c,new Point(370,00));
            drawArrow(c,1,new Point(625,500),p);
            drawSubBranches(c,p,4,370);
            // sixth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,900,520,990,p);
            c.drawLine(445,900,625,500,p);
            wrap_text(major_cause_categories[5], c,new Point(370,900));
            drawArrow(c,2,new Point(625,500),p);
            drawSubBranches(c,p,5,370);
            // seventh branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,0,700,100,p);
            c.drawLine(625,100,805,500,p);
            drawArrow(c,1,new Point(805,500),p);
            wrap_text(major_cause_categories[6], c,new Point(550,00));
            drawSubBranches(c,p,6,550);
            // eighth branch

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,900,700,990,p);
            c.drawLine(625,900,805,500,p);
            drawArrow(c,2,new Point(805,500),p);
            wrap_text(major_cause_categories[7], c,new Point(550,900));
            drawSubBranches(c,p,7,550);
            // ninth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(730,0,880,100,p);
            c.drawLine(805,100,985,500,p);
            drawArrow(c,1,new Point(985,500),p);
            wrap_text(major_cause_categories[8], c,new Point(730,00));
            // The ninth branch passes 730, its own box x, matching the convention of the nine and
            // ten layouts.
            drawSubBranches(c,p,8,730);
        }
        else if (actual_branches == 10)

        {
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(10,0,160,100,p);
            c.drawLine(85,100,265,500,p);
            wrap_text(major_cause_categories[0], c,new Point(10,00));
            drawArrow(c,1,new Point(265,500),p);
            drawSubBranches(c,p,0,10);

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(10,900,160,990,p);
            c.drawLine(85,900,265,500,p);
            drawArrow(c,2,new Point(265,500),p);
            wrap_text(major_cause_categories[1], c,new Point(10,900));
            drawSubBranches(c,p,1,10);
            // 3rd branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,0,340,100,p);
            c.drawLine(265,100,445,500,p);
            wrap_text(major_cause_categories[2], c,new Point(190,00));
            drawArrow(c,1,new Point(445,500),p);
            drawSubBranches(c,p,2,190);
            // fourth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(190,900,340,990,p);
            c.drawLine(265,900,445,500,p);
            wrap_text(major_cause_categories[3], c,new Point(190,900));
            drawArrow(c,2,new Point(445,500),p);
            drawSubBranches(c,p,3,190);
            // fifth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,0,520,100,p);
            c.drawLine(445,100,625,500,p);
            wrap_text(major_cause_categories[4], c,new Point(370,00));
            drawArrow(c,1,new Point(625,500),p);
            drawSubBranches(c,p,4,370);
            // sixth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(370,900,520,990,p);
            c.drawLine(445,900,625,500,p);
            wrap_text(major_cause_categories[5], c,new Point(370,900));
            drawArrow(c,2,new Point(625,500),p);
            drawSubBranches(c,p,5,370);
            // seventh branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,0,700,100,p);
            c.drawLine(625,100,805,500,p);
            drawArrow(c,1,new Point(805,500),p);
            wrap_text(major_cause_categories[6], c,new Point(550,00));
            drawSubBranches(c,p,6,550);
            // eighth branch

            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(550,900,700,990,p);
            c.drawLine(625,900,805,500,p);
            drawArrow(c,2,new Point(805,500),p);
            wrap_text(major_cause_categories[7], c,new Point(550,900));
            drawSubBranches(c,p,7,550);
            // ninth branch
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(730,0,880,100,p);
            c.drawLine(805,100,985,500,p);
            drawArrow(c,1,new Point(985,500),p);
            wrap_text(major_cause_categories[8], c,new Point(730,00));
            drawSubBranches(c,p,8,730);

            // The tenth category is the bottom branch of the 730 column. It pairs with the ninth
            // at backbone x 985.
            p.setColor(Color.BLUE);
            p.setStyle(Paint.Style.STROKE);
            c.drawRect(730,900,880,990,p);
            c.drawLine(805,900,985,500,p);
            drawArrow(c,2,new Point(985,500),p);
            wrap_text(major_cause_categories[9], c,new Point(730,900));
            drawSubBranches(c,p,9,730);
        }


    }
    /**
     * Draws a filled triangular head with its tip at pt on the shared paint.
     */
    void drawArrow(Canvas c,int direction,Point pt,Paint p)
    {
        // Fill and blue are set for the head. On return the paint is left as red stroke, so
        // callers that keep drawing set their colour again.
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLUE);
        Path pth = new Path();
        pth.moveTo(pt.x,pt.y);
        // direction 0 is a right-pointing head on the backbone, 20 px long and 12 px wide. 1 and 2
        // are small triangles with their tip on the backbone, for branches arriving from above and
        // from below. The -11 offset leans each triangle back along the branch slope.
        if(direction== 0){pth.lineTo(pt.x-20,pt.y-6);pth.lineTo(pt.x-20,pt.y+6);}
        else if (direction==1){pth.lineTo(pt.x,pt.y-21);pth.lineTo(pt.x-11,pt.y-17);}
        else if (direction==2){pth.lineTo(pt.x,pt.y+21);pth.lineTo(pt.x-11,pt.y+17);}
        // close joins the last corner back to the tip. A direction other than 0, 1 or 2 leaves a
        // one-point path, which fills nothing.
        pth.close();
        c.drawPath(pth,p);
        // Leaving the paint as red stroke is why callers set blue before their next line.
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
    }
    /**
     * Draws text wrapped to 150 px with its top-left corner at reference_point. The size is 12
     * scaled by screen density, while the canvas has fixed pixels: on a density 3 screen the text
     * is 36 px and wraps into more lines within the same 150 px.
     */
    void wrap_text(String text, Canvas c, Point reference_point)
    {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLUE);
        int textWidth = 150;
        // init StaticLayout for text
        StaticLayout textLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // draw text with its top left corner at the reference point
        c.save();
        // The save before and the restore after keep this shift from moving later drawing on the
        // shared canvas.
        c.translate(reference_point.x, reference_point.y);
        textLayout.draw(c);
        c.restore();
    }
    /**
     * Works like wrap_text, but with 9 density-scaled text in a 105 px column. It returns the
     * laid-out height in pixels so callers can underline just below the last line, and that height
     * grows by one line height for each wrapped line.
     */
    float wrap_text_minor(String text, Canvas c, Point reference_point)
    {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(9 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLUE);
        int textWidth = 105;
        // init StaticLayout for text
        StaticLayout textLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // get height of multiline text
        int textHeight = textLayout.getHeight();
        // draw text with its top left corner at the reference point
        c.save();
        c.translate(reference_point.x, reference_point.y);
        textLayout.draw(c);
        c.restore();
        // The int height is widened to float for the y arithmetic in drawSubBranches.
        return (textHeight);
    }
    /**
     * Writes up to four sub causes of one category as small labels stepping toward the backbone,
     * each underlined by a horizontal line toward the slanted branch. cur_branch selects the
     * all_causes row, and its parity selects top (even) or bottom (odd) placement. The first null
     * entry ends the method, so later entries in that row are not drawn. Empty strings are not
     * null, so they still get an underline.
     */
    void drawSubBranches(Canvas c, Paint p,int cur_branch, int rect_start)
    {
        Log.d(TAG,"drawSubBranches rect_start= "+rect_start);

        // The count is taken again from current_fish_bone rather than passed in by drawBranches.
        // The same threshold of 9 decides which rect_start convention and offsets apply.
        int actual_branches = 0;
        String [] major_cause_categories = current_fish_bone.getMajor_cause_categories();
        for(int b = 0;b<major_cause_categories.length;b++)
        {if(!major_cause_categories[b].trim().equals("")) actual_branches += 1;}

        if(actual_branches < 9)
        {
            // j = 0 is the label farthest from the backbone and j = 3 the nearest. This is the
            // order in which the branch dialog fills the row.
            for(int j =0; j < 4; j++) //4 sub_causes per branch
            {
                String sub_text = current_fish_bone.all_causes[cur_branch][j];
                // Branch indexes alternate top and bottom, so parity alone tells the side.
                int branch_row = cur_branch % 2;
                // A null entry stops the drawing of this branch at the current j.
                if(sub_text == null)return;
                // horizontal offsets of the sub cause lines along the slanted branch
                int h_180 = 180;
                int h_135 = 135;
                int h_90 = 90;
                int h_175 = 175;
                int h_130 = 130;
                int h_85 = 85;
                int h_40 = 40;
                Log.d(TAG,"a,3,4ddnl510-- 810= "+h_175+","+h_130+","+h_85+","+h_40);
                // Bottom-row labels climb from y 810 to 510 in steps of 100 px while moving right
                // along the branch. Every underline starts at rect_start+240 and is 45, 90, 135 or
                // 180 px long for j = 0 to 3: with rect_start 10 the j = 0 line runs from x 250 to
                // 295.
                if(branch_row == 1)
                {
                    // The 240 px start is the 190 shift back to the column plus 50 into it.
                    int startx = rect_start+190+50;
                    if(j == 0)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+190,810));
                        p.setColor(Color.BLUE);
                        int endx = startx+5+h_40;
                        c.drawLine(startx,810+top_plus,endx,810+top_plus,p);
                        Log.d(TAG,startx+",c=0 endx="+endx+",y= "+(820+top_plus));
                    }
                    else if(j == 1)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+220,710));
                        p.setColor(Color.BLUE);
                        int endx = startx+5+h_85;
                        c.drawLine(startx,710+top_plus,endx,710.0f+top_plus,p);
                        Log.d(TAG,startx+" ,c=1 endx="+endx+",y= "+(710.0f+top_plus));
                    }
                    else if(j == 2)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+230,610));
                        p.setColor(Color.BLUE);
                        int endx = startx+5+h_130;
                        c.drawLine(startx,610+top_plus,endx,610.0f+top_plus,p);
                        Log.d(TAG,startx+" ,c=2 endx="+endx+",y= "+(610.0f+top_plus));
                    }
                    else if(j == 3)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+240,510));
                        p.setColor(Color.BLUE);
                        int endx = startx+5+h_175;
                        c.drawLine(startx,510+top_plus,endx,510.0f+top_plus,p);
                        Log.d(TAG,startx+",c=3 endx="+endx+",y= "+(510.0f+top_plus));
                    }
                }
                else
                {
                    // Top-row labels step down from y 100 to 400. The branch moves 9 px right for
                    // every 20 px down, so ceil(top_plus*9/20) moves each underline's end to meet
                    // the branch just below its label. With top_plus 20 at j = 0 the end is
                    // rect_start+264, where the branch line sits at y 120.
                    if(j == 0)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+190,100));
                        p.setColor(Color.BLUE);
                        c.drawLine(rect_start+190+50,100+top_plus,(int)Math.ceil(top_plus*9/20)+255+rect_start,100.0f+top_plus,p);
                    }
                    else if(j == 1)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+220,200));
                        p.setColor(Color.BLUE);
                        // For j = 1 the end is 255+90-45 = 300 past rect_start plus the height
                        // term. That is where the branch sits 100 px lower, since 100 times 9/20
                        // is 45.
                        c.drawLine(rect_start+190+50,200+top_plus,(int)Math.ceil(top_plus*9/20)+255+h_90+rect_start-45,200.0f+top_plus,p);
                        Log.d(TAG,"endx="+((int)Math.ceil(top_plus*9/20)+255+rect_start+h_90));
                    }
                    else if(j == 2)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+230,300));
                        p.setColor(Color.BLUE);
                        // For j = 2 the end is 255+135-45 = 345, the branch's x 200 px below its
                        // top, plus the height term.
                        c.drawLine(rect_start+190+50,300+top_plus,(int)Math.ceil(top_plus*9/20)+255+h_135+rect_start-45,300.0f+top_plus,p);
                        Log.d(TAG,"endx="+((int)Math.ceil(top_plus*9/20)+255+rect_start+h_135));
                    }
                    else if(j == 3)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+240,400));
                        p.setColor(Color.BLUE);
                        Log.d(TAG,"endx="+((int)Math.ceil(top_plus*9/20)+255+rect_start+h_180));
                        // For j = 3 the end is 255+180-45 = 390, the branch's x 300 px below its
                        // top, plus the height term.
                        c.drawLine(rect_start+190+50,400+top_plus,(int)Math.ceil(top_plus*9/20)+255+rect_start+h_180-45,400.0f+top_plus,p);
                    }
                }
            }
        }
        else if(actual_branches >= 9)
        {
            // Here rect_start equals the box's own x. Labels start 10, 40, 50 and 60 px into the
            // column, and underlines start at rect_start+60 and grow by h_45 = 45 px for each 100
            // px step.
            for(int j =0; j < 4; j++) //4 sub_causes per branch
            {
                String sub_text = current_fish_bone.all_causes[cur_branch][j];
                int branch_row = cur_branch % 2;
                if(sub_text == null)return;
                int h_45 = 45;
                // Bottom-row underlines in this layout add the height term, as the top row does,
                // instead of using fixed lengths. The j = 0 line sits 10 px below its label's last
                // line.
                if(branch_row == 1)
                {
                    if(j == 0)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+10,810));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,810+10+top_plus,rect_start+85+5+(int)Math.ceil((top_plus*9/20)),810+10+top_plus,p);
                    }
                    else if(j == 1)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+40,710));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,710+0+top_plus,rect_start+85+5+(int)Math.ceil((top_plus*9/20))+h_45,710.0f+top_plus,p);
                    }
                    else if(j == 2)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+50,610));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,610+0+top_plus,rect_start+10+85+5+(int)Math.ceil((top_plus*9/20))+2*h_45,610.0f+top_plus,p);
                    }
                    else if(j == 3)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+60,510));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,510+0+top_plus,rect_start+85+5+(int)Math.ceil((top_plus*9/20))+h_45*3,510.0f+top_plus,p);
                    }
                }
                else
                {
                    // The top-row ends use the same 9/20 slope from base offset 80. With top_plus
                    // 20 at j = 0 the end is rect_start+89.
                    if(j == 0)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+10,100));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,100+0+top_plus,(int)Math.ceil((top_plus*9/20))+80+rect_start,100.0f+top_plus,p);
                    }
                    else if(j == 1)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+40,200));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,200+0+top_plus,(int)Math.ceil((top_plus*9/20))+80+h_45+rect_start,200.0f+top_plus,p);
                    }
                    else if(j == 2)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+50,300));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,300+0+top_plus,(int)Math.ceil((top_plus*9/20))+80+2*h_45+rect_start,300.0f+top_plus,p);
                    }
                    else if(j == 3)
                    {
                        float top_plus = wrap_text_minor(sub_text,c,new Point(rect_start+60,400));
                        p.setColor(Color.BLUE);
                        c.drawLine(60+rect_start,400+0+top_plus,(int)Math.ceil((top_plus*9/20))+80+rect_start+h_45*3,400.0f+top_plus,p);
                    }
                }
            }
        }
    }

    /**
     * Shows the data dialog and returns an empty string at once, before the user answers. The
     * fish_bone is built later in the OK handler. It replaces the previous object, so sub causes
     * stored in the old one are no longer drawn.
     */
    String typeFishBoneData()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent because the dialog owns the view once setView attaches it.
        View promptView = layoutInflater.inflate(R.layout.type_ps, null);
        alertDialogBuilder.setView(promptView);

        final EditText userInput = promptView.findViewById(R.id.editTextProblem_Statement);
        // Field for the category count, parsed in the OK handler.
        final EditText userInput2 = promptView.findViewById(R.id.editTextNum_cats);
        final EditText userInput3 = promptView.findViewById(R.id.editTextCat1);
        final EditText userInput4 = promptView.findViewById(R.id.editTextCat2);
        final EditText userInput5 = promptView.findViewById(R.id.editTextCat3);
        final EditText userInput6 = promptView.findViewById(R.id.editTextCat4);
        final EditText userInput7 = promptView.findViewById(R.id.editTextCat5);
        final EditText userInput8 = promptView.findViewById(R.id.editTextCat6);
        final EditText userInput9 = promptView.findViewById(R.id.editTextCat7);
        final EditText userInput10 = promptView.findViewById(R.id.editTextCat8);
        final EditText userInput11 = promptView.findViewById(R.id.editTextCat9);
        final EditText userInput12 = promptView.findViewById(R.id.editTextCat10);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Taken untrimmed. An empty statement still makes a fish_bone and
                                // leaves the problem box blank.
                                String prob_statement = userInput.getText().toString();
                                String num_cats_text = userInput2.getText().toString();
                                Log.d(TAG,"fish bone=typed_text!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ="+prob_statement+","+num_cats_text );
                                int num_cats=0;
                                // Empty or non-numeric text in the count field leaves the count
                                // at 0; the count is only logged.
                                try
                                {num_cats = Integer.parseInt(num_cats_text.trim());}
                                catch(NumberFormatException ex)
                                {Log.d(TAG,"count "+ex.getMessage());}
                                Log.d(TAG,"num_cats="+num_cats);

                                String temp3 = userInput3.getText().toString();
                                String temp4 = userInput4.getText().toString();
                                String temp5 = userInput5.getText().toString();
                                String temp6 = userInput6.getText().toString();
                                String temp7 = userInput7.getText().toString();
                                String temp8 = userInput8.getText().toString();
                                String temp9 = userInput9.getText().toString();
                                String temp10 = userInput10.getText().toString();
                                String temp11 = userInput11.getText().toString();
                                String temp12 = userInput12.getText().toString();

                                // Field order is branch order: index 0 is the first top box, index
                                // 1 the first bottom box, and so on. Ten fields match the ten
                                // layouts drawBranches has. Blank fields are moved to the end (the
                                // sort is stable), as the counted categories are entries 0 to
                                // count-1.
                                String [] a_cats = {temp3,temp4,temp5,temp6,temp7,temp8,temp9,temp10,temp11,temp12};
                                Arrays.sort(a_cats, (x, y) -> Boolean.compare(x.trim().equals(""), y.trim().equals("")));
                                // Built even when every category is blank. Viewing then shows only
                                // the backbone and the problem box.
                                current_fish_bone = new fish_bone(prob_statement,a_cats);
                                Log.d(TAG,"initDeftly cur_chart_name = "+current_fish_bone);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {

                                // Cancel keeps the previous fish_bone, if any, together with its
                                // sub causes.
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        alertDialog1 = alertDialogBuilder.create();
        // show it
        alertDialog1.show();
        // The returned string carries nothing, because the dialog result arrives later through the
        // OK handler.
        return ("");
    }
    /**
     * Collects four sub causes for one category into row branch_num of all_causes. OK writes all
     * four fields, empty ones as empty strings, and overwrites earlier entries in that row, while
     * Cancel leaves the row unchanged. current_fish_bone is read when OK is pressed, so if the
     * data dialog was confirmed in between, the causes go into the new object.
     */
    void addFBBranch(final int branch_num,String branch_name)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // branch_num is zero-based, so the first category is titled branch 0.
        alertDialogBuilder.setTitle("Please Enter Sub Causes for branch "+branch_num+" named "+branch_name);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View promptView = layoutInflater.inflate(R.layout.fb_branch, null);
        alertDialogBuilder.setView(promptView);

        final EditText userInput1 = promptView.findViewById(R.id.editText_sub_branch1);
        final EditText userInput2 = promptView.findViewById(R.id.editText_sub_branch2);
        final EditText userInput3 = promptView.findViewById(R.id.editText_sub_branch3);
        final EditText userInput4 = promptView.findViewById(R.id.editText_sub_branch4);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                String temp1 = userInput1.getText().toString();
                                // Field k goes to column k, the j that drawSubBranches uses to
                                // place it from far (0) to near (3) relative to the backbone.
                                current_fish_bone.all_causes[branch_num][0] = temp1;
                                String temp2 = userInput2.getText().toString();
                                current_fish_bone.all_causes[branch_num][1] = temp2;
                                String temp3 = userInput3.getText().toString();
                                current_fish_bone.all_causes[branch_num][2] = temp3;
                                String temp4 = userInput4.getText().toString();
                                current_fish_bone.all_causes[branch_num][3] = temp4;
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        alertDialog1 = alertDialogBuilder.create();
        // show it
        alertDialog1.show();
    }
    /**
     * Explains the permission request. OK asks again, and Cancel opens the system uninstall screen
     * for this package.
     */
    void showPermissionReasons()
    {
        AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
        alert2.setTitle("Why Camera and Storage Permissions are Required");
        TextView reasons_text = new TextView(this);
        reasons_text.setText("This App needs Camera Permission to take document picture\r\nWrite Permission to Store the OCR Results\r\nRead Permission to read any file stored by it in Documents\r\nClick OK to Request permissions or Cancel to close the App and uninstall the App");
        alert2.setView(reasons_text);
        alert2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The request from here goes through requestPermission, so the install marker can
                // be written from this path too once all three are held.
                requestPermission();
            }
        });
        alert2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                // The package: URI names the app that the uninstall screen offers to remove.
                uninstallIntent.setData(Uri.parse("package:"+"com.lorvetor.ishikawa"));
                startActivity(uninstallIntent);
            }
        });
        alert2.show();
    }
    /**
     * Writes a fixed marker into app-private install.txt and replaces any earlier contents. A
     * failure is only logged, so the next start reads an empty marker and requests permissions
     * again.
     */
    void setInstallData()
    {
        String idata = "Installed";
        try
        {
            FileOutputStream fout = openFileOutput("install.txt",Context.MODE_PRIVATE);
            fout.write(idata.getBytes());
            fout.close();
        }
        catch(Exception ex)
        {Log.d(TAG," setInstallData "+ex.getMessage());}
    }
    /**
     * Reads install.txt and returns its text, or an empty string when the file does not exist. If
     * a read fails partway, whatever was read before the failure is returned, and onCreate treats
     * only the empty string as a first run.
     */
    String getInstallData()
    {
        String temp = "";
        try
        {
            int c;
            FileInputStream fin = openFileInput("install.txt" );
            // read returns one byte as 0 to 255, or -1 at end of file, which ends the loop.
            while( (c = fin.read()) != -1)
            {
                // Each byte becomes one char, which matches the ASCII marker written by
                // setInstallData.
                temp = temp + Character.toString((char)c);
            }
            fin.close();
        }
        catch(Exception ex)
        {Log.d(TAG," getInstallData "+ex.getMessage());}
        Log.d(TAG," getInstallData temp "+temp);
        return(temp);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permsRequestCode:
                // Result indexes follow the order of the array passed in requestPermission: read,
                // write, camera.
                // An interrupted request delivers empty arrays.
                if (grantResults.length < 3) break;
                // Each flag is true when the permission at that index was granted.
                boolean ReadFlag = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean WriteFlag = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean CameraFlag = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                break;
        }
    }
    /**
     * Asks for read, write and camera access together. The system dialog returns later, so the
     * checkPermission call right after sees only grants made before, and the install marker is
     * written here only if all three were already held.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE,CAMERA},permsRequestCode);
        Log.d(TAG,"requestPermission");
        if(checkPermission())
        {setInstallData();}
    }

    /**
     * True only when write, read and camera are all granted, so one denial makes it false.
     * onCreate and requestPermission use it to decide whether to write the install marker.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),READ_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(),CAMERA);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }


}
