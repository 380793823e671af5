/*
 * Decodes an image file at a downsampling factor chosen from its size in bytes.
 */
package com.torvevo.pandanews.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class PicCompress { 
   
  public static Bitmap fitSizePic(String path){ 
    File file = new File(path); 
    BitmapFactory.Options  opts = new  BitmapFactory.Options ();
    // Example: a 400 KB file falls between 300 and 800 KB, so inSampleSize is 4. A missing file
    // has length 0 and gets factor 1, and decodeFile then returns null.
    if(file.length()<50*1024){ 
      opts.inSampleSize = 1 ; 
    } else  if(file.length()< 300 * 1024){ 
      opts.inSampleSize = 2 ; 
    } else  if(file.length()< 800 * 1024){
      opts.inSampleSize = 4 ; 
    } else if(file.length()<1024*1024){
    	opts.inSampleSize = 6;
    }else{ 
      opts.inSampleSize = 8 ; 
    } 
    return BitmapFactory.decodeFile(file.getPath(), opts);
  } 
}
