/*
 * Converts text to and from Base64 using the standard alphabet, treating each char as one byte.
 * Encoding pads the input to a multiple of 3 with NUL chars, packs each 3 chars into a 24-bit
 * number, emits four 6-bit indices, and turns the padded positions into '='. Decoding drops every
 * character outside the alphabet, maps '=' to 'A' (value 0), unpacks 4 chars into 3, and removes
 * the padded chars.
 */
package com.nordenia;

public class Base64encrip {

  private static final String base64chars =
     "ABCDEFGHIJKLMNOPQRSTUVWXYZ"+
	 "abcdefghijklmnopqrstuvwxyz"+
	 "0123456789"+
	 "+/";

   public static String encode(String input){
     String output="";
	 String filler="";
	 // For "Ma" the remainder is 2, so one '=' is queued and one NUL is appended, giving "Ma\0".
	 int iterations=input.length()%3;
	 output="";

	 if(iterations>0){
	   for(;iterations<3;iterations++){
	     filler=filler+"=";
	     input=input+"\0";
	   }
	 }

	 for(int c=0;c<input.length();c+=3){
	   // A CRLF goes before each group that starts after a multiple of 76 output chars, for
	   // example at c=57 after 76 chars.
	   if(c>0 &&((c/3*4)%76)==0){
	     output+="\r\n";
	   }

	   // For "Ma\0", n is 5071104, which splits into indices 19, 22, 4 and 0, that is "TWEA", and
	   // the last char then becomes "=" to give "TWE=".
	   int n=(input.charAt(c)<<16)+
	         (input.charAt(c+1)<<8)+
	         (input.charAt(c+2));

	   int n1=(n>>18)&63;
	   int n2=(n>>12)&63;
	   int n3=(n>>6)&63;
	   int n4=n&63;

	   output=output+

	        base64chars.charAt(n1)+
	        base64chars.charAt(n2)+
	        base64chars.charAt(n3)+
	        base64chars.charAt(n4);

	 }

	   output=output.substring(0,output.length()-filler.length())+filler;
	   return output;
   }

   public static String decode(String input){

     String output="";
	 String filler="";
	 input=input.replaceAll("[^ABCDEFGHIJKLMNOPQRSTUVWXYZ"+
	                                  "abcdefghijklmnopqrstuvwxyz"+
					                  "0123456789"+
									  "+/=]","");

	 if(input.length()>0 && input.charAt(input.length()-1)=='='){

	   // A double '=' means two padded chars; each '=' becomes 'A' so the group decodes to zero
	   // bytes that are cut off after the loop.
	   if(input.charAt(input.length()-2)=='='){
	     filler="AA";
	   }else{
	     filler="A";
	   }
	 }

     input=input.substring(0,input.length()-filler.length())+filler;

	 for(int c=0;c<input.length();c+=4){
	   int n=(base64chars.indexOf(input.charAt(c))<<18)+
	         (base64chars.indexOf(input.charAt(c+1))<<12)+
			 (base64chars.indexOf(input.charAt(c+2))<<6)+
			 (base64chars.indexOf(input.charAt(c+3)));

	   int n1=(n>>>16)&255;
	   int n2=(n>>>8)&255;
	   int n3=n&255;

	   output=output+((char)n1)+((char)n2)+((char)n3);
	 }

	 output=output.substring(0,output.length()-filler.length());

	 return output;
   }
}
