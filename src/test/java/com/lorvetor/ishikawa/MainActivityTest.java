/*
 * Robolectric tests that drive MainActivity as a user would: each test starts a fresh activity,
 * clicks options-menu items, fills and presses the dialogs those items open, then checks the
 * fish_bone model, the drawn bitmap, saved files, started intents, toasts and shared preferences.
 * Every helper that clicks also drains the main looper, because that is where dialog listeners run
 * and where the stubbed ad SDK delivers its loads. State built in one step, such as the current
 * fish bone, a viewed diagram or the count of saves, is what the later steps of the same test
 * depend on.
 */
package com.lorvetor.ishikawa;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application Robolectric builds for the test; its package manager, files dir, content
     * resolver and preferences back the checks below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates and resumes the activity, drains posted work such as the stub ad loads, and empties
     * the started-activity queue so later checks see only what the test triggers.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the permission request
        return activity;
    }

    /**
     * Runs every task queued on the main looper; dialog button listeners and the stubbed ad
     * callbacks take effect only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns whether the activity handled the item, which the addMap test relies on to detect a
     * refused click.
     */
    private static boolean menu(Activity activity, int id) {
        boolean handled = shadowOf(activity).clickMenuItem(id);
        idle();
        return handled;
    }

    /**
     * The most recently shown AlertDialog, or null when none has been shown in this test.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /**
     * Clicks the button named by a DialogInterface constant, then drains the looper so the
     * listener the dialog posts has run before the next assertion.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * Ten ids in dialog order; typeFishBone indexes this by category position, so more than ten
     * categories throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] CATEGORY_FIELDS = {R.id.editTextCat1, R.id.editTextCat2, R.id.editTextCat3,
            R.id.editTextCat4, R.id.editTextCat5, R.id.editTextCat6, R.id.editTextCat7, R.id.editTextCat8,
            R.id.editTextCat9, R.id.editTextCat10};

    /** Fills the deftly dialog; the other category fields stay blank. */
    private static AlertDialog typeFishBone(MainActivity activity, String problem, String... categories) {
        menu(activity, R.id.deftly);
        AlertDialog d = dialog();
        type(d, R.id.editTextProblem_Statement, problem);
        // The count field is set from the number of categories passed; a test may overwrite it
        // afterwards, as the deftly test does with a blank.
        type(d, R.id.editTextNum_cats, Integer.toString(categories.length));
        for (int i = 0; i < categories.length; i++) type(d, CATEGORY_FIELDS[i], categories[i]);
        return d;
    }

    private static void enterFishBone(MainActivity activity, String problem, String... categories) {
        press(typeFishBone(activity, problem, categories), DialogInterface.BUTTON_POSITIVE);
    }

    private static void save(MainActivity activity, String name) {
        menu(activity, R.id.saveFile);
        type(dialog(), R.id.editTextSaveFile, name);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    private static File picture(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * Throws NullPointerException when nothing has been drawn yet, so tests that may see an empty
     * view check getDrawable instead.
     */
    private static Bitmap shown(MainActivity activity) {
        return ((BitmapDrawable) activity.diagramView.getDrawable()).getBitmap();
    }

    /** The image is of the given type and the diagram's 1200x1000 size. */
    private static void assertDiagramImage(String mimeType, InputStream in) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read: no bitmap is made, but the MIME type,
        // width and height are filled in, which is all the checks need.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, bounds);
        assertEquals(mimeType, bounds.outMimeType);
        assertEquals(1200, bounds.outWidth);
        assertEquals(1000, bounds.outHeight);
    }

    /**
     * True for a clearly blue pixel: blue above 150 with red and green below 150, so pure blue (0,
     * 0, 255) passes while white and black fail.
     */
    private static boolean blue(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.blue(c) > 150 && Color.red(c) < 150 && Color.green(c) < 150;
    }

    /**
     * Scans the half-open box up to but excluding right and bottom; e.g. 1002..1150 by 452..500
     * covers 148 by 48 pixels, and any non-white one returns true.
     */
    private static boolean inked(Bitmap b, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (b.getPixel(x, y) != Color.WHITE) return true;
        return false;
    }

    @Test
    public void launcherIntentStartsMainActivityWithDiagramBannerAndMenu() throws Exception {
        // Builds whichever activity the launcher intent names, so the test also proves the
        // manifest makes MainActivity the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.lorvetor.ishikawa");
        Class<? extends Activity> launched = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launched, launch).setup().get();

        assertTrue(activity instanceof MainActivity);
        assertNotNull(activity.findViewById(R.id.photo_view));
        TextView banner = activity.findViewById(R.id.adView);
        // VISIBLE with the text Ad means onCreate called loadAd on the banner, since the AdView
        // stub stays GONE until then.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
        // The PopupMenu only supplies an empty Menu for the activity to inflate into.
        Menu menu = new PopupMenu(activity, banner).getMenu();
        activity.onCreateOptionsMenu(menu);
        for (int id : new int[] {R.id.deftly, R.id.addMap, R.id.viewMap, R.id.saveFile, R.id.share, R.id.delete, R.id.help})
            assertNotNull(menu.findItem(id).getTitle());
        assertEquals(7, menu.size());
    }

    @Test
    public void firstStartRequestsPermissionsAndAGrantedStartWritesTheInstallMarker() throws Exception {
        MainActivity activity = start();
        // Without granted permissions the first start asks for storage read, write and camera in
        // one request with code 200, and writes no marker.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, request.requestedPermissions);
        assertEquals(200, request.requestCode);
        File marker = new File(app.getFilesDir(), "install.txt");
        assertFalse(marker.exists());

        // Once all three are granted, a new start writes install.txt with the text Installed, and
        // a further start asks for nothing.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        start();
        try (FileInputStream in = new FileInputStream(marker)) {
            assertEquals("Installed", new String(in.readAllBytes()));
        }
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void deftlyOkMakesAFishBoneOfTheNonBlankCategoriesAndCancelKeepsIt() {
        MainActivity activity = start();
        enterFishBone(activity, "Late deliveries", "Man", "Machine", "Method");
        fish_bone made = activity.current_fish_bone;
        assertEquals("Late deliveries", made.getProb_statement());
        assertEquals(3, made.getMajor_cause_category_nums());
        assertEquals("Machine", made.getMajor_cause_categories()[1]);

        // Cancel after typing new values leaves the very same fish_bone object in place.
        press(typeFishBone(activity, "Other", "X"), DialogInterface.BUTTON_NEGATIVE);
        assertSame(made, activity.current_fish_bone);

        AlertDialog noCount = typeFishBone(activity, "Scrap", "Man");
        // A blank count field does not block OK: the model is still replaced, as its new statement
        // shows.
        type(noCount, R.id.editTextNum_cats, "");
        press(noCount, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Scrap", activity.current_fish_bone.getProb_statement());
    }

    @Test
    public void addMapOpensOneDialogPerCategoryAndStoresItsSubCauses() {
        MainActivity activity = start();
        // With no fish bone yet, the item is not handled and no dialog appears.
        assertFalse(menu(activity, R.id.addMap));
        assertNull(dialog());

        enterFishBone(activity, "Late deliveries", "Man", "Machine");
        menu(activity, R.id.addMap);
        // Both category dialogs are shown before any is answered; the last two shown are taken in
        // order, branch 0 first, and each gets four typed sub causes.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int[] fields = {R.id.editText_sub_branch1, R.id.editText_sub_branch2, R.id.editText_sub_branch3, R.id.editText_sub_branch4};
        String[] names = {"Man", "Machine"};
        for (int branch = 0; branch < 2; branch++) {
            AlertDialog d = (AlertDialog) shown.get(shown.size() - 2 + branch);
            assertEquals("Please Enter Sub Causes for branch " + branch + " named " + names[branch], title(d));
            for (int j = 0; j < 4; j++) type(d, fields[j], names[branch] + j);
            press(d, DialogInterface.BUTTON_POSITIVE);
        }
        // Each row holds five slots; the four typed values fill the first four and the fifth stays
        // null.
        assertArrayEquals(new String[] {"Man0", "Man1", "Man2", "Man3", null}, activity.current_fish_bone.all_causes[0]);
        assertArrayEquals(new String[] {"Machine0", "Machine1", "Machine2", "Machine3", null}, activity.current_fish_bone.all_causes[1]);
    }

    @Test
    public void viewMapDrawsTheDiagramAndWithNoDataLeavesTheView() {
        MainActivity activity = start();
        menu(activity, R.id.viewMap);
        assertNull(activity.diagramView.getDrawable());

        enterFishBone(activity, "Late deliveries", "Man", "Machine", "Method");
        // Sub causes are set straight on the model, bypassing addMap; the null tail slot matches
        // what addMap leaves.
        activity.current_fish_bone.all_causes[0] = new String[] {"Untrained", "Tired", "New", "Rushed", null};
        menu(activity, R.id.viewMap);
        Bitmap b = shown(activity);
        assertEquals(1200, b.getWidth());
        assertEquals(1000, b.getHeight());
        assertTrue(blue(b, 500, 500));          // backbone
        assertTrue(blue(b, 190, 50));           // first category's box
        assertTrue(blue(b, 1000, 500));         // problem box
        assertEquals(Color.WHITE, b.getPixel(100, 700));
        assertTrue(inked(b, 1002, 452, 1150, 500));  // problem statement
        assertTrue(inked(b, 192, 2, 338, 40));       // category name
        assertTrue(inked(b, 200, 101, 258, 110));    // first sub cause
        assertFalse(inked(b, 380, 101, 438, 110));   // no sub causes on the third branch
    }

    @Test
    public void everyLayoutPutsEachBranchArrowheadOnItsSideOfTheBackbone() {
        MainActivity activity = start();
        String[] names = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
        for (int n = 1; n <= 10; n++) {
            String[] categories = new String[10];
            // Categories are padded with blanks to ten, so only the first n count as branches.
            for (int i = 0; i < 10; i++) categories[i] = i < n ? names[i] : "";
            activity.current_fish_bone = new fish_bone("P", categories);
            menu(activity, R.id.viewMap);
            Bitmap b = shown(activity);
            // Arrowhead columns on the backbone: two for up to four branches, four for up to
            // eight, five for nine or ten.
            int[] tips = n <= 4 ? new int[] {445, 805} : n <= 8 ? new int[] {445, 625, 805, 985} : new int[] {265, 445, 625, 805, 985};
            for (int i = 0; i < n; i++) {
                // Branch i sits in column i / 2, even branches above the backbone (y 485) and odd
                // ones below (y 515); e.g. n = 5, i = 4 gives column 805 and probes (803, 485).
                int x = tips[i / 2] - 2;
                int y = i % 2 == 0 ? 485 : 515;
                assertTrue("branch " + i + " of " + n, blue(b, x, y));
            }
        }
    }

    @Test
    public void saveWritesTheJpegOnlyAfterAViewAndTheThirdSaveAsksForAReward() throws Exception {
        MainActivity activity = start();
        // Saving before any diagram is drawn writes nothing and shows a toast naming the file.
        save(activity, "early");
        assertFalse(picture("early.jpg").exists());
        assertEquals("Could not save early", ShadowToast.getTextOfLatestToast());

        enterFishBone(activity, "Late deliveries", "Man");
        menu(activity, R.id.viewMap);
        // Surrounding spaces are trimmed: the typed " fishA " becomes fishA.jpg.
        save(activity, " fishA ");
        try (InputStream in = new FileInputStream(picture("fishA.jpg"))) {
            assertDiagramImage("image/jpeg", in);
        }

        save(activity, "fishB");
        assertEquals("Please Enter Save File Name", title(dialog()));   // the failed save did not count
        // The third successful save leaves the reward prompt, not the save dialog, as the latest
        // dialog.
        save(activity, "fishC");
        assertEquals("Like to watch video in return for points? ", title(dialog()));
    }

    @Test
    public void shareSendsThePngOfTheSavedDiagramThroughTheFileProvider() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.share);
        assertNull(shadowOf(app).getNextStartedActivity());

        enterFishBone(activity, "Late deliveries", "Man");
        menu(activity, R.id.viewMap);
        save(activity, "fishS");
        menu(activity, R.id.share);
        // A latest dialog titled Ad is the InterstitialAd stub's placeholder, so an interstitial
        // was loaded and shown before the send.
        assertEquals("Ad", title(dialog()));   // the interstitial
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stub FileProvider makes such URIs only for files under the files dir, so the shared
        // PNG was written there.
        assertEquals("content", uri.getScheme());
        assertEquals("com.lorvetor.ishikawa", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertDiagramImage("image/png", in);
        }
    }

    @Test
    public void deleteRemovesTheSavedJpeg() {
        MainActivity activity = start();
        enterFishBone(activity, "Late deliveries", "Man");
        menu(activity, R.id.viewMap);
        save(activity, "fishD");
        assertTrue(picture("fishD.jpg").isFile());
        menu(activity, R.id.delete);
        assertFalse(picture("fishD.jpg").exists());
    }

    @Test
    public void helpLoadsTheAssetPageAndSendsMailLinksToAnEmailChooser() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.help);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpDialog.class.getName(), started.getComponent().getClassName());
        HelpDialog help = Robolectric.buildActivity(HelpDialog.class, started).setup().get();
        WebView web = help.findViewById(R.id.helpView);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = help.getAssets().open("index.html")) {
            assertTrue(new String(page.readAllBytes()).contains("href=\"mailto:"));
        }

        // Links go through the page's WebViewClient: a mailto link returns true and opens a mail
        // chooser.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@example.com"));
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"someone@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("AppHelp feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Any other URL also returns true but is loaded into the same WebView and starts no
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/other.html"));
        assertEquals("file:///android_asset/other.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void rewardPromptYesAddsFivePointsCancelNoneAndAThousandStopsTheBanner() {
        MainActivity activity = start();
        enterFishBone(activity, "Late deliveries", "Man");
        menu(activity, R.id.viewMap);
        // Three saves after a view bring up the reward prompt; Yes shows the rewarded ad, whose
        // stub hands its reward at once, adding five points.
        for (int i = 0; i < 3; i++) save(activity, "fish" + i);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, points().getInt("RewardPoints786", 0));
        save(activity, "fish3");
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, points().getInt("RewardPoints786", 0));
        save(activity, "fish4");
        press(dialog(), DialogInterface.BUTTON_POSITIVE);   // the shown ad is used up
        assertEquals(5, points().getInt("RewardPoints786", 0));

        // Points are read at start: 1000 keeps the banner GONE, so loadAd never ran, while 995
        // shows it, putting the cutoff between 996 and 1000.
        points().edit().putInt("RewardPoints786", 1000).commit();
        assertEquals(View.GONE, start().findViewById(R.id.adView).getVisibility());
        points().edit().putInt("RewardPoints786", 995).commit();
        assertEquals(View.VISIBLE, start().findViewById(R.id.adView).getVisibility());
    }

    private android.content.SharedPreferences points() {
        return app.getSharedPreferences("RewardPoints786", Context.MODE_PRIVATE);
    }
}
