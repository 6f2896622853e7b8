/*
 * Extracts every entry of one zip file into a destination folder and reports whether all of it
 * worked. The constructor fixes both paths, and setCopyLarge may be called before doUnzip to pick
 * the copy routine. doUnzip walks the entries in archive order and stops at the first entry that
 * fails. Each entry is resolved under the destination and refused if its real path lands outside
 * it; folders are created, and files are streamed through 64 KiB buffers.
 */
package com.jalnotia.englishlistening.common;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Extracts a zip file into a destination folder.
 * 
 */
public class UnZipTask {
    final String zipFilePath;
    final String destinationFolder;
    Context context = null;
    /**
     * When true, files are copied with IOUtils.copyLarge instead of IOUtils.copy; the byte count
     * returned by either call is not read.
     */
    boolean copyLarge = false;
    
    public void setCopyLarge(boolean copyLarge) {
		this.copyLarge = copyLarge;
	}
    
    static final String TAG = "com.jalnotia.englishlistening.common.UnZipTask";
    
    public String getDestinationPath() {
		return destinationFolder;
	}
    
    public UnZipTask(Context context,String pathZipFile, String desFolder ){
    	this.destinationFolder = desFolder;
    	this.zipFilePath = pathZipFile;
    	this.context = context;
    }
    
    
    public boolean doUnzip(){
	   return unZipFile(zipFilePath, destinationFolder); 
    }

   

    private boolean unZipFile(String fullZipFileName,String desFolder){
		if (fullZipFileName == null) { 
			return false; 
		} 
		File file = null;
		ZipFile zipFile = null; 
		try { 
			file = new File(fullZipFileName); 
			zipFile = new ZipFile(file); 
		} catch (Exception e) { 
			// A missing path or an unreadable archive fails before anything is written.
			return false; 
		} 
		
		boolean isSuccess = true;
		Enumeration<? extends ZipEntry> entries = zipFile.entries(); 
		// Entries written before a failing one stay on disk; the method only reports false.
		while (entries.hasMoreElements() && (isSuccess )) {  
			ZipEntry entry = entries.nextElement();
			isSuccess = unzipEntry(zipFile, entry, desFolder); 
		} 
		try {
			zipFile.close();
		} catch (IOException e) {
		}
		// free memory
		System.gc();
		return  isSuccess;
	}
	
	private boolean unzipEntry(ZipFile zipfile,ZipEntry entry,String outputDir){
		if (entry.isDirectory()) { 
			File file = new File(outputDir, entry.getName()); 
			if (!isInsideFolder(file, outputDir)) return false;
			// An existing folder counts as success, so extracting twice into the same place still
			// returns true.
			if (file.exists()) return true; 
			boolean isSuccess = file.mkdirs(); 
			return isSuccess; 
		}else{
			File file = new File(outputDir, entry.getName());
			if (!isInsideFolder(file, outputDir)) return false;
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			BufferedInputStream inputStream = null;
			boolean isSuccess = true;
			try{
				inputStream = new BufferedInputStream(zipfile.getInputStream(entry),65536);
			}catch(Exception e){
				isSuccess = false;
			}
			
			BufferedOutputStream outputStream = null;
			try{
				outputStream = new BufferedOutputStream(new FileOutputStream(file), 65536);
				if(copyLarge)
					IOUtils.copyLarge(inputStream, outputStream);
				else IOUtils.copy(inputStream, outputStream);
				
				outputStream.flush();
			}catch(Exception e){
				isSuccess = false;
			}
			
			if(outputStream != null){
				try{
					outputStream.close();
				}catch(Exception e){}
			}
			
			if(inputStream != null){
				try{
					inputStream.close();
				}catch(Exception e){}
			}
			
			// A failed copy, including one whose input stream could not be opened, removes the
			// partial file; the result then depends on whether the file still exists.
			if(!isSuccess)
				file.delete();
			return file.exists();
		}
	}

	private static boolean isInsideFolder(File file, String outputDir) {
		try {
			String base = new File(outputDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The separator is appended before the prefix test. With base /data/out,
			// /data/out/a.txt passes but /data/outside/a.txt is refused, and an entry named
			// ../a.txt resolves to /data/a.txt and is refused too.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	
}
