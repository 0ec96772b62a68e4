package peltelio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import saveData.CharMap;

/**
 * テスト用クラスです
 *
 */
public class Test {

	/**
	 * Prints each string from extractAbilityName4 with its index in hex.
	 */
	public static void main(String[] args) {
		char start = '１';
		int sa = start - 0x20a5;
		int cnt = 100;
		try {
			CharMap ch = new CharMap(new File(PELTELIO.dataRoot, "charmap.txt"));
			System.out.println(ch.getCodeString_little("バウエン"));
			RandomAccessFile raf = new RandomAccessFile(
					new File( "C:\\Documents and Settings\\user1\\My Documents\\Folders\\DS解析\\FFTA2\\FFTA2.nds"), "r");
			String[] ss = extractAbilityName4(raf,ch);
			for(int i = 0; i < ss.length;i++){
				System.out.printf("%04x ", i);
				System.out.println(ss[i]);
			}

			raf.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Reads 16-bit little-endian codes from a fixed file offset. Each zero code ends one string,
	 * so two zeros in a row give an empty string. Reading stops after 1001 strings.
	 */
	public static String[] extractAbilityName1(RandomAccessFile raf,CharMap ch) throws IOException{
		raf.seek(0x46B532C);
		List<String> list = new ArrayList<String>();
		int[] chtemp = new int[100];
		int size = 0;
			try {
				while (true) {
					int num = raf.read();
					num+=raf.read() << 8;
					if (num == 0) {
						int[] n = new int[size];
						System.arraycopy(chtemp, 0, n, 0, size);
						list.add(ch.getString(n));
						size = 0;
					} else {
						// A string of more than 100 codes throws here; the catch below ends the
						// reading and keeps the strings already collected.
						chtemp[size++] = num;
					}
					if(list.size()>1000){
						break;
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
		return list.toArray(new String[list.size()]);
	}
	/**
	 * Reads the same way as extractAbilityName1, from another offset.
	 */
	public static String[] extractAbilityName2(RandomAccessFile raf,CharMap ch) throws IOException{
		raf.seek(0x46BA2FA);
		List<String> list = new ArrayList<String>();
		int[] chtemp = new int[100];
		int size = 0;
			try {
				while (true) {
					int num = raf.read();
					num+=raf.read() << 8;
					if (num == 0) {
						int[] n = new int[size];
						System.arraycopy(chtemp, 0, n, 0, size);
						list.add(ch.getString(n));
						size = 0;
					} else {
						chtemp[size++] = num;
					}
					if(list.size()>1000){
						break;
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
		return list.toArray(new String[list.size()]);
	}
	/**
	 * Same as extractAbilityName1, but a string may hold up to 200 codes.
	 */
	public static String[] extractAbilityName3(RandomAccessFile raf,CharMap ch) throws IOException{
		raf.seek(0x46BE9C8);
		List<String> list = new ArrayList<String>();
		int[] chtemp = new int[200];
		int size = 0;
			try {
				while (true) {
					int num = raf.read();
					num+=raf.read() << 8;
					if (num == 0) {
						int[] n = new int[size];
						System.arraycopy(chtemp, 0, n, 0, size);
						list.add(ch.getString(n));
						size = 0;
					} else {
						chtemp[size++] = num;
					}
					if(list.size()>1000){
						break;
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
		return list.toArray(new String[list.size()]);
	}
	/**
	 * Same as extractAbilityName3 from another offset, stopping after 779 strings.
	 */
	public static String[] extractAbilityName4(RandomAccessFile raf,CharMap ch) throws IOException{
		raf.seek(0x46AF308);
		List<String> list = new ArrayList<String>();
		int[] chtemp = new int[200];
		int size = 0;
			try {
				while (true) {
					int num = raf.read();
					num+=raf.read() << 8;
					if (num == 0) {
						int[] n = new int[size];
						System.arraycopy(chtemp, 0, n, 0, size);
						list.add(ch.getString(n));
						size = 0;
					} else {
						chtemp[size++] = num;
					}
					if(list.size()>778){
						break;
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				ex.printStackTrace();
			}
		return list.toArray(new String[list.size()]);
	}
	/**
	 * Each byte is 5 times the previous one plus 1, modulo 256, starting from key; key 1 gives 6,
	 * 31, 156, 13 and so on.
	 */
	public static byte[] createKeyArray(byte key){
		byte[] keyArray = new byte[0x100];
		byte tmp = key;
		byte tmp4next;
		for(int i = 0; i < keyArray.length; i++){
		    // 0xffff minus x has the same low byte as -1 minus x, so the next line adds 4*tmp + 1
		    // to tmp.
		    tmp4next = (byte) (0xffff - (tmp<<2));
		    keyArray[i] = ((byte)(tmp - tmp4next));
		    tmp = keyArray[i];
		}
		return keyArray;
	}

}
