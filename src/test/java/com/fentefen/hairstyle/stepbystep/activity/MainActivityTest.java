/*
 * Runs MainActivity against a photo server whose menu album holds three menu photos, each
 * described with its tutorial's album id. It checks the grid, its return after recreation, the
 * failure toast, and the two outcomes of a tap. menuAlbum writes the photos and starts the server
 * before each test, and stop closes it. loadedGrid waits until three cells show loaded bitmaps,
 * which needs both the menu data and the images from the server.
 */
package com.fentefen.hairstyle.stepbystep.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.fentefen.hairstyle.stepbystep.TestSupport.photo;
import static com.fentefen.hairstyle.stepbystep.TestSupport.servePhotos;
import static com.fentefen.hairstyle.stepbystep.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home grid from the shipped menu data and the photo server's menu album, and a tap on it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder albums = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void menuAlbum() throws Exception {
        for (int number = 1; number <= 3; number++) {
            // Titles 1_menu to 3_menu follow the menu-photo form of tutorial number plus
            // MENU_POST_STRING; the descriptions braids1 to braids3 become the album ids.
            photo(albums.getRoot(), "menu", number + "_menu", "braids" + number);
        }
        server = servePhotos(albums.getRoot());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private RecyclerView loadedGrid(final MainActivity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand the found view back out.
        final RecyclerView[] grid = new RecyclerView[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                grid[0] = activity.findViewById(R.id.recyclerView);
                // Fewer than three children means the grid is missing or not yet laid out, so the
                // wait goes on.
                if (grid[0] == null || grid[0].getChildCount() < 3) {
                    return false;
                }
                for (int index = 0; index < 3; index++) {
                    ImageView image = grid[0].getChildAt(index).findViewById(R.id.imageView);
                    // A BitmapDrawable shows that the menu image itself has arrived, not only the
                    // cell.
                    if (!(image.getDrawable() instanceof BitmapDrawable)) {
                        return false;
                    }
                }
                return true;
            }
        }));
        return grid[0];
    }

    @Test
    public void showsEveryEntryWithNewOnlyOnNewOnes() throws Exception {
        RecyclerView grid = loadedGrid(Robolectric.setupActivity(MainActivity.class));
        // menu_data.txt: tutorials 3 and 2 are new, 1 is not.
        assertEquals(3, grid.getAdapter().getItemCount());
        // Cell order follows menu_data.txt, so the expected flags are new, new, then not new.
        int[] visibility = {View.VISIBLE, View.VISIBLE, View.GONE};
        for (int index = 0; index < 3; index++) {
            assertEquals(visibility[index], grid.getChildAt(index).findViewById(R.id.newOrNot).getVisibility());
        }
    }

    @Test
    public void gridComesBackWhenTheScreenIsRecreated() throws Exception {
        // setup runs the activity to resumed, so the recreate below goes through a full teardown
        // and rebuild.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        loadedGrid(controller.get());
        // A rotation: the grid fragment is remade through its empty constructor.
        assertEquals(3, loadedGrid(controller.recreate().get()).getAdapter().getItemCount());
    }

    @Test
    public void failedMenuLoadShowsToast() throws Exception {
        server.stop(0);
        // The empty folder holds no menu album, so the call fails, and the screen must toast
        // rather than show a grid.
        server = servePhotos(albums.newFolder("empty"));
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        assertEquals("Something went wrong, please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensTheTutorialWithItsOwnNumber() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = loadedGrid(activity);
        // The first cell is tutorial 3, the first entry of menu_data.txt.
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TutorialFullViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("braids", intent.getStringExtra("tutorialName"));
        assertEquals("3", intent.getStringExtra("tutorialNumber"));
        // contentId is the menu photo's description, so braids3 from 3_menu; numberOfImages comes
        // from menu_data.txt, here 6.
        assertEquals("braids3", intent.getStringExtra("contentId"));
        assertEquals("6", intent.getStringExtra("numberOfImages"));
        // The menu image travels as bytes inside the intent.
        assertTrue(intent.getByteArrayExtra("menuImage").length > 0);
    }

    @Test
    public void tapWithoutNetworkOnlyToasts() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = loadedGrid(activity);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utility.isNetworkConnected returns false, so the tap must not
        // start the tutorial.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.getChildAt(0).findViewById(R.id.imageView).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
