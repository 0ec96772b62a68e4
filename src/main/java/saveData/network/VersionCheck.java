/*
 * Standalone check that requests the version page for a fixed tool name and prints the digits of
 * every response line that contains Max:.
 */
package saveData.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VersionCheck {
	static URL url;

	public static void main(String[] args) {
		String toolName = "ggcd";

		try {
			url = new URL("http://bugs.example/cgi-bin/VersionCheck.cgi?" + toolName);
		} catch(MalformedURLException e1) {
			e1.printStackTrace();
		}

		try {
		 URLConnection con = url.openConnection();
		 con.setDoOutput(false);
		 con.setDoInput(true);
		 con.setUseCaches(false);
		
		 InputStream is = con.getInputStream();
		 
		 BufferedReader br = new BufferedReader(new InputStreamReader(is));
		 try {
		  String s;
		  while((s = br.readLine()) != null) {
		   if(s.indexOf("Max:") != -1) {
		    // Every non-digit character is removed, so a line such as Max: 1.2.3 prints as 123.
		    s = s.replaceAll("[^0-9]", "");
		    System.out.println("最新Version:" + s);
		   }
		  }
		 } finally {
		  br.close();
		  is.close();
		 }
		} catch(IOException e) {
		 e.printStackTrace();
		}

	}
}
