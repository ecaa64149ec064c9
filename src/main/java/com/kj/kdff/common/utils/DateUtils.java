/*
 * Static helpers that parse and format dates with SimpleDateFormat patterns, creating a new
 * formatter on every call. Every method prints and swallows its exceptions, so a failure gives
 * null, or 0 for calculateDay. isSameDay relies on the Date formatter, comparing the two days as
 * yyyy-MM-dd text.
 */
package com.kj.kdff.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_YYYY_MM_DD_T_HH_MM_SS = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Parses and re-formats with the same pattern, giving the pattern's canonical form of the
     * text; null if the text doesn't parse.
     */
    public static String toString(String date,String patern){
        String s = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(patern);
            Date temp = sdf.parse(date);
            s = sdf.format(temp);
        }catch (Exception e){
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Converts between patterns; for example FORMAT_YYYY_MM_DD_T_HH_MM_SS to FORMAT_YYYY_MM_DD
     * keeps the date and drops the time.
     */
    public static String toString(String date,String originPatern,String patern){
        String s = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(originPatern);
            Date temp = sdf.parse(date);
            sdf = new SimpleDateFormat(patern);
            s = sdf.format(temp);
        }catch (Exception e){
            e.printStackTrace();
        }

        return s;
    }

    public static String toString(Date date,String patern){
        String s = null;

        try{
            SimpleDateFormat sdf = new SimpleDateFormat(patern);
            s = sdf.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }

        return s;
    }

    //计算间隔了多少天
    public static int calculateDay(String beforeDay, Date afterDate){
        int day = 0;
        try{
            SimpleDateFormat  sdf = new SimpleDateFormat(FORMAT_YYYY_MM_DD);
            Date bday = sdf.parse(beforeDay);
            // beforeDay is read as local midnight, and the millisecond gap is divided into days
            // and truncated toward zero: 36 hours gives 1.5, then 1, and an earlier afterDate
            // gives a negative count. A parse failure or null afterDate also returns 0, the same
            // as zero days.
            day = (int)((afterDate.getTime() - bday.getTime()) *1.0/1000l/60l/60l/24l);
        }catch (Exception e){
            e.printStackTrace();
        }

        return day;
    }

    //判断是否在同一天
    public static boolean isSameDay(Date date1, Date date2){
        // A null date fails to format and yields null, so a null on either side makes the result
        // false.
        String day1 = toString(date1,FORMAT_YYYY_MM_DD);
        String day2 = toString(date2,FORMAT_YYYY_MM_DD);
        if(day1!=null && day1.equals(day2)){
            return true;
        }else{
            return false;
        }

    }
}
