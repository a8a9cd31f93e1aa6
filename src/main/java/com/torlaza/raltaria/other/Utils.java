package com.torlaza.raltaria.other;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils
{
	/**
	 * Turns yyyy-MM-dd into dd MMM yyyy with the month name upper-cased, in the default locale. On
	 * a parse failure the input is returned unchanged.
	 */
	public static String convertDateFormat(String input)
	{
		String strDate = input;
		
		try
		{
			SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
			// parse the string into Date object
			Date date = sdfSource.parse(strDate);
			SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMM yyyy");
			// format the date into another format
			strDate = sdfDestination.format(date);
			String[] dateArray = strDate.split(" ");
			strDate = dateArray[0]+" "+dateArray[1].toUpperCase()+" "+dateArray[2];
		} 
		catch (ParseException pe)
		{
			System.out.println("Parse Exception : " + pe);
		}
		
		return strDate;
	}
	
	/**
	 * Reads the time as UTC and rewrites it in the device's default zone, using the same pattern.
	 * Unparsable input is returned as given.
	 */
	public static String convertToLocalTimeFromUTC(String inputDate)
	{
		     DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		     formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		     try
		     {
		        Date date = formatter.parse(inputDate);
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		        sdf.setTimeZone(TimeZone.getDefault());
		        inputDate=sdf.format(date);
		     }
		     catch (ParseException e)
		     {
		        e.printStackTrace();
		     }
		return inputDate;
	}
	
	/**
	 * Copies the app database file byte by byte into the app's private files folder. Errors are
	 * only printed, and both streams are closed in every case.
	 */
	public static void getData(Activity act)
	{
		File f = act.getApplicationContext().getDatabasePath("Raltaria.db");
		//Get the file's content using InputStream class.
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
		    in = new FileInputStream(f);        
		    out = new FileOutputStream(new File(act.getFilesDir(), "raltaria.db"));

		    //Read the bytes from the file
		    int i = 0;
		    while ((i = in.read()) != -1)
		    {
		        //Write the bytes in the dest file.
		        out.write(i);
		    }
		    // flush the output stream
		    out.flush();
		}
		catch(Exception e)
		{
		    e.printStackTrace();
		}
		finally
		{
		    try
		    {
		        if (out != null)
		            out.close();
		        if (in != null)
		            in.close();
		    }
		    catch (IOException e) {}
		}
	}
	
	public static String convertSpecialCharToString(String p)  
	{
	    StringBuilder b = new StringBuilder();
	    for (char c : p.toCharArray()) {
	        if (c >= 128)
	            b.append("\\u").append(String.format("%04X", (int) c));
	        else
	            b.append(c);
	    }
	    return b.toString();
	}
	
	public static String getRationalFromFloatingPoint(double num)
	{
		long val = Double.doubleToLongBits(num);
		// Splits the IEEE 754 bits into the sign bit, the unbiased exponent and the 52 fraction
		// bits.
		long sign = val >>> 63;
		long exp = ((val >>> 52) ^ (sign << 11))-1023;
		long mantisse = (val << 12);
		
		long n1 = 1L;
		long n2 = 1L;
		// Starting n1 at 1 adds the implicit leading bit, giving the 53-bit significand over n2 =
		// 2^52.
		for(int i=63;i>=12;i--)
		{
			n1 = 2*n1 + ((mantisse>>>i) & 1);
			n2 *= 2;
		}
		// The exponent moves powers of two out of n2 (into n1 only past 2^53) or into n2 as far as
		// a long holds (below 2^-10 the lowest bits of n1 go), so neither overflows.
		if (exp>0)
		{
			n1 <<= Math.max(exp-52, 0);
			n2 >>= Math.min(exp, 52);
		}
		else
		{
			n2 <<= Math.min(-exp, 10);
			n1 >>= Math.min(Math.max(-exp-10, 0), 63);
		}
		if (sign == 1L)
			n1 *= -1;
		
		long rem = n1%n2;
		if (rem != 0L)
		{
			BigInteger bi1 = new BigInteger(rem+"");
			BigInteger bi2 = new BigInteger(n2+"");
			
			BigInteger gcd = bi1.gcd(bi2);
			
			long commonfactor = gcd.longValue();
			rem = rem/commonfactor;
			n1 = n1/commonfactor;
			n2 = n2/commonfactor;
		}
		
		return n1+"/"+n2;
	}

	/**
	 * Searches every proper fraction num/denom with num < denom < maxDenom, so results always lie
	 * strictly between 0 and 1. Because the comparison is strict, ties keep the smaller
	 * denominator. For example, 0.3333 with maxDenom 10 gives 1/3.
	 */
	public static String floatToFraction(double val,int maxDenom)
	{
		double bestError = 999999.9; // define an error term
		int bestNum = 1;
		int bestDen = 1;
		for(int denom = 1; denom < maxDenom; denom++)
		{
			for(int num = 1; num < denom; num++)
			{
				double value = ((double) num)/denom;
				double error = Math.abs(val - value);
				if( error < bestError)
				{
					bestError = error;
					bestNum = num;
					bestDen = denom;
				}
			}
		}
		
		// Reduces the best fraction by its gcd.
		BigInteger bi1 = new BigInteger(bestNum+"");
		BigInteger bi2 = new BigInteger(bestDen+"");
		
		BigInteger gcd = bi1.gcd(bi2);
		
		int commonfactor = gcd.intValue();
		bestNum = bestNum/commonfactor;
		bestDen = bestDen/commonfactor;
				
		System.out.println (val + " = " + bestNum + " / " + bestDen);
		return bestNum+"/"+bestDen;
	}
}
