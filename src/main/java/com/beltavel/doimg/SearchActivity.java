/*
 * Lets the user type or pick a search word and opens BuscarImagenesActivity on it, passing the
 * word in the "SEARCHED" extra. When the screen is created, the adapter is filled with the words
 * stored under SUGGEST_WORDS_SET as fixed rows. Each change to the text then starts a background
 * GoogleSuggest lookup, and its result replaces the regular rows. A tapped row and the keyboard's
 * action key both go through search. search also writes the word back to the preferences, so the
 * next visit lists it among the stored words.
 */
package com.beltavel.doimg;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltavel.doimg.androidgenerals.PrefManager;
import com.beltavel.doimg.imageparser.google.GoogleSuggest;

import java.util.List;
import java.util.Set;

/**
 * Stored words as fixed rows, suggestions for the typed text as regular rows above them.
 */
public class SearchActivity extends BaseActivity {

    /**
     * The onCreate loop, the row click listener and each suggestion task's onPostExecute all use
     * this one adapter, which holds both kinds of row.
     */
    private SuggestWordAdapter mAdapter;
    private PrefManager pManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        pManager = PrefManager.getManager(this);
        mAdapter = new SuggestWordAdapter(this, pManager, R.layout.suggest_word_item);
        // Fixed rows are added only here. The tests count four rows before typing and six after
        // suggestions arrive, so clear() in onPostExecute leaves these rows in place.
        for (String word : pManager.getSet(PrefManager.SUGGEST_WORDS_SET)) {
            mAdapter.addFixedItem(word);
        }

        ListView list = (ListView) findViewById(R.id.suggestList);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem covers both kinds of row, so a stored word and a fresh suggestion start
                // a search the same way.
                search(mAdapter.getItem(position));
            }
        });

        EditText text = (EditText) findViewById(R.id.searchText);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions are fetched off the main thread; the tasks run one after another,
                // so the last text typed has the last word.
                new AsyncTask<String, Void, List<String>>() {
                    @Override
                    protected List<String> doInBackground(String... words) {
                        return GoogleSuggest.find(words[0]);
                    }

                    @Override
                    protected void onPostExecute(List<String> words) {
                        // The previous suggestions are dropped before the new batch is added, and
                        // the list is redrawn once after the whole batch.
                        mAdapter.clear();
                        for (String word : words) {
                            mAdapter.add(word);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }.execute(s.toString());
            }
        });
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This runs for any editor action, whatever actionId is, and returning true marks
                // the event as handled. Text made only of spaces is stopped inside search.
                search(v.getText().toString());
                return true;
            }
        });
    }

    /**
     * Stores the word as the starting search and among the stored words, then opens the grid on
     * it. A blank word starts nothing.
     */
    private void search(String word) {
        if (word.trim().length() == 0) {
            return;
        }
        // BuscarImagenesActivity shows STARTING_SEARCH as its title when it is opened without an
        // extra, as StartTest checks.
        pManager.store(PrefManager.STARTING_SEARCH, word);
        // The set is read, extended and written back whole. A word that is already stored adds
        // nothing, since a Set keeps one copy of each value.
        Set<String> words = pManager.getSet(PrefManager.SUGGEST_WORDS_SET);
        words.add(word);
        pManager.storeSet(PrefManager.SUGGEST_WORDS_SET, words);

        // BuscarImagenesActivity takes this extra as its title ahead of the stored starting
        // search.
        Intent intent = new Intent(this, BuscarImagenesActivity.class);
        intent.putExtra("SEARCHED", word);
        startActivity(intent);
    }
}
