/*
 * Opens the tutorial screen against scripted or file-backed servers and checks its pages,
 * indicator, back button and banner. It also covers error answers, empty bodies, retries and a
 * missing network. Each test that starts a server keeps it in server, and stop closes it
 * afterwards; the no-network test starts none, which is why stop checks for null. open builds the
 * activity from the braids3 intent and runs it to resumed. pagesBound waits until the pager has an
 * adapter, the point at which the album answer has been handled.
 */
package com.fentefen.hairstyle.stepbystep.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentefen.hairstyle.stepbystep.R;
import com.fentefen.hairstyle.stepbystep.adapter.FullImageViewPagerAdapter;
import com.fentefen.hairstyle.stepbystep.fragment.ImageFullViewFragment;
import com.fentefen.hairstyle.stepbystep.model.ImagesModel;
import com.fentefen.hairstyle.stepbystep.utils.TouchImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.fentefen.hairstyle.stepbystep.TestSupport.serveAnswers;
import static com.fentefen.hairstyle.stepbystep.TestSupport.servePhotos;
import static com.fentefen.hairstyle.stepbystep.TestSupport.tutorialIntent;
import static com.fentefen.hairstyle.stepbystep.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial screen: its steps in order, the page indicator, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class TutorialFullViewActivityTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static String photo(String title) {
        return "{\"title\":\"" + title + "\",\"description\":{\"_content\":\"\"},\"url_o\":\"http://127.0.0.1:9/" + title + "\"}";
    }

    /**
     * The entries come out of order, with step_10 before step_1, and step_5 has no description.
     * The screen must sort by number and leave step_5 out, giving step_1, step_2, step_10.
     */
    private static final String ALBUM = "200 {\"photoset\":{\"photo\":[" + photo("step_10") + "," + photo("step_1")
            + ",{\"title\":\"step_5\",\"url_o\":\"http://127.0.0.1:9/x\"}," + photo("step_2") + "]}}";

    private static TutorialFullViewActivity open() throws Exception {
        return Robolectric.buildActivity(TutorialFullViewActivity.class, tutorialIntent("braids3")).setup().get();
    }

    private static boolean toasted(final String text) throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static ViewPager pagesBound(TutorialFullViewActivity activity) throws Exception {
        final ViewPager pager = activity.findViewById(R.id.photos_viewpager);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        }));
        return pager;
    }

    @Test
    public void showsStepsInStepOrderWithIndicator() throws Exception {
        server = serveAnswers(ALBUM);
        TutorialFullViewActivity activity = open();
        // The tutorial name braids comes back title-cased with " Hair Style" added.
        assertEquals("Braids Hair Style", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        ViewPager pager = pagesBound(activity);
        // The progress HUD was shown, and is closed once the pages are bound.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The fragment keeps its model in a private field, read here by reflection; renaming that
        // field breaks this test.
        Field model = ImageFullViewFragment.class.getDeclaredField("imagesModel");
        model.setAccessible(true);
        // Numeric order puts step_10 last, where string order would put it second.
        String[] titles = {"step_1", "step_2", "step_10"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int index = 0; index < titles.length; index++) {
            Object fragment = ((FullImageViewPagerAdapter) pager.getAdapter()).getItem(index);
            assertEquals(titles[index], ((ImagesModel) model.get(fragment)).getTitle());
        }

        // The indicator: one dot a page, the selected one filled, following the pager.
        View indicator = activity.findViewById(R.id.pageIndicatorView);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Selecting page 2 fires the indicator's page listener, which records the selection.
        pager.setCurrentItem(2);
        Canvas canvas = new Canvas();
        // Drawing on this canvas lets its shadow record each circle with its paint, so the styles
        // can be checked.
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(3, drawn.getCirclePaintHistoryCount());
        for (int index = 0; index < 3; index++) {
            // Only the selected dot uses the fill paint; the other dots use the stroke paint.
            assertEquals(index == 2 ? Paint.Style.FILL : Paint.Style.STROKE, drawn.getDrawnCircle(index).paint.getStyle());
        }

        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesComeBackWhenTheScreenIsRecreated() throws Exception {
        server = serveAnswers(ALBUM);
        ActivityController<TutorialFullViewActivity> controller = Robolectric.buildActivity(TutorialFullViewActivity.class, tutorialIntent("braids3")).setup();
        // Waits for the first binding, so the recreate below has fragments to restore.
        pagesBound(controller.get());
        // A rotation: the pager's fragments are remade through their empty constructor.
        TutorialFullViewActivity recreated = controller.recreate().get();
        assertEquals(3, pagesBound(recreated).getAdapter().getCount());
        for (Fragment fragment : recreated.getSupportFragmentManager().getFragments()) {
            // Restored fragments must still inflate a TouchImageView, so their layout survives
            // recreation.
            assertTrue(fragment.getView().findViewById(R.id.imageView) instanceof TouchImageView);
        }
    }

    @Test
    public void errorAnswerShowsToast() throws Exception {
        // The cache folder holds no braids3 album, so the server answers with an error.
        server = servePhotos(new File(RuntimeEnvironment.getApplication().getCacheDir(), "albums"));
        open();
        assertTrue(toasted("Something went wrong, please try again later."));
    }

    @Test
    public void noNetworkWarnsAndClosesOnOk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network before open makes the screen warn instead of calling a
        // server, so no server is started here.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TutorialFullViewActivity activity = open();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the work the button click posted, after which the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webCallReportsEmptyBodyAsErrorAndRetriesOnce() throws Exception {
        // A 200 answer with an empty body must still count as a failure.
        server = serveAnswers("200 ");
        open();
        assertTrue(toasted("Something went wrong, please try again later."));
        server.stop(0);
        // Clears the first toast, so the final check sees only toasts from the second run.
        ShadowToast.reset();

        // The first call fails, the retry gets the album.
        server = serveAnswers("500 busy", ALBUM);
        // A failure followed by a success must leave three pages and no toast, so a single retry
        // hides the first failure from the user.
        assertEquals(3, pagesBound(open()).getAdapter().getCount());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensWithTheBannerOfTheGivenSize() throws Exception {
        server = serveAnswers(ALBUM);
        RelativeLayout banner = open().findViewById(R.id.bannerLayout);
        // The banner is the layout's first child, and its size must be SMART_BANNER.
        assertSame(AdSize.SMART_BANNER, ((AdView) banner.getChildAt(0)).getAdSize());
    }
}
