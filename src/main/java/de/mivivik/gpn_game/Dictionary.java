/*
 * Loads the word list, sorts it by length, and records for each length the inclusive index range
 * its words occupy. find_word uses those ranges to pick a random word within a length range that
 * does not start with any of the given characters. load must run before find_word.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Dictionary {
    /**
     * Maps a word length to {first index, last index}, both inclusive, in the sorted dictionary.
     */
    static HashMap<Integer, int[]> map;
    static ArrayList<String> dictionary;
    
    static String find_word(int min_length, int max_length, String dont_start_with) {
	
	int[] start_offset = null, end_offset = null;
	// Narrows the request to lengths that exist: with lengths 3, 4 and 6 present, a request for
	// 5..7 moves min up to 6 and max down to 6.
	while (start_offset == null && min_length <= max_length) {
		if (map.containsKey(min_length)) {
		    start_offset = map.get(min_length);
		} else {
		    min_length++;
		}
	}
	
	while (end_offset == null && max_length >= min_length) {
		if (map.containsKey(max_length)) {
		    end_offset = map.get(max_length);
		} else {
		    max_length--;
		}
	}
	
	ArrayList<String> candidates = new ArrayList<String>();
	
	// map ranges are inclusive of their end index
	for (int i=start_offset[0]; i <= end_offset[1]; i++) {
	    boolean good = true;
	    String current_word = dictionary.get(i);
	    // Compares only the first letter against each excluded character, case-sensitively; an
	    // empty exclusion string keeps every word.
	    for (int j=0;good && j < dont_start_with.length(); j++) {
		if (current_word.charAt(0) == dont_start_with.charAt(j)) {good = false;}
	    }
	    
	    if (good){
		candidates.add(current_word);
	    }
		
	}
	
	int word_count = candidates.size();
	double rand = Math.random();
	if (candidates.isEmpty()) return "";
	// floor(rand × count) gives an index from 0 to count − 1, each equally likely.
	return candidates.get((int)Math.floor(rand*word_count));
    }

    static void load() {
	BufferedReader reader = Gdx.files.internal("data/dictionary.txt").reader(2*1024);
	dictionary = new ArrayList<String>();
	String line = null;
	try {
	while((line = reader.readLine()) != null) {
	    // Words are lowercased, so excluded characters must be lowercase to match.
	    dictionary.add(line.toLowerCase());
	}
	reader.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	
	// Collections.sort is stable, so words of equal length keep their file order.
	Collections.sort(dictionary, new Comparator<String>(){
		@Override
		public int compare(String x, String y) {
			// Assume neither string is null. Real code should
			// probably be more robust
			// You could also just return x.length() - y.length(),
			// which would be more efficient.
			if (x.length() < y.length()) {
				return -1;
			}
			if (x.length() == y.length()) {
				return 0;
			}

			return 1;
		}
		
	});
	
	map = new HashMap<Integer, int[]>();
	
	// word length -> inclusive index range in the sorted dictionary
	int start_last = 0;
	// Requires at least one line in the file, since the first word seeds the current length.
	int current_length = dictionary.get(0).length();
	for (String word : dictionary) {
	    if (word.length() != current_length) {
	      // indexOf finds the first word of the new length, because earlier entries all have other
	      // lengths; for lengths [2, 2, 3] this stores 2 → {0, 1} and starts the next group at 2.
	      map.put(current_length, new int[]{start_last, dictionary.indexOf(word) - 1});
	      start_last = dictionary.indexOf(word);
	      current_length = word.length();
	    }
	}

	// The loop records a group only when the next length begins, so the last group, 3 → {2, 2} in
	// that example, is added here.
	current_length = dictionary.get(dictionary.size() - 1).length();
	map.put(current_length, new int[]{start_last, dictionary.size() - 1});
	
	
    }
}
