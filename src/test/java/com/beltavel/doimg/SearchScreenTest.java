/*
 * Robolectric tests for SearchActivity and SuggestWordAdapter. Before each test the preferences
 * are seeded by the first-run setup, and a local ImageSearchServer answers the suggestion lookups.
 * The tests check that typing puts suggestions above the stored words and that the keyboard action
 * or a row click starts a search and stores the word. They also check that deleting a stored word
 * removes it from both the list and the preferences file, and how the adapter orders rows and
 * counts the delete index.
 */
package com.beltavel.doimg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.beltavel.doimg.androidgenerals.PrefManager;
import com.beltavel.doimg.androidgenerals.Startup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import imagesearch.ImageSearchServer;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    private static ImageSearchServer server;
    private Application app;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = TestHost.standIn(new File("stubs/images"));
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void firstRun() {
        app = RuntimeEnvironment.getApplication();
        // The first-run setup seeds the four stored words (animales, ciudad, nubes, campo) that
        // the row counts below rely on.
        Startup.manageFirstRun(app, PrefManager.getManager(app));
    }

    private static ListView list(SearchActivity activity) {
        return (ListView) activity.findViewById(R.id.suggestList);
    }

    @Test
    public void typingShowsSuggestionsAboveStoredWords() throws Exception {
        // The search screen is opened the way a user reaches it, through the navigate menu item;
        // the captured intent then builds the activity.
        BuscarImagenesActivity start = Robolectric.buildActivity(BuscarImagenesActivity.class).setup().get();
        shadowOf(start).clickMenuItem(R.id.navigate);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        final ListView list = list(activity);
        // Before any typing, the four rows are the stored words alone.
        assertEquals(4, list.getCount());

        ((EditText) activity.findViewById(R.id.searchText)).setText("perro");
        // Setting the text fires afterTextChanged, and the background lookup adds two suggestions
        // for perro: 4 + 2 = 6 rows.
        TestHost.until(() -> list.getCount() == 6);

        // Suggestions take the first rows and the stored words follow, so position 2 holds a
        // stored word.
        assertEquals("perro", list.getItemAtPosition(0));
        assertTrue(PrefManager.getManager(app).getSet(PrefManager.SUGGEST_WORDS_SET).contains(list.getItemAtPosition(2)));
    }

    @Test
    public void choosingRowOrSubmittingStartsSearchAndStoresWord() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        PrefManager pManager = PrefManager.getManager(app);
        EditText text = (EditText) activity.findViewById(R.id.searchText);

        // Text made only of spaces, submitted from the keyboard, starts no activity.
        text.setText("   ");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());

        text.setText("gato negro");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuscarImagenesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gato negro", started.getStringExtra("SEARCHED"));
        assertEquals("gato negro", pManager.get(PrefManager.STARTING_SEARCH, ""));
        assertTrue(pManager.getSet(PrefManager.SUGGEST_WORDS_SET).contains("gato negro"));

        // The row's word is read before the click. The click passes a null view and still reaches
        // the list's listener and search.
        String row = (String) list(activity).getItemAtPosition(1);
        list(activity).performItemClick(null, 1, 1);
        assertEquals(row, shadowOf(activity).getNextStartedActivity().getStringExtra("SEARCHED"));
        assertEquals(row, pManager.get(PrefManager.STARTING_SEARCH, ""));
    }

    @Test
    public void deletedStoredWordStaysDeleted() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = list(activity);
        // The position of nubes among the stored rows is found by scanning rather than assumed.
        int position = 0;
        while (!"nubes".equals(list.getItemAtPosition(position))) {
            position++;
        }

        // Clicking the delete button on a row that getView has just built is enough to remove the
        // word.
        list.getAdapter().getView(position, null, list).findViewById(R.id.delButton).performClick();

        assertEquals(3, list.getCount());
        // The SharedPreferences XML file is read from disk to show that the removal was written
        // out. campo is checked as a word that must remain.
        String stored = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/" + PrefManager.PREF_GROUP_NAME + ".xml").toPath()), "UTF-8");
        assertFalse(stored.contains("nubes"));
        assertTrue(stored.contains("campo"));
    }

    @Test
    public void regularRowsComeFirstAndDeleteCountsWithinFixedRows() {
        PrefManager pManager = PrefManager.getManager(app);
        SuggestWordAdapter adapter = new SuggestWordAdapter(app, pManager, R.layout.suggest_word_item);
        // Two regular rows are added, then three fixed ones including a repeat. A count of 4 shows
        // that the second nubes was not added.
        adapter.add("gato");
        adapter.add("gato negro");
        adapter.addFixedItem("ciudad");
        adapter.addFixedItem("nubes");
        adapter.addFixedItem("nubes");

        assertEquals(4, adapter.getCount());
        assertEquals("gato negro", adapter.getItem(1));
        assertEquals("ciudad", adapter.getItem(2));
        // Regular rows hide the delete button, and fixed rows show it.
        assertEquals(View.INVISIBLE, adapter.getView(1, null, null).findViewById(R.id.delButton).getVisibility());

        // Position 3 overall is fixed row 1 (3 minus the 2 regular rows). Deleting there removes
        // nubes and leaves ciudad at position 2.
        View nubes = adapter.getView(3, null, null).findViewById(R.id.delButton);
        assertEquals(View.VISIBLE, nubes.getVisibility());
        nubes.performClick();
        assertEquals(3, adapter.getCount());
        assertEquals("ciudad", adapter.getItem(2));
        // The delete also takes the word out of the stored set.
        assertFalse(pManager.getSet(PrefManager.SUGGEST_WORDS_SET).contains("nubes"));
    }
}
