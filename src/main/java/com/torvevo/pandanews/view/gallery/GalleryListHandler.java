/*
 * A single shared store of gallery lists keyed by category id. GalleryDetailActivity reads it to
 * find the galleries next to the one on screen.
 */
package com.torvevo.pandanews.view.gallery;

import android.util.SparseArray;

import com.torvevo.pandanews.bean.Content;

import java.util.ArrayList;

public class GalleryListHandler {
	
	private static GalleryListHandler instance;
	
	private ArrayList<Content> contents;
	private SparseArray<ArrayList<Content>> array;
	
	private GalleryListHandler() {
		array = new SparseArray<ArrayList<Content>>(3);
	}

	/**
	 * Created on first use and then reused for the life of the process.
	 */
	public static GalleryListHandler getInstence() {
		if(instance == null) {
			instance = new GalleryListHandler();
		}
		return instance;
	}
	
	/**
	 * Returns null for a category that has never been stored.
	 */
	public ArrayList<Content> getContentsByKey(int key){
		if(array == null){
			return null;
		}
		return array.get(key);
	}
	
	public void putContents(int categoryId,ArrayList<Content> contents){
		array.put(categoryId, contents);
	}

	public ArrayList<Content> getContents() {
		return contents;
	}

	public void setContents(ArrayList<Content> contents) {
		this.contents = contents;
	}
}
