/*
 * Collects static helpers for raw save-data bytes. They compute little-endian checksums over
 * inclusive index ranges, convert between numbers and LSB-first bit arrays, and read little-endian
 * integers from a RandomAccessFile. They also copy files, choosing numbered names so existing
 * backups are kept.
 */
package saveData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

public class Util {

    
    /**
     * Sums unsigned 16-bit little-endian words over start..end inclusive. For bytes {0x01,0x02},
     * start 0 and end 1, the result is 0x01 + 0x0200 = 0x201. Each step reads index i+1, so the
     * range must hold whole words.
     */
    public static long getSumBi(byte[] d, int start, int end) {
        
        long sum = 0;
        
        int length = end - start;
        
        for (int i = 0; i < length + 1; i += 2) {
            sum += (d[i + start] & 0xff);
            sum += (d[i + start + 1] & 0xff) << 8;
        }
        
        return sum;
        
    }

    /**
     * Copies up to length bytes of b, starting at offset, into out and replaces what was there.
     * With length 10000, the first 8192-byte chunk is written whole. The next chunk pushes written
     * past 10000, so only 10000 - 8192 = 1808 of its bytes are written.
     */
    public static void write(byte[] b, int offset, int length, File out) throws IOException {
        
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        bais.skip(offset);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));

        try {
            byte[] buf = new byte[8192];
            int size;
            int written = 0;
            while ((size = bais.read(buf)) != -1) {
                written += size;
                if (written > length) {
                    bos.write(buf, 0, length - (written - size));
                    break;
                } else {
                    bos.write(buf, 0, size);
                }
            }
        } finally {
            bos.close();
        }
        
    }

    public static long formatSign(long l, int size) {
        // comp is the largest positive value for size bytes. For size 1, comp is 127, so 200
        // becomes 200 - 256 = -56.
        long comp = 1L << (size * 8 - 1);
        comp--;
        if (l > comp) {
            l -= 1L << (size * 8);
        }
        
        return l;
    }

    
    /** パリティ(こん法)CRC 
     * @param data
     * @param kXor
     * @param xorInit
     * @param crcInit
     * @param start
     * @param end
     * @return
     */
    public static int getCRC32(int[] data, int kXor, int xorInit, int crcInit, int start, int end) {

        // Walks the elements from start to end inclusive and uses only the low 8 bits of each,
        // least significant bit first. A set bit XORs the running register xor into crc. The
        // register is then shifted left; once it passes 16 bits it is reduced by kXor and masked
        // back to 16 bits.
        int crc = crcInit;
        int xor = xorInit;

        for (int i = start; i < end + 1; i++) {

            int num = data[i];

            for (int j = 0;j < 8;j++) {
                if ((num & 0x1) == 1) {
                    crc ^= xor;
                }
                xor <<= 1;
                if (xor > 0xffff) {
                    xor ^= kXor;
                    xor &= 0xffff;
                }
                num >>= 1;
            }
        }

        return crc;
    }

    
    /** バイトデータの4バイトごとの総和を返します
     * (各データはunsigned)
     * @param d
     * @param start
     * @param end
     * @return
     */
    public static long getSumTetra(byte[] d, int start, int end) {
        
        // Sums unsigned 32-bit little-endian words over start..end inclusive; each step reads four
        // bytes from i.
        long sum = 0;
        
        int length = end - start;
        
        for (int i = 0; i < length + 1; i += 4) {
            sum += (d[i + start] & 0xff);
            sum += (d[i + start + 1] & 0xff) << 8;
            sum += (d[i + start + 2] & 0xff) << 16;
            // The cast to long comes before the shift. Otherwise 0xff << 24 would be a negative
            // int and would subtract from the sum.
            sum += (long) (d[i + start + 3] & 0xff) << 24;
            
        }
        
        return sum;
        
    }

    
    /** 異なるファイル名（#001.extなど）を格納してバックアップを作成します**/
    public static boolean backupAsDifferentName(File in, File out) throws IOException {

        // A fresh numbered name is picked only when out already exists, so an existing file is not
        // replaced.
        if (out.exists()) {
            out = makeDifferentNameFile(out);
        }

        return backup(in, out);
    }

    /** ファイル名がかぶった場合上書きされるので backupAsDifferentNameも
     * @param in
     * @param out
     * @return
     * @throws IOException
     */
    public static boolean backup(File in, File out) throws IOException {

        boolean created = true;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(in));
        try {
            // Whether out is new is known only before the output stream creates it.
            created = out.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));
            try {
                // The buffer is sized to the whole input, which is read with a single call and
                // written in one go.
                byte[] b = new byte[(int) in.length()];

                bis.read(b);
                bos.write(b);
            } finally {
                bos.close();
            }
        } finally {
            bis.close();
        }

        return created;

    }

    public static boolean[] getBits(long num, int bitSize) {

        boolean[] ret = new boolean[bitSize];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = (num & 0x1) == 1;
            num >>= 1;
        }

        return ret;
    }
    
    public static boolean[] getFlags(int num) {

        // Only the low 8 bits of num are examined.
        boolean[] flags = new boolean[8];

        for (int i = 0; i < flags.length; i++) {
            flags[i] = (num & 0x1) == 1;
            num >>= 1;
        }

        return flags;
    }

    public static long getSumUni(byte[] d, int start, int end) {
        
        long sum = 0;
        
        int length = end - start;
        
        // Bytes are masked to unsigned, so {0xff, 0x01} over 0..1 sums to 256.
        for (int i = 0; i < length + 1; i++) {
            sum += (d[i + start] & 0xff);
        }
        
        return sum;
        
    }

    public static long getSumUniByte(byte[] d, int start, int end) {
        
        long sum = 0;        
        int length = end - start;
        
        for (int i = 0; i < length + 1; i++) {
            // Without masking, bytes count as signed, so the same {0xff, 0x01} sums to -1 + 1 = 0.
            sum += d[i + start];
        }
        
        return sum;
        
    }

    public static String keta(int k, String numS) {
        
        // Left-pads numS with zeros to k characters: keta(3, "7") gives "007". A longer string
        // such as "1000" comes back unchanged.
        int length = numS.length();

        for (int i = 0; i < k - length;i++) {
            numS = "0" + numS;
        }
        
        return numS;
    }

    /** 連番を格納したファイルを生成します（001～1000）**/
    public static File makeDifferentNameFile(File outfile) {

        // The base name runs to the first dot and the extension from the last dot, so "a.b.sav"
        // yields candidates such as "a#001.sav". The loop tries #001 through #1000 and then stops,
        // even if the last candidate exists.
        int count = 1;
    	String s = outfile.getName();
    	String name = s;
    	String ext = "";
    	
    	if(s.indexOf(".")!=-1){    		
    		name=s.substring(0, s.indexOf("."));
    		ext = s.substring(s.lastIndexOf("."), s.length());
    	}
    	
        while (outfile.exists()) {
            outfile = new File(outfile.getParent() + "/" + name + "#" + keta(3, String.valueOf(count)) + ext);
            count++;

            if (count > 1000) {
                break;
            }
        }

        return outfile;
    }

    
    /** CP64のように上位バイトが上位ビットに
     * 対応するしきたり(リトルエンディアン)
     * に従って整数を組み立て直します
     * @param b
     * @param raf
     * @return
     * @throws IOException
     */
    public static long read(int b, RandomAccessFile raf) throws IOException {

        // Reads b bytes, least significant first. The bytes 0x34, 0x12 with b = 2 give 0x1234.
        long ret = 0;
        int shift = 0;
        
        for (int i = 0;i < b;i++) {
            long t = raf.read();
            t <<= shift;
            ret += t;
            shift += 8;
        }
        return ret;

    }

    /** Object o のバイト数を返します
     * @param o
     * @return
     * @throws IOException
     */
    public static long getObjectSize(Object o) throws IOException {
        
        // Serializes o to a temporary file with a random number from 0 to 999 in the working
        // directory, measures it and deletes it. The size includes the serialization stream
        // header.
        File tmp = new File("getObjectSizeTemp" + (int) (Math.random() * 1000) + ".obj");
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(tmp));
        oos.writeObject(o);
        oos.close();
        long size = tmp.length(); 
        tmp.delete();
        
        return size;
    }

    /**
     * Reverses getBits: bit[offset] is the least significant bit, so {true, false, true} becomes
     * 5.
     */
    public static long bitToNum(boolean[] bit, int offset, int length) {

        long ret = 0;
        long s = 1;

        for (int i = 0; i < length; i++) {
            if (bit[i + offset]) {
                ret += s;
            }
            s <<= 1;
        }

        return ret;
    }
    
    /**bit boolean配列の offsetから
     * lengthビット分をlongを変換したデータをcopyします**/
    public static void writeNumToBits(long num, boolean[] bits, int offset, int length) {
		
    	// Writes the low length bits of num, least significant first, starting at bits[offset].
    	// writeNumToBits(5, bits, 2, 3) sets bits[2]=true, bits[3]=false, bits[4]=true.
    	boolean[] b = Util.getBits(num, length);
    	
    	for (int i = 0; i < b.length; i++) {
    		bits[offset + i] = b[i];
    	}
    	
    	
	}
    
}
