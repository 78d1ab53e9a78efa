/*
 * Drives the tutorial screen's download and share buttons against a photo server holding three
 * steps, and checks the storage-permission flow around them. openTutorial serves the album braids3
 * and waits until the pager has its adapter, so the step list is fetched before any button is
 * pressed; stop closes the server after each test.
 */
package com.fentefen.hairstyle.stepbystep.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.fentefen.hairstyle.stepbystep.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.fentefen.hairstyle.stepbystep.TestSupport.photo;
import static com.fentefen.hairstyle.stepbystep.TestSupport.servePhotos;
import static com.fentefen.hairstyle.stepbystep.TestSupport.tutorialIntent;
import static com.fentefen.hairstyle.stepbystep.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download all steps and share the menu image, with the storage permission flow. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndShareTest {

    /**
     * Both storage permissions, in the order the screen requests them; the denied test compares
     * against this array in that order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder albums = new TemporaryFolder();
    private HttpServer server;
    private TutorialFullViewActivity activity;

    @Before
    public void openTutorial() throws Exception {
        for (int step = 1; step <= 3; step++) {
            // Titles step_1 to step_3 in the folder braids3, the album id the intent names.
            photo(albums.getRoot(), "braids3", "step_" + step, null);
        }
        server = servePhotos(albums.getRoot());
        // setup runs create, start and resume, so the album call is under way when it returns.
        activity = Robolectric.buildActivity(TutorialFullViewActivity.class, tutorialIntent("braids3")).setup().get();
        final ViewPager pager = activity.findViewById(R.id.photos_viewpager);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        }));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsEveryStepNotAlreadyOnDisk() throws Exception {
        // Granted up front, so the click goes straight to the download rather than to a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // The folder is HairStyle, then the tutorial name, then its number, both taken from the
        // intent: braids and 3.
        File folder = new File(Environment.getExternalStorageDirectory(), "HairStyle/braids/3");
        folder.mkdirs();
        // Step 2 already exists with other bytes, so the test can see whether files already
        // present are skipped.
        Files.write(new File(folder, "2.jpg").toPath(), "kept".getBytes());

        activity.findViewById(R.id.download).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This toast marks the end of the download run.
                return "Downloading done...".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Only steps 1 and 3 are checked, step 2 being the pre-written file. Each saved .jpg must
        // equal the served PNG byte for byte, so files are stored exactly as received.
        for (int step = 1; step <= 3; step += 2) {
            assertArrayEquals(Files.readAllBytes(new File(albums.getRoot(), "braids3/step_" + step + ".png").toPath()),
                    Files.readAllBytes(new File(folder, step + ".jpg").toPath()));
        }
        assertEquals("kept", new String(Files.readAllBytes(new File(folder, "2.jpg").toPath())));
    }

    @Test
    public void sharesTheMenuImageThroughTheFileProvider() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Granted first, so the click shares at once.
        activity.findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Download Hair Style Step By Step Application", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream comes as a content URI from the app's FileProvider, not as a file path.
        assertEquals("com.fentefen.hairstyle.stepbystep.fileprovider", uri.getAuthority());
        byte[] head = new byte[4];
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes are the PNG signature, as they are for the menu image that png()
        // put in the intent.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
    }

    @Test
    public void deniedPermissionsAreAskedForAndNothingIsWritten() throws Exception {
        // Nothing is granted, so the click must request both permissions with request code 1.
        activity.findViewById(R.id.download).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.equals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Denied, with the system allowing a rationale: the explanation dialog.
        for (String permission : PERMISSIONS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The test delivers the denial itself, as the system would after its dialog, with a
        // rationale allowed.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You need to allow access the permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Denied with "don't ask again": no new request, which the system would deny at once, again and again.
        for (String permission : PERMISSIONS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object as before, so no second request was made.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Storage permission denied, please allow it in the app settings.", ShadowToast.getTextOfLatestToast());
        // No HairStyle folder exists, so nothing reached storage on any denied path.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "HairStyle").exists());
    }
}
