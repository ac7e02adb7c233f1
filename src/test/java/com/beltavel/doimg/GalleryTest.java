/*
 * Robolectric tests for GalleryActivity and DownloadedList, run against a local ImageSearchServer
 * that serves a temporary folder of test images built once for the class. Each test opens the
 * gallery through open, which passes a ParsedImage URL in the "PIM" extra and runs the main looper
 * until the image has either loaded or failed. Before each test the first-run setup and the ad
 * manager's first run are applied. The checks cover the progress label, the shown bitmap, button
 * visibility, setting the wallpaper, saving the image, and the static naming and URL rules.
 */
package com.beltavel.doimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltavel.doimg.androidgenerals.PrefManager;
import com.beltavel.doimg.androidgenerals.Startup;
import com.beltavel.doimg.imageparser.google.ParsedImage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import javax.imageio.ImageIO;

import imagesearch.ImageSearchServer;

/**
 * NATIVE graphics gives real bitmap decoding and real pixels, which the width checks and the
 * sameAs comparison rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private static ImageSearchServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // gato.png is a copy of the 64-pixel-wide stub image. rota.png holds text bytes that
        // cannot be decoded as an image.
        File folder = Files.createTempDirectory("gallery").toFile();
        Files.copy(new File("stubs/images/gato-negro.png").toPath(), new File(folder, "gato.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(folder, "rota.png").toPath(), "no image here".getBytes("UTF-8"));
        // ruido.png has random pixels, so PNG compression leaves it near its raw 4.5 million bytes
        // (1500 × 1000 × 3). That is over the two-million-byte limit, while the all-black liso.png
        // of the same size compresses far below it.
        BufferedImage noise = new BufferedImage(1500, 1000, BufferedImage.TYPE_INT_RGB);
        // Seed 1 makes the noise file identical on every run.
        Random random = new Random(1);
        // i walks the pixels row by row, with x = i % 1500 and y = i / 1500. For example, i = 1501
        // sets pixel (1, 1).
        for (int i = 0; i < 1500 * 1000; i++) {
            noise.setRGB(i % 1500, i / 1500, random.nextInt());
        }
        ImageIO.write(noise, "png", new File(folder, "ruido.png"));
        ImageIO.write(new BufferedImage(1500, 1000, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "liso.png"));
        // TestHost.standIn also points the doimg.google property at this server's address.
        server = TestHost.standIn(folder);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Applying the first-run setup here makes the images folder and the seeded preferences
        // exist before each test.
        Startup.manageFirstRun(app, PrefManager.getManager(app));
        AdManager.getAdManager(app).firstRun();
    }

    private static GalleryActivity open(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("PIM", new ParsedImage(server.address() + "/images/" + name));
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        final String invalid = activity.getString(R.string.invalidImage);
        // Waiting stops on either outcome: a visible wallpaper button means the image decoded, and
        // the invalidImage text means it failed. Without the wait, the download would still be
        // running when the checks run.
        TestHost.until(() -> activity.findViewById(R.id.setWallpaperButton).getVisibility() == View.VISIBLE
                || invalid.equals(progress(activity)));
        return activity;
    }

    private static String progress(GalleryActivity activity) {
        return ((TextView) activity.findViewById(R.id.progUp)).getText().toString();
    }

    private static Bitmap shown(GalleryActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.view)).getDrawable()).getBitmap();
    }

    @Test
    public void fullSizeViewShowsImageProgressAndButtons() throws Exception {
        GalleryActivity activity = open("gato.png");

        assertEquals("100 % ", progress(activity));
        // 64 is the stub image's own width, so a small download is shown unscaled.
        assertEquals(64, shown(activity).getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadImageButton).getVisibility());
    }

    @Test
    public void undecodableOrLengthlessAnswerShowsPlaceholder() throws Exception {
        Bitmap emptyset = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.emptyset);
        // falta.png was never written to the folder, so it gets an answer with no image body.
        // rota.png gets bytes that arrive but do not decode.
        for (String name : new String[]{"rota.png", "falta.png"}) {
            GalleryActivity activity = open(name);

            assertEquals("Imagen no válida", progress(activity));
            // sameAs compares pixels, so the placeholder must match the emptyset drawable decoded
            // the same way.
            assertTrue(shown(activity).sameAs(emptyset));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.downloadImageButton).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.setWallpaperButton).getVisibility());
        }
    }

    @Test
    public void onlyDownloadsOverTwoMillionBytesAreScaledDown() throws Exception {
        Bitmap noisy = shown(open("ruido.png"));
        // The noisy PNG is halved to 750 × 500, keeping its 3:2 ratio, while the plain PNG of the
        // same pixel size stays 1500 wide. Scaling therefore follows the downloaded byte count,
        // not the pixel size.
        assertEquals(750, noisy.getWidth());
        assertEquals(500, noisy.getHeight());
        assertEquals(1500, shown(open("liso.png")).getWidth());
    }

    @Test
    public void confirmedWallpaperIsSet() throws Exception {
        GalleryActivity activity = open("gato.png");

        activity.findViewById(R.id.setWallpaperButton).performClick();
        // The confirm dialog's positive button sets the wallpaper. Idling the main looper lets
        // posted work, such as the toast, run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(64, wallpaper.getWidth());
        assertEquals("Fondo de pantalla cambiado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesPngIntoImagesFolder() throws Exception {
        final GalleryActivity activity = open("gato.png");

        activity.findViewById(R.id.downloadImageButton).performClick();
        // Saving finishes in the background, so the toast is the signal to wait for.
        TestHost.until(() -> "Imagen descargada".equals(ShadowToast.getTextOfLatestToast()));

        // The file keeps the URL's last segment unchanged, because it already ends in .png.
        File saved = new File(Startup.getImagesDirectory(), "gato.png");
        assertEquals(64, ImageIO.read(saved).getWidth());
        assertEquals("Guardada", progress(activity));
    }

    @Test
    public void savedListShowsOneCellPerFile() throws Exception {
        // Each file holds a single byte, since only the number of files matters here.
        Files.write(new File(Startup.getImagesDirectory(), "a.png").toPath(), new byte[]{1});
        Files.write(new File(Startup.getImagesDirectory(), "b.png").toPath(), new byte[]{1});

        BuscarImagenesActivity start = Robolectric.buildActivity(BuscarImagenesActivity.class).setup().get();
        // Robolectric does not start the next activity itself, so the menu item's intent is
        // captured and used to build DownloadedList.
        shadowOf(start).clickMenuItem(R.id.opengallery);
        DownloadedList list = Robolectric.buildActivity(DownloadedList.class, shadowOf(start).getNextStartedActivity()).setup().get();

        assertEquals(2, ((GridView) list.findViewById(R.id.savedGrid)).getCount());
    }

    @Test
    public void resourceNameAndUrlCorrectionRules() {
        GalleryActivity gallery = new GalleryActivity();
        // The segment holding an image extension is kept even when it is not the last one. .png is
        // appended unless the name already ends in it, in either case: cat.jpg becomes
        // cat.jpg.png, while a.PNG stays as it is. A URL with no such segment gets a random name
        // of 6 to 30 characters from 0-9 and a-y.
        assertEquals("cat.jpg.png", gallery.extractResourceName("http://host/x/cat.jpg"));
        assertEquals("a.PNG", gallery.extractResourceName("http://host/a.PNG/b"));
        assertTrue(gallery.extractResourceName("http://host/nothing").matches("[0-9a-y]{6,30}\\.png"));

        // applyCorrectness cuts an encoded query after the extension: %3Fw%3D1%25 is dropped,
        // while the %20 inside the name is kept. A URL with nothing to cut comes back unchanged.
        ParsedImage pim = new ParsedImage("http://host/a%20b.jpg%3Fw%3D1%25");
        GalleryActivity.applyCorrectness(pim);
        assertEquals("http://host/a%20b.jpg", pim.getImgUrl());
        pim = new ParsedImage("http://host/a%20b.jpg");
        GalleryActivity.applyCorrectness(pim);
        assertEquals("http://host/a%20b.jpg", pim.getImgUrl());
    }
}
