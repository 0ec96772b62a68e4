/*
 * Keeps the tool's settings in one static Properties shared by the whole program. loadPropertyFile
 * reads a file into it, the getters and setProperty read and change it, and store writes
 * everything back to a file.
 */
package saveData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * ツールの設定を保持するクラス.<br>
 * 起動時にファイルから読み込み, 終了時にファイルへ書き込みます.
 */
public class Property {
	private static Properties prop = new Properties();

	public static void loadPropertyFile(File in) throws IOException{
		BufferedReader br = new BufferedReader(new FileReader(in));
		try{
			// Properties.load adds to the entries already held, so keys in the file replace
			// earlier values and other keys stay.
			prop.load(br);
		}finally{
			br.close();
		}
	}

	/**
	 * 設定されていないキーはnullを返します.
	 */
	public static String getProperty(String key){
		return prop.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue){
		return prop.getProperty(key, defaultValue);
	}

	public static void setProperty(String key, String value){
		prop.setProperty(key, value);
	}

	public static void store(File out, String comment) throws IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(out));
		try{
			prop.store(bw, comment);
		}finally{
			bw.close();
		}
	}
}
