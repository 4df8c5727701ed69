/*
 * Static helpers shared across the app: they format epoch milliseconds as dates, clock times and
 * hh:mm:ss durations, find the MIME type of a content or file reference, hide the soft keyboard,
 * and hold a single CSRF value for the whole process. isImage builds on the String overload of
 * getMimeType. The helpers keep no state between calls except the static CSRF field, so they can
 * be called in any order.
 */
package com.ixletra.odianews;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.ixletra.odianews.model.CSRF;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Helper {

    private Gson gson=new Gson();
    /**
     * Static, so every caller in the process reads and replaces the same CSRF object; it stays
     * null until setCsrf is called.
     */
    public static CSRF csrf;

    public static CSRF getCsrf() {
        return csrf;
    }

    public static void setCsrf(CSRF csrf) {
        Helper.csrf = csrf;
    }

    public Helper(Context context) {}


    public static String getDateTime(Long millis)
    {
        // The pattern gives day-month-year with two-digit day and month. It uses the device's
        // default time zone, so the same millis can print as different calendar days on devices
        // set to different zones.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        return  sdf.format(new Date(millis));
    }


    public static String getDateTimeByFormat(Long millis,String format)
    {
        // The caller supplies the pattern; SimpleDateFormat throws IllegalArgumentException if the
        // pattern is not valid.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return  sdf.format(new Date(millis));
    }

    public static String getTime(Long millis)
    {
        // "kk" counts hours 1 to 24, so five minutes past midnight prints as "24:05" rather than
        // "00:05".
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm", Locale.getDefault());
        return  sdf.format(new Date(millis));
    }




    public static boolean isImage(Context context,String path) {
       boolean isImage =false;

       String type=getMimeType(context,path);

        // Matches any top-level image type, e.g. image/png or image/jpeg; an unknown type is not one.
        if (type != null && type.startsWith("image")) {
          isImage=true;
        }
        return isImage;
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }


    public static String getMimeType(Context context, String path) {
        String mimeType = null;
        // The string is parsed into a Uri first, so plain file paths without a scheme take the
        // extension branch.
        Uri uri = Uri.parse(path);
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }


    public static void closeKeyboard(Context context,View view)
    {
        // A null view or a missing input service does nothing. Passing 0 as flags hides the
        // keyboard without any extra conditions.
        if(view!=null){
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null)
            {

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


            }
        }
    }



    // Formats a duration in milliseconds as hh:mm:ss
    public static String timeFormater(float val) {
        String time = null;
        // The value is truncated to whole seconds, minutes and hours. For example, 3725000 ms
        // gives 3725 s, 62 min and 1 h; sec = 3725 % 60 = 5 → "05", min = 62 % 60 = 2 → "02", so
        // the result is "01:02:05".
        float totalSecF = val / 1000.0F;
        Long totalSec = (long) totalSecF;
        float totalMinF = totalSecF / 60.0F;
        Long totalMin = (long) totalMinF;
        Long totalHour = (long) (totalMinF / 60.0F);
        Long sec = totalSec%60;
        String secStr;
        if(sec<10 && sec>0){
            secStr= String.valueOf(sec);
            secStr="0"+secStr;
        }
        else{
            secStr= String.valueOf(sec);
            if(sec== 0L)
                secStr= "00";
        }
        Long min = totalMin%60;
        String minStr;
        if(min<10 && min>0){
            minStr= String.valueOf(min);
            minStr="0"+minStr;
        }
        else{
            minStr= String.valueOf(min);
            if(min== 0L)
                minStr= "00";
        }
        time= String.valueOf(totalHour);
        if(totalHour== 0L)
            time= "00";

        // Hours are padded only from 1 to 9, and 0 becomes "00". Hours are not wrapped, so
        // 36000000 ms prints "10:00:00" and longer durations keep growing past two digits.
        if(totalHour<10 && totalHour>0){
            time="0"+time;
        }

        time=time+":"+minStr+":"+secStr;

        return time;
    }





}
