/*
 * Fetches query suggestions for a word from the public suggest service and keeps each word's list
 * in a static map. Once a response has been parsed, later calls for that word return the cached
 * list with no request.
 */
package com.beltavel.doimg.imageparser.google;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GoogleSuggest {

    private static HashMap<String, List<String >> hMap = new HashMap<>();

    public static List<String> find(String word) {
        List<String> words;
        if (hMap.containsKey(word)) {
            words = hMap.get(word);
        } else {
            words = new LinkedList<>();
            // An empty word returns an empty list that is never cached.
            if (word.length() != 0) {
                try {
                    String w = LazyGoogleImageCatalog.getDownloadedPage(LazyGoogleImageCatalog.host("http://suggestqueries.google.com")+"/complete/search?"+
                            "client=firefox&q="+Uri.encode(word));
                    String[] p = w.split(",");
                    Log.d("TAG", w);
                    for (int i = 0; i < p.length; i++) {
                        String curr = p[i];
                        // Keeps only pieces containing the word, case-sensitively, cut from its
                        // position with the last character dropped and quotes and brackets
                        // removed; e.g. the quoted piece "cat food" gives cat food.
                        int startp = curr.indexOf(word);
                        if (startp >= 0) {
                            String newWord = curr.substring(startp, curr.length()-1).replace("\"","").replace("]","").replace("[", "");
                            words.add(newWord);
                        }
                        hMap.put(word, words);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return words;
    }
}
