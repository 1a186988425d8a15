/*
 * Inspects image files in a fixed myImage folder on external storage, matching them by base name,
 * the part before the last dot, and also checks whether a package is installed. checkImageState
 * tells a .temp file from a .jpg file, finishImage renames an exact match to drop its suffix, and
 * deleteTempImage removes a matching .temp file. Each method rebuilds the folder path itself, so
 * the only state they share is the stored application context.
 */
package com.app.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.Toast;

import com.app.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**检查本地图片状态
 * 同时将判断出其他程序是否安装
 */
public class ImageStorage {
	private static ArrayList<AppInfo> cachedApps = null;
	private static List<AppInfo> pendingApps = new ArrayList<AppInfo>();
	/**
	 * Replaced on each isPackageInstalled call by the application context of the context passed
	 * in.
	 */
	private static Context appContext;
	
	/**
	 * 检查图片状态，若jpg返回2，临时temp格式返回1，根本没文件则返回0
	 */
	public static int checkImageState(String name){
		int ret=0;
        
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = sdcardPath+"/myImage/";
        File dir = new File(dirPath);

        if (!dir.exists()) {
               dir.mkdirs();
        }
        
        
        File[] files = new File(dirPath).listFiles();
        // For "a.jpg" the base is "a"; both "a.temp" and "a.jpg" match it, and the loop stops at
        // the first one listed, so the returned state follows listing order.
        String baseName = name.substring(0, name.lastIndexOf("."));
        for (int i = 0; i < files.length; i++) {
               File file = files[i];
               // Files without a dot have no suffix to compare and are skipped.
               if (file.getName().lastIndexOf(".") < 0) {
            	   continue;
               }
               String storageName = file.getName().substring(0, file.getName().lastIndexOf("."));
               String suffix = file.getName().substring(file.getName().lastIndexOf("."));
               if(storageName.equals(baseName)){
	               if(suffix.equals(".temp")){
	            	   ret=1;
	            	   break;
	               }
	               if(suffix.equals(".jpg")){
	            	   ret=2;
	            	   break;
	               }
               }
        }
               
        return ret;	
	}

	/***
	 * 去掉后缀重命名文件，返回新路径
	 */
	public static String finishImage(Context context,String name){
		
		String path=null;
		
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = sdcardPath+"/myImage/";
        File dir = new File(dirPath);

        if (!dir.exists()) {
               // A missing folder shows a short toast and returns null rather than creating the
               // folder as checkImageState does.
               Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
               return path;
        }
        
        File[] files = dir.listFiles();
        
        for (int i = 0; i < files.length; i++) {
               File file = files[i];
               String fileName = file.getName();
               if(fileName.equals(name)){
            	   // Only an exact full-name match is renamed, e.g. "a.temp" becomes "a" in the
            	   // same folder, and that new path is returned; with no match the result stays
            	   // null.
            	   String baseName = file.getName().substring(0, file.getName().lastIndexOf("."));
                  
                   path = dirPath+baseName;
                   File renameFile = new File(path);
                   file.renameTo(renameFile);
                   return path;
               }
               
        }
        
        
        return path;
	}
	
	public static void deleteTempImage(String name){
	     
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String dirPath = sdcardPath+"/myImage/";
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
               return;
        }
        for (int i = 0; i < files.length; i++) {
               File file = files[i];
               if (file.getName().lastIndexOf(".") < 0) {
            	   continue;
               }
               String storageName= file.getName().substring(0, file.getName().lastIndexOf("."));
               String suffix = file.getName().substring(file.getName().lastIndexOf("."));
               // Both "a.jpg" and "a" reduce to "a" here, so only "a.temp" is deleted, and at most
               // one file.
               if(name.contains(".")){
            	   name = name.substring(0, name.lastIndexOf("."));
               }
               if(storageName.equals(name) && suffix.equals(".temp")){
            	   file.delete();
            	   break;
               }
        }
	}
	/**
	 * 返回包名对应的App是否安装了
	 */
	public static boolean isPackageInstalled(Context context,String packageName) {
		boolean ret = true;
		PackageInfo info = null;
		try {
			appContext=context.getApplicationContext();
			info = appContext.getPackageManager().getPackageInfo(packageName,
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getPackageInfo throws for a package that is not installed; the catch leaves info null,
		// which yields false.
		ret = (info != null);

		return ret; 
	}
}
