/*
 * Robolectric tests of how BuscarImagenesActivity starts. The first test checks the first run's
 * seeded words, images folder, three-column grid and welcome title. The second checks which title
 * wins among the SEARCHED extra, the stored starting search and the welcome text.
 */
package com.beltavel.doimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.beltavel.doimg.androidgenerals.PrefManager;
import com.beltavel.doimg.androidgenerals.Startup;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import imagesearch.ImageSearchServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static ImageSearchServer server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = TestHost.standIn(new File("stubs/images"));
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    /**
     * Each call builds and sets up a fresh activity, so the title reflects the preferences at that
     * moment.
     */
    private static String titleOf(Intent intent) {
        return Robolectric.buildActivity(BuscarImagenesActivity.class, intent).setup().get().getTitle().toString();
    }

    @Test
    public void firstRunSeedsWordsMakesFolderAndWelcomes() {
        Application app = RuntimeEnvironment.getApplication();
        Intent plain = new Intent(app, BuscarImagenesActivity.class);

        // No setup runs before this test, so opening the activity is what performs the first run.
        // The title is the welcome text because nothing has been searched yet.
        BuscarImagenesActivity activity = Robolectric.buildActivity(BuscarImagenesActivity.class, plain).setup().get();
        assertEquals("Bienvenido", activity.getTitle().toString());
        assertEquals(3, ((GridView) activity.findViewById(R.id.GridImagenes)).getNumColumns());
        assertEquals(new HashSet<String>(Arrays.asList("animales", "ciudad", "nubes", "campo")),
                PrefManager.getManager(app).getSet(PrefManager.SUGGEST_WORDS_SET));
        assertTrue(Startup.getImagesDirectory().isDirectory());
    }

    @Test
    public void titleIsSearchedThenStoredSearchThenWelcomeForBlank() {
        Application app = RuntimeEnvironment.getApplication();
        Intent plain = new Intent(app, BuscarImagenesActivity.class);
        PrefManager pManager = PrefManager.getManager(app);

        // The SEARCHED extra beats the stored search (nubes over perro), and the stored search
        // beats the welcome text. A stored value of only spaces counts as blank and falls back to
        // Bienvenido.
        pManager.store(PrefManager.STARTING_SEARCH, "perro");
        assertEquals("perro", titleOf(plain));
        assertEquals("nubes", titleOf(new Intent(plain).putExtra("SEARCHED", "nubes")));
        pManager.store(PrefManager.STARTING_SEARCH, "  ");
        assertEquals("Bienvenido", titleOf(plain));
    }
}
