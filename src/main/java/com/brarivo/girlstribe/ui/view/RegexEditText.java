/*
 * EditText that inserts @mentions at the cursor and records each mentioned name with its user id
 * in a map the caller can read.
 */
package com.brarivo.girlstribe.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashMap;

public class RegexEditText extends EditText {

	/**
	 * Keyed by display name; entries are only added, never removed, so deleting a mention from the
	 * text leaves its entry here.
	 */
	private HashMap<String, String> friends = new HashMap<String, String>();
	
	public RegexEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegexEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFriends(String friendName,String userId){
		
		// A name already in the map is ignored: no text is inserted and the first id is kept. For
		// example, addFriends("name1", "7") inserts "@name1 ", and a later call with id 9 does
		// nothing.
		if(!friends.containsKey(friendName)){
			friends.put(friendName, userId);
			int index = getSelectionStart();
			Editable editable = getText();
			editable.insert(index, praseTextAt(friendName));
		}
	}
	
	private String praseTextAt(String userName){
		StringBuilder sb = new StringBuilder();
		sb.append("@").append(userName).append(" ");
		return sb.toString();
	}
	public void addText(String text){
		int index = getSelectionStart();
		Editable editable = getText();
		editable.insert(index, text);
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller affect later duplicate
	 * checks.
	 */
	public HashMap<String, String> getFriends() {
		return friends;
	}
}
