/*
 * Holds the metadata of one backup: the time and original path recorded in its zip entry, the
 * entry's comment and uncompressed size, and the backup file itself. FileManager builds instances
 * from zip entries, and compareTo orders them newest first.
 */
package saveData.backup;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;

public class FileInfo implements Comparable<FileInfo>{
	private long time;
	private long size;
	private String comment;
	private File srcfile;
	private File compressedFile;

	public FileInfo(ZipEntry entry,File compressedFile){
		time = entry.getTime();
		this.compressedFile = compressedFile;
		// The entry name is the original file's absolute path, as FileManager writes it. ZipEntry
		// reports the size as -1 when it is unknown.
		srcfile = new File(entry.getName());
		comment = entry.getComment();
		size = entry.getSize();
	}

	/**
	 * Leaves the comment and the backup file null and the size 0.
	 */
	public FileInfo(long time,File srcfile){
		this.time = time;
		this.srcfile = srcfile;
	}

	/**
	 * With fewer than 4 bytes, the size becomes -1 and the comment null. Otherwise the first four
	 * bytes are added to size as an unsigned little-endian number; for example, bytes 16,1,0,0 add
	 * 16+256=272. The remaining bytes become the comment in the platform charset.
	 */
	private void parseExBytes(byte[] b){
		if(b.length<4){
			size = -1;
			comment = null;
			return;
		}
		for(int i=0;i<4;i++){
			int num = b[i];
			if(num<0)
				num += 256;
			size += num << (i*8);
		}

		comment = new String(b,4,b.length-4);
	}

	public File getCompressedFile(){
		return compressedFile;
	}
	public long getCurrentSize(){
		// Reads the backup file's length from disk on each call, which gives 0 if the file is
		// missing.
		return compressedFile.length();
	}
	public long getOriginalSize(){
		return size;
	}
	public File getOriginalFile(){
		return srcfile;
	}
	public String getCurrentName(){
		return compressedFile.getName();
	}
	public String getComment(){
		return comment;
	}
	public void setComment(String comment){
		this.comment = comment;
	}
	public Date getDate(){
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.getTime();
	}
	public long getTime(){
		return time;
	}

	/**
	 * A larger time sorts first, so Arrays.sort puts the newest backups first.
	 */
	public int compareTo(FileInfo o) {
		if(getTime()>o.getTime()){
			return -1;
		}else if(getTime()<o.getTime()){
			return 1;
		}else{
			return 0;
		}
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("元ファイル\t: "+srcfile+"\n");
		sb.append("圧縮日時\t: "+getDate()+"\n");
		sb.append("圧縮前サイズ\t: "+size+"\n");
		sb.append("圧縮後ファイル\t: "+compressedFile+"\n");
		sb.append("圧縮後サイズ\t: "+getCurrentSize()+"\n");
		sb.append("コメント\t: "+comment+"\n");
		return sb.toString();
	}

}
