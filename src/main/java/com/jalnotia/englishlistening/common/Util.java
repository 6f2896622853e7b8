/*
 * Collects helpers for the listening screens: finding the lesson database on external storage,
 * copying files, formatting seconds, scheduling two repeating reminders, and tap-to-translate. For
 * translation, touchTranslate turns the tapped character offset of a TextView into a word or a
 * sentence through getWordOrSentence. That method trims the text and dispatches to getWordSingle
 * or getWordSentence, and the result goes to translate, which opens DictionaryActivity. The two
 * char tables decide where words and sentences end.
 */
package com.jalnotia.englishlistening.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.englishlistening.controller.ReferenceControl;
import com.jalnotia.englishlistening.receiver.AlarmLearnLanguageReceiver;
import com.jalnotia.englishlistening.receiver.AlarmReceiver;
import com.jalnotia.englishlistening.translate.DictionaryActivity;
import com.jalnotia.koreanlistening.R;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilMyToast;
import eaglecs.lib.common.UtilStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {
	/**
	 * Characters that end a word in getWordSingle; digits are in the set, so a tap inside abc123
	 * yields abc.
	 */
	public static char specialChar[]={' ','\t','\n','`','+','\\','[',']',';',',','"','?','?','?','?',
		  '.','/','~','!','@','#','$','%','^','&','*','(',')','_','+','|','{','}',':','\'','<','>','?',
		  '0','1','2','3','4','5','6','7','8','9'} ;

	/**
	 * Sentence boundaries for getWordSentence; a comma does not split a sentence.
	 */
	public static char endSentenceChar[]={'\t','\n',';','.','!','?'} ;


	public static String getDatabaseCommunicatePath(Context context){
		return  getDatabasePath (context, getDatabaseName());
	}

	public static String getDatabasePath(Context context,String databaseName){
		// The chosen storage folder needs at least 5*1024*1024 = 5,242,880 bytes free. Null comes
		// back when no folder qualifies or the database file is not there yet.
		File file = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 5*1024*1024, true);
		if(file == null)
			return null;

		file =new File(file,  Def.SDCARD_DATA_FOLDER+File.separator +databaseName);
		if(!file.exists())
			return null;
		return file.getAbsolutePath();
	}
	public static void copyFile(File oldLocation, File newLocation) throws IOException {
		if(newLocation == null || oldLocation == null || !oldLocation.exists())
			throw new IOException("Old location does not exist when transferring " + oldLocation + " to "  +newLocation);
		if(!newLocation.exists())
			newLocation.createNewFile();
		// Opening with append set to false truncates any existing target file. Both streams are
		// closed in every case, and a failure to flush the target on close fails the copy.
		try (BufferedInputStream reader = new BufferedInputStream( new FileInputStream(oldLocation) );
			 BufferedOutputStream writer = new BufferedOutputStream( new FileOutputStream(newLocation, false))) {
			byte[] buff = new byte[8192];
			int numChars;
			while ( (numChars = reader.read(  buff, 0, buff.length ) ) != -1) {
				writer.write( buff, 0, numChars );
			}
		} catch( IOException ex ) {
			throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
		}
	}

	
	public static String toMinuteString(int number){		
		// Seconds become mm:ss, with minutes uncapped: 125 gives 02:05 and 3600 gives 60:00.
		int minute = number/60;
		int second = number %60;
		return String.format("%02d", minute) +":"+ String.format("%02d", second);
	}
	
	public static  int getImageId(Context context,String imgName){
		// Looks up a drawable by resource name in this package; getIdentifier returns 0 when no
		// such drawable exists.
		return 	context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
	}
	
	public static void setAlarmLearnDaily(Context context, int numDayWait){
		Intent intent = new Intent(context, AlarmLearnLanguageReceiver.class	);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The matching PendingIntent is cancelled first, and a new one is set with the same
		// receiver and request code 0, so a single alarm remains. With numDayWait 1 it first fires
		// one day from now and then every day.
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+numDayWait*AlarmManager.INTERVAL_DAY, numDayWait*AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	public static void setAlarmLearnWordFav(Context context){
		Intent intent = new Intent(context, AlarmReceiver.class	);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// Twelve half hours put the first reminder six hours ahead and repeat it every six hours.
		// This alarm uses a different receiver class from the daily one, so neither replaces the
		// other.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+Def.NUM_HALF_HOUR_REMINDER*AlarmManager.INTERVAL_HALF_HOUR, Def.NUM_HALF_HOUR_REMINDER*AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
			
	}		
	
	public static void touchTranslate(final Activity activity, final TextView tv,final  String content  ) {
		  tv.setOnTouchListener(new View.OnTouchListener() {

		   public boolean onTouch(View v, MotionEvent event) {
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_UP:
		    	final  int pos = tv.getOffsetForPosition(event.getX(), event.getY());
		    	// When the sentence-translation preference is on, this flag is false and
		    	// getWordOrSentence selects sentence mode; otherwise a single word is taken.
		    	boolean isTranSentence = !ReferenceControl.isTranslateSentence(activity); 
				String word = Util.getWordOrSentence(content, pos, isTranSentence).replace("? ", "");
				// A tap on a separator yields an empty string, which is dropped here.
				if (word.length()<1) break;
				Util.translate(activity, word, Def.LANG_CODE_LEARNING);
		     break;
		    }
		    // Returning true consumes every touch event on the TextView, not only ACTION_UP.
		    return true;
		   }
		  });
		} 
	
	public static String getWordOrSentence(String txt,int pos, boolean isWord){
		if (txt==null)return "";
		// The tap offset counts the leading blanks that trim removes; a tap on them gives the
		// first word.
		pos = Math.max(0, pos - txt.indexOf(txt.trim()));
		txt = txt.trim();
		// Blank text holds nothing to look up.
		if (txt.length()==0) return "";
		return isWord ? getWordSingle(txt, pos): getWordSentence(txt, pos);
	}
	
	public static String getWordSingle(String txt,int pos){
		// A tap past the end is clamped to the last character.
		if (pos>=txt.length()) pos = txt.length()-1;
		int posEnd = pos;
		// Trace for hello world with pos 7: the forward scan stops at index 10, the backward scan
		// meets the space at 5 and starts at 6, the final check moves the end to 11, and world is
		// returned.
		while(posEnd<txt.length()){
			if (isSpecialChar(txt.charAt(posEnd))||posEnd==txt.length()-1) break;
			posEnd++;
		}
		posEnd = (posEnd==txt.length())?0:posEnd;
		int posStart=pos;
		while(pos>=0){
			if (isSpecialChar(txt.charAt(pos))||pos ==0){
				// A separator found exactly at pos is not skipped, so tapping the space in a b
				// makes start and end both 1 and gives an empty result.
				posStart = (pos>0 && pos<posEnd) ? (pos+1) :pos;
				break;
			} 
			pos--;
		}
		if (posEnd<posStart) return "";
		if (txt.length()-1==posEnd){
			posEnd = isSpecialChar(txt.charAt(posEnd)) ? posEnd:(txt.length());
		}
		
		return txt.substring(posStart, posEnd).trim();
	}
	public static String getWordSentence(String txt,int pos){
		if (pos>=txt.length()) pos = txt.length()-1;
		int posEnd = pos;
		while(posEnd<txt.length()){
			if (isEndSentence(txt.charAt(posEnd))||posEnd==txt.length()-1) break;
			posEnd++;
		}
		posEnd = (posEnd==txt.length())?0:posEnd;
		int posStart=pos;
		while(pos>=0){
			if (isEndSentence(txt.charAt(pos))||pos ==0){
				posStart = (pos>0 && pos<posEnd) ? (pos+1) :pos;
				break;
			} 
			pos--;
		}
		if (posEnd>=posStart){
			// Unlike word mode, the closing delimiter is kept: Hi. Go now. tapped at index 5
			// yields Go now.
			return txt.substring(posStart, posEnd+1).trim();
		}
		return "";
	}
	
	public static boolean isSpecialChar(char ref){
		  for ( char cha : specialChar) {
		   if (ref==cha) return true;
		  }
		  return false;
		}
	public static boolean isEndSentence(char ref){
		  for ( char cha : endSentenceChar) {
		   if (ref==cha) return true;
		  }
		  return false;
		}
	public static void translate(final Activity activity, String word,String fromCode){
		// Offline, the user gets a toast and no screen opens.
		if (!UtilFunction.isOnline(activity)){
			UtilMyToast.showMyMessage(activity, activity.getString(R.string.no_internet_connect_translate));
			return;
		}
		
		Intent intent = new Intent(activity, DictionaryActivity.class);
		intent.putExtra(Def.EXTRA_WORD_TRANSLATE, word );
		intent.putExtra(Def.EXTRA_FROM_TRANSLATE, fromCode );
		intent.putExtra(Def.EXTRA_TO_TRANSLATE, UtilLanguage.getLanguageCode(activity));
		activity.startActivity(intent);
		// The zoom transition is applied after startActivity so that it governs this switch.
		activity.overridePendingTransition(com.eaglecs.library.R.animator.zoom_enter, com.eaglecs.library.R.animator.zoom_exit);	
	}

	public static String getDatabaseName() {
		return Def.SDCARD_DB_NAME;
	}  
	
	public static String getPrimaryKey(String typeFile,String nameFile){
		StringBuilder builder = new 	StringBuilder(typeFile);
		builder.append("|");
		builder.append(nameFile);
		// typeFile mp3 and nameFile a.mp3 give mp3|a.mp3.
		return builder.toString(); 
	}
	
	public static int getSreenWidth(Context con,double proption){
		// The product is truncated toward zero: a width of 1080 with 0.33 gives 356.
		return (int) (con.getResources().getDisplayMetrics().widthPixels*proption);
	}

	
	    	
}
