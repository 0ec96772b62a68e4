package saveData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * 文字と文字コードを変換するクラスです。
 *
 */
public class CharMap {
	/**
	 * Both maps are filled together; when a code or a character is listed twice, the last line
	 * wins.
	 */
	Map<Character,Integer> char2IntMap;
	Map<Integer,Character> int2CharMap;

	public boolean debug = true;

	/**
	 *
	 * @param in ファイル
	 * @throws IOException
	 */
	public CharMap(File in) throws IOException{
		char2IntMap = new TreeMap<Character, Integer>();
		int2CharMap = new TreeMap<Integer, Character>();
		loadCharMapText(in);
	}

	/**
	 * マップに対応する文字が見つからなかった場合、?が返ります。<br>
	 * 空白文字は半角スペース(\u0020)か全角スペース(\u3000)で表されます。
	 * @param code
	 * @return
	 */
	public char getChar(int code){
		Character c = int2CharMap.get(code);
		if(c==null){
			return '?';
		}
		return c.charValue();
	}

	/**
	 * リトルエンディアンバイトオーダーで、コードを16進数で取得します。
	 * @param str
	 * @return
	 */
	public String getCodeString_little(String str){
		int l = str.length();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < l; i++){
			char c = str.charAt(i);
			int code = getCode(c);
			// The low byte comes first, so code 0x1234 prints as "3412 ".
			sb.append(String.format("%02x",code & 0xff));
			sb.append(String.format("%02x",code >> 8));
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * 文字に対応するコードを取得します。
	 * @param c
	 * @return
	 */
	public int getCode(char c){
		Integer i = char2IntMap.get(c);
		if(i == null){
			return -1;
		}
		return i.intValue();
	}

	public int[] getCode(String s){
		int[] res = new int[s.length()];
		for(int i = 0; i < res.length; i++){
			char c = s.charAt(i);
			res[i] = getCode(c);
		}
		return res;
	}

	/**
	 * 配列をマップに従って読み込みStringで返します。<br>
	 * debugが有効な場合、未対応のコードは[0000]のような表記になります。
	 * @param code
	 * @return
	 */
	public String getString(int[] code){
		StringBuilder sb = new StringBuilder();
		char c;
		for(int i = 0; i < code.length; i++){
			c = getChar(code[i]);
			// With debug on, a code that really maps to '?' is also shown in brackets.
			if(!debug || c!='?'){
				sb.append(c);
			}else{
				sb.append("[" + String.format("%04x", code[i]) + "]");
			}

		}
		return sb.toString();
	}

	public void printAllChar(){
		Integer[] num = int2CharMap.keySet().toArray(new Integer[int2CharMap.size()]);
		Arrays.sort(num);
		for(int i = 0; i < num.length;i++){
			System.out.printf("%04x ", num[i]);
			System.out.println(int2CharMap.get(num[i]));
		}
	}

	/**
	 * Each line is a hex code, one separator (space, full-width space or tab), and then the
	 * character. Text after // is dropped, "__" stands for a full-width space and "_" for a
	 * half-width space.
	 */
	private void loadCharMapText(File in) throws IOException{
		// 文字コードおよび文字をMapで登録します
		BufferedReader br = new BufferedReader(
	                                 new FileReader(in));

		try {
			// 一行ずつ入力する
			for(String s; (s = br.readLine()) != null; ) {
				// 一行に対する処理
				s = s.trim();
				s = s.replaceAll("//.*", "");
				// Two separators in a row leave an empty second field, and that line is skipped.
				String[] ss = s.split("[ 　\t]");
				// Lines that don't parse, blank ones included, are skipped; with debug on they are
				// reported on stderr.
				try{
					if(ss[1].equals("__")){
						ss[1] = "　";
					}else if(ss[1].equals("_")){
						ss[1] = " ";
					}
					int num = Integer.parseInt(ss[0], 16);
					char c = ss[1].charAt(0);
					if(debug && int2CharMap.containsKey(num)){
						System.err.println("already set this key>>"+s);
					}
					char2IntMap.put(c, num);
					int2CharMap.put(num, c);
				}catch(Exception ex){
					if(debug){
						System.err.println("couldn't parse\n>>"+s);
					}
				}

			}
		} finally {
			br.close();
		}
	}
}
