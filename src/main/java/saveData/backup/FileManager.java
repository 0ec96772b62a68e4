/*
 * Keeps a ring of zip-compressed backups named by a prefix, an index and .bak inside a backup
 * folder, and a properties file that stores the last index written, the ring size and the folder.
 * All callers share this static state. The class initializer creates the default folder and loads
 * or creates the properties, loadAllFileInfo fills infoMap from the folder, and getFileInfo and
 * getFileCount then feed the table. addNewBackup writes the next slot of the ring and saves the
 * properties, so the position survives restarts. readFile and changeFileInfo unpack or rewrite a
 * single backup.
 */
package saveData.backup;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileManager {
	/**
	 * Both relative paths resolve against the process working directory.
	 */
	private static File outDir = new File("backup");
	public static File propFile = new File("backup.properties");
	/**
	 * Maps each backup file to its loaded FileInfo and is rebuilt on each loadAllFileInfo.
	 */
	private static Map<File,FileInfo> infoMap = new HashMap<File, FileInfo>();
	//extension
	private static final String ext = ".bak";
	//バックアップファイル名の接頭辞
	private static final String prefix = "file";

	private static int latestIndex = -1;//最後に書き込んだファイルの位置
	private static int maxFileCount= 50;//保存できるファイルの数
	/**
	 * This is the number of .bak files found by the last load, used as the table's row count. It
	 * is not the ring size.
	 */
	private static int fileCount;

	private static Properties prop = new Properties();

	static{
		// The default folder is created before the properties are read, so a different folder
		// named in the properties is not created here.
		if(!outDir.exists()){
			outDir.mkdir();
			System.out.println("make BackupDirectory.");
		}
		if(propFile.exists()){
			try {
				loadProperties();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				propFile.createNewFile();
				System.out.println("create Property File.");
				writeProperties();
				System.out.println("Write Properties.");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void writeBackup(File out,byte[] b,FileInfo info) throws IOException{
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));
		ZipOutputStream zos = new ZipOutputStream(bos);
		// Writes a fresh zip with one entry, taking the FileInfo's time and comment. The entry
		// name is the original's absolute path, which FileInfo later reads back as the original
		// file.
		ZipEntry entry = new ZipEntry(info.getOriginalFile().getAbsolutePath());
		entry.setTime(info.getTime());
		entry.setComment(info.getComment());
		zos.putNextEntry(entry);
		zos.write(b,0,b.length);
		zos.closeEntry();
		zos.close();
		bos.close();
	}

	public static File getBackupDirectory(){
		return outDir;
	}

	public static void setBackupDirectory(File dir){
		outDir = dir;
	}

	public static void addNewBackup(FileInfo info) throws IOException{
		File in = info.getOriginalFile();
		// The original is opened first, so a missing or unreadable file leaves the ring as it was.
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(in));
		// latestIndex advances even if the write then fails. Once the ring is full, the oldest
		// slot is overwritten; with 50 slots and latestIndex 49, the next file uses index 0.
		File out = getNextFile();
		if(!out.exists())
			out.createNewFile();
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));
		ZipOutputStream zos = new ZipOutputStream(bos);

		try{
			ZipEntry entry = new ZipEntry(info.getOriginalFile().getAbsolutePath());
			entry.setTime(info.getTime());
			entry.setComment(info.getComment());
			zos.putNextEntry(entry);

			int size;
			byte[] buf = new byte[4096];
			while((size = bis.read(buf))!=-1){
				zos.write(buf,0,size);
			}
			zos.closeEntry();
		}finally{
			bis.close();
			zos.close();
			bos.close();
		}
		// Saves latestIndex after every backup so that the next run continues the ring.
		writeProperties();
	}

	public static byte[] readFile(File in) throws IOException{
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(in));
		ZipInputStream zis = new ZipInputStream(bis);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			// Only the first entry is read. A zip with no entries gives an empty array.
			zis.getNextEntry();
			int size;
			byte[] buf = new byte[4096];
			while((size = zis.read(buf))!=-1)
				baos.write(buf,0,size);
			baos.close();
			zis.closeEntry();
		}finally{
			zis.close();
			bis.close();
		}
		return baos.toByteArray();
	}

	public static void changeFileInfo(File in,FileInfo after) throws IOException{
		// The content is read fully into memory before the same path is reopened for writing,
		// which truncates the file. Reversing these steps would lose the data.
		byte[] b = readFile(in);
		writeBackup(in, b, after);
	}

	public static void setMaxFileCount(int cnt){
		// Takes effect at the next getNextFile call and is persisted only when writeProperties
		// runs.
		maxFileCount = cnt;
	}

	public static int getMaxFileCount(){return maxFileCount;}

	public static int getFileCount(){
		return fileCount;
	}

	private static File getNextFile(){
		latestIndex++;
		// Wraps to 0 when the index reaches maxFileCount or is negative. For example, after the
		// limit drops from 50 to 10 with latestIndex 30, the next slot is 31, which is 10 or more,
		// so 0 is used.
		if(latestIndex>=maxFileCount || latestIndex<0){
			latestIndex= 0;
		}
		return new File(outDir,prefix+String.valueOf(latestIndex)+ext);
	}

	public static void loadAllFileInfo() throws IOException{
		// Only the backups of the current folder are listed.
		infoMap.clear();
		File[] list = getBackupFiles();
		// If the folder cannot be listed, the map stays empty and fileCount keeps its previous
		// value.
		if(list==null)return;
		for(int i=0;i<list.length;i++){
			FileInfo info = loadFileInfo(list[i]);
			if(info!=null)
				infoMap.put(list[i],info);
		}
		// This counts every listed file, which matches infoMap because loadFileInfo never returns
		// null. An IOException from loadFileInfo aborts the load before this line.
		fileCount = list.length;
	}

	public static FileInfo loadFileInfo(File in) throws IOException{
		ZipEntry entry = null;
		try{
			ZipFile zf = new ZipFile(in);
			Enumeration<? extends ZipEntry> en = zf.entries();
			// Only the first entry describes the backup.
			if(en.hasMoreElements()){
				entry = en.nextElement();
			}
			zf.close();
		}catch(ZipException e){
		}

		// A file that is not a valid zip, or has no entries, gets a placeholder entry named Error
		// whose comment names the file, so it still appears in the table.
		if(entry==null){
			ZipEntry errEntry = new ZipEntry("Error");
			errEntry.setComment("圧縮されてないかも.\nbackupフォルダ内の下記のファイルをそのまま取り出して確認してみてください.\n>>"+in);
			return new FileInfo(errEntry,in);
		}
		return new FileInfo(entry,in);
	}

	public static FileInfo[] getFileInfo(){
		// Returns a new array sorted newest first by FileInfo.compareTo.
		FileInfo[] info = infoMap.values().toArray(new FileInfo[infoMap.size()]);
		Arrays.sort(info);
		return info;
	}

	private static File[] getBackupFiles(){
		return outDir.listFiles(
				new FilenameFilter(){
					public boolean accept(File dir, String name) {
						// The extension is matched case-insensitively. listFiles returns null when
						// outDir is not a readable directory.
						if(name.toLowerCase().endsWith(ext)){
							return true;
						}else{
							return false;
						}
					}
				}
		);
	}

	private static void loadProperties() throws IOException{
		BufferedReader br = new BufferedReader(new FileReader(propFile));
		try{
			prop.load(br);
		}finally{
			br.close();
		}
		// A missing key keeps the current value. A value that is not an integer throws
		// NumberFormatException out of this method.
		if(prop.containsKey("latestIndex")){
			latestIndex = Integer.parseInt(prop.getProperty("latestIndex"));
		}
		if(prop.containsKey("fileCount")){
			maxFileCount = Integer.parseInt(prop.getProperty("fileCount"));
		}
		if(prop.containsKey("backupDirectory")){
			outDir = new File(prop.getProperty("backupDirectory"));
		}
	}

	public static void writeProperties() throws IOException{
		BufferedWriter bw = new BufferedWriter(new FileWriter(propFile));
		// The current in-memory values overwrite the three keys, and the whole file is rewritten.
		// Any other keys loaded earlier are kept because prop is reused.
		prop.put("latestIndex", String.valueOf(latestIndex));
		prop.put("fileCount", String.valueOf(maxFileCount));
		prop.put("backupDirectory", String.valueOf(outDir));
		prop.store(bw, "BackupManager_InitializeProperties");
		bw.close();
	}
}
