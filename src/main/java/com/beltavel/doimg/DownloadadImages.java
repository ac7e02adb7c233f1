/*
 * Lists the absolute paths of every entry in the images directory, in the order File.listFiles
 * returns them.
 */
package com.beltavel.doimg;

import com.beltavel.doimg.androidgenerals.Startup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadadImages {
	
	
	
	
	public static List<String> getList(){
		File main=Startup.getImagesDirectory();
		
		List<String> files=new ArrayList<String>();
		
		
		for(File f :main.listFiles()){
			files.add(f.getAbsolutePath());
		}
		
		return files;
	}

}
