/*
 * Keeps a save file's contents in memory and reads and writes values in it by byte address:
 * strings, little-endian integers of 1, 2, 4 or any number of bytes, bit fields and single flag
 * bits. readSaveData splits the file into a header of dataOffset bytes, kept only when that offset
 * is positive, and the data array. writeSaveData writes the header and then the data back in that
 * order, so setDataOffset must be called before reading. With relative mode on, every accessor
 * adds the save offset sa to its address, and sa is set directly or looked up from a SaveBlock by
 * slot and block. The doprint flag logs each access in hex to the console.
 */
package saveData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import saveData.exception.FileSizeTooBigException;

/**
 * ゲームのセーブデータを取り扱うクラス
 *
 */
public class SaveData {


	/**
	 * セーブデータの本体
	 */
	public byte[] data;

	/**
	 * MaxDriveデータかどうかを識別するフラグ
	 */
	public boolean isMaxDriveData = false;

	/**
	 * MaxDriveヘッダ
	 */
	public byte[] header;

	/**
	 * セーブオフセット
	 */
	protected int sa;

	/**
	 * セーブオフセットからの相対アクセスを行うかどうかのフラグ
	 */
	protected boolean relative = false;

	/**
	 * アクセスデータをコンソールに出力するためのフラグ
	 */
	protected boolean doprint = false;

	/**
	 * ヘッダ等の領域を切り捨てた場合のオフセット
	 */
	protected int dataOffset;

	/**
	 * 対象のセーブファイル
	 */
	protected File saveFile;

	/**
	 * 相対オフセットを自動で算出するためのクラス
	 */
	protected SaveBlock relativeAddress;

	/**
	 * セーブファイルを読み込む
	 *
	 * @param in 読み込むセーブファイル
	 * @throws IOException
	 * @throws FileSizeTooBigException ファイルサイズが大きすぎる場合
	 */
	public void readSaveData(File in)throws IOException,FileSizeTooBigException{

		//入力ファイルチェック
		if(in.length() > Integer.MAX_VALUE) throw new FileSizeTooBigException();//大きすぎるファイルは対応してない

		// saveFile is one of the two fields isSaveLoaded checks.
		saveFile = in;

		System.out.println("FileLoad : "+in);


		// Cleared so that a header from an earlier load is not written back by writeSaveData when
		// the current dataOffset is zero.
		header = null;

		// The data array holds everything after the header: a 0x2010-byte file with dataOffset
		// 0x10 gives a 0x2000-byte array, so dataOffset must not exceed the file length.
		data = new byte[(int)in.length() - this.dataOffset];
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(in));

		try{
			// The header bytes come first in the stream, so they must be read before data for data
			// index 0 to match file position dataOffset.
			if(this.dataOffset > 0){
				//MaxDriveデータの場合
				header = new byte[this.dataOffset];
				bis.read(header);
			}

			bis.read(data);
		}finally{
			// Closed in finally so the stream is released even when a read throws.
			bis.close();
		}

	}

	/**
		* セーブファイルを書き出す
		*
		* @param out 書き出し先のセーブファイル
		* @throws IOException
		*/
	public void writeSaveData(File out)throws IOException{

		// FileOutputStream replaces any existing contents of out.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));

		try{
			//ヘッダがある場合はヘッダから
			if(this.header != null){
				// The header goes first so the written file has the same layout that readSaveData
				// expects.
				bos.write(this.header);
			}

			bos.write(data);
		}finally{
			bos.close();
		}

	}

	/**
		* 指定アドレスから文字列を読みこみ
		*
		* @param address 読み込みたい文字列のアドレス
		* @param length 文字列の長さ
		* @param kugiri 区切りとなる文字(unsigned)
		* @return 読み取った文字列(CP932ではない)
		*/

	public String readString(int address,int length,int kugiri){

		// In relative mode the address counts from sa: sa 0x1000 and address 0x20 read from data
		// index 0x1020.
		if(this.relative) address = address + this.sa;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int count = 0;
		int num;
		// Each byte is taken unsigned so kugiri can be 0 to 255. The terminator is tested before
		// the length limit, so it is never included, and a length of -1 reads until the terminator
		// appears. Example: bytes 41 42 00 with kugiri 0 give "AB".
		while( (num = data[address + count]& 0xFF) != kugiri ){

			baos.write(num);

			++count;

			// With length 3, at most 3 bytes are copied even if no terminator is found.
			if(length != -1 && count == length) break;//送り先の指定文字長に達したらブレイク

		}

		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// toString decodes the bytes with the platform default charset.
		return baos.toString();

	}

	/**
		* 指定アドレスから数値を読み取り
		*
		* @param address 読み込み先
		* @param size 読み込みサイズ
		* @return 読み取ったデータ
		*/

	public long readData(int address,int size){

		if(this.relative) address = address + this.sa;

		long res = 0;

		int shift = 0;

		// Bytes are combined least significant first: bytes 34 12 with size 2 give 0x1234. Sizes
		// up to 8 fit in the long.
		for (int i = 0; i < size; i++) {
			// The & 0xFF stops a byte such as 0x80 from sign-extending and setting the high bits
			// of res.
			long part = data[address + i]& 0xFF;
			part = part << shift;
			res += part;
			shift += 8;
		}

		if(doprint){
			System.out.print("Read" + size + ">>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Long.toHexString(res).toUpperCase());
		}

		return res;

	}

	/**
	 * ビット単位でデータを読み取る
	 *
	 * @param address 読み取り先(以下の引数も基準となる引数)
	 * @param bitOffset ビットオフセット
	 * @param bitSize 読み取るビットのサイズ
	 * @return 読み取ったデータ(読み込みバイト数は自動計算)
	 */
	public long readDataByBit(int address,int bitOffset,int bitSize){

		if(this.relative) address = address + this.sa;

		// Whole bytes of the bit offset move the address, leaving an offset of 0 to 7 within the
		// first byte.
		address += bitOffset / 8;
		bitOffset = bitOffset % 8;//オフセットを最大8bit以内に収める

		int readSize = bitOffset + bitSize;
		// Rounds the bit span up to whole bytes: offset 3 and size 6 span 9 bits, so 2 bytes are
		// read.
		readSize = (readSize % 8 == 0)?readSize / 8 : readSize / 8 + 1;//必要なバイト数を算出

		// Example: address 0x10, bitOffset 11 and bitSize 6 become address 0x11 and offset 3,
		// reading 2 bytes. The value is then shifted right by 3 and masked with 0x3F to leave the
		// 6 bits.
		long num = this.readData(address, readSize);

		//とらえたデータに対しての必要な処理
		num = num >> bitOffset;//オフセットから読みたいビットを1bit目からに
		long mask = (1 << bitSize) -1;
		//マスクビットは1をbitSize回シフトして -1 すると出来上がる
		//ex: 2bitの場合 (1 << 2) - 1 = [00000011]

		num = num & mask;

		if(doprint){
			System.out.print("Read>>" + Integer.toHexString(address).toUpperCase() + " offset:" + bitOffset + " bitSize:" + bitSize);
			System.out.println(":" + Long.toHexString(num).toUpperCase());
		}

		return num;

	}


	/**
	 * 指定した場所の1バイト分のデータを読み出す
	 *
	 * @param address 読み込み先
	 * @return　読みだした値
	 */
	public int readData1(int address){

		if(this.relative) address = address + this.sa;

		//Hex出力
		if(this.doprint){
			System.out.print("Read>>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Integer.toHexString(data[address]).toUpperCase());
		}

		return (data[address])& 0xFF;//符号なしで返す

	}

	/**
	 * 指定した場所の2バイト分のデータを読み出す
	 *
	 * @param address 読み出しアドレス
	 * @return 読みだした値
	 */
	public int readData2(int address){

		if(this.relative) address = address + this.sa;

		// The low byte sits at address and the high byte at address+1: bytes CD AB give 0xABCD.
		int t = (data[address])& 0xFF;
		int s = ((data[address+1]& 0xFF) << 8);

		//Hex出力
		if(this.doprint){
			System.out.print("Read2>>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Integer.toHexString(t + s).toUpperCase());
		}

		return t + s;

	}

	/**
	 * 指定した場所の4バイト分のデータを読み出す
	 *
	 * @param address 読み出しアドレス
	 * @return 読みだした値
	 */
	public long readData4(int address){

		if(this.relative) address = address + this.sa;

		long t = (data[address])& 0xFF;
		long s = ((data[address+1]& 0xFF) << 8);
		long u = ((data[address+2]& 0xFF) << 16);
		// Cast to long before the 24-bit shift so that a top byte of 0x80 or more gives a positive
		// result up to 0xFFFFFFFF rather than a negative int.
		long r = ((long)(data[address+3]& 0xFF) << 24);

		//Hex出力
		if(this.doprint){
			System.out.print("Read4>>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Long.toHexString(t + s + u + r).toUpperCase());
		}

		return t + s + u + r;

	}


	/**
	 * 指定アドレスのビットを8bit flagとして読み出し
	 *
	 * @param address 読み出し先
	 * @return Flag
	 */
	public boolean[] readFlags(int address){

		if(this.relative) address = address + this.sa;

		// The byte is sign-extended, but the loop tests only its low 8 bits, so the result is
		// unaffected.
		int num = data[address];//とらえたデータ

		boolean flags[] = new boolean[8];

		for(int i=0;i<flags.length;i++){

			// flags[i] is bit i, lowest first: byte 0x05 sets flags[0] and flags[2].
			flags[i] = (num&1) == 1;
			num = num >> 1;

		}

		return flags;
	}

	/**
	 * 指定アドレスから1bit flagを読み出し
	 *
	 * @param address 読み出し先
	 * @param index Flagのインデックス
	 * @return Flag(boolean)
	 */
	public boolean readFlag(int address,int index){

		if(this.relative) address = address + this.sa;

		int mask = 1;

		for(int i=0;i<index;i++){//最下位bitがインデックス0のフラグ
			mask = mask << 1;
		}

		// Masking keeps only bit index, and shifting it down to bit 0 makes the test exactly 1 or
		// 0: index 3 on byte 0x08 gives true.
		boolean ret = ((data[address]& mask)>> index) == 1;

		if(doprint){
			System.out.print("ReadFlag>>" + Integer.toHexString(address).toUpperCase() + "("+index+")");
			System.out.println(":" + ret);
		}

		return ret;
	}


	/**
		* 文字列の書き出し
		*
		* @param address 書き出す場所
		* @param value 書き出す文字列
		* @param length 書き出す文字列の長さ
		*/
	public void writeString(int address,String value,int length){

		if(this.relative) address = address + this.sa;

		// getBytes encodes with the platform default charset, so the byte count can differ from
		// the character count.
		byte[] bytes = value.getBytes();

		// A length of -1 writes all the bytes of the string. A shorter byte form is padded with
		// zeros, and a longer one is cut at length.
		if(length == -1) length = bytes.length;


		for (int i = 0; i < length; i++) {
			if(i < bytes.length){

				int num = bytes[i];
				if(num < 0) num += 256;//unsignedへ

				data[address + i] = (byte)num;

				if(doprint){
					System.out.print("Write>>" + Integer.toHexString(address + i).toUpperCase());
					System.out.println(":" + Integer.toHexString(num).toUpperCase());
				}

			}else{
				data[address + i] = 0;

				if(doprint){
					System.out.print("Write>>" + Integer.toHexString(address + i).toUpperCase());
					System.out.println(":0");
				}

			}
		}

	}

	/**
		* 任意サイズの書き出し
		*
		* @param address 書き出し先のアドレス
		* @param value 書き出す値
		* @param size 書き出すバイト数
		*/
	public void writeData(int address,long value,int size){

		// The logged address is the one passed in, before sa is added.
		if(doprint){
			System.out.print("Write" + size + ">>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Long.toHexString(value).toUpperCase());
		}

		if(this.relative) address = address + this.sa;

		// Writes the least significant byte first and drops bits beyond size bytes: value 0x123456
		// with size 2 writes 56 34.
		for (int i = 0; i < size; i++) {
			int t = (int) (value & 0xFF);
			value = value >> 8;
			data[address + i] = (byte)t;
		}


	}


	/**
	 * ビット単位でデータを書き込む
	 *
	 * @param address 書き込み先(以下の引数も基準となる引数)
	 * @param bitOffset ビットオフセット
	 * @param bitSize 書き込むビットのサイズ
	 * @param value 書き込むデータ
	 */
	public void writeDataByBit(int address,int bitOffset,int bitSize,long value){

		if(this.relative) address = address + this.sa;

		address += bitOffset / 8;
		bitOffset = bitOffset % 8;//オフセットを最大8bit以内に収める

		int writeSize = bitOffset + bitSize;
		writeSize = (writeSize % 8 == 0)?writeSize / 8 : writeSize / 8 + 1;//必要なバイト数を算出

		//まず、書き込むデータからビットを切り抜く
		value = value & ((1 << bitSize)-1);
		//次に指定箇所にビットシフトする
		value = value << bitOffset;

		//読み取ったデータと切り抜いたデータのOR
		//まずは指定箇所までの読み取ったデータの切り抜きを行う
		long num = this.readData(address, writeSize);
		// bottom keeps the bits below the field, which must survive the write.
		long bottom = num & ((1 << bitOffset)-1);

		//次に読み取ったデータの書き込み範囲以下のビットを落とす
		num = num >> (bitOffset+bitSize);
		// Shifting right and then left clears bits 0 to bitOffset+bitSize-1, so only the bits
		// above the field are kept before the OR.
		num = num << (bitOffset+bitSize);

		// Example: offset 3, size 6, value 0x2A gives a shifted value of 0x150. bottom keeps bits
		// 0-2 and num keeps bits 9 and up, so only bits 3-8 change.
		num = num | value | bottom;

		// Writes back the same number of bytes that were read, so the bytes next to the field keep
		// their contents.
		this.writeData(address, num, writeSize);

		if(doprint){
			System.out.print("Write>>" + Integer.toHexString(address).toUpperCase() + " offset:" + bitOffset + " bitSize:" + bitSize);
			System.out.println(":" + Long.toHexString(num).toUpperCase());
		}

	}

	/**
	 * 指定場所に1バイト分のデータを書き出す
	 *
	 * @param address 書き込み先
	 * @param value 書き込みたい値
	 */
	public void writeData1(int address,int value){

		if(this.relative) address = address + this.sa;
		// Only the low 8 bits are stored: 0x1FF writes 0xFF.
		data[address] = (byte)(value & 0xFF);
		if(doprint){
			System.out.print("Write>>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Integer.toHexString(value & 0xFF).toUpperCase());
		}

	}

	/**
	 * 指定場所に2バイト分のデータを書き出す
	 *
	 * @param address 書き込み先
	 * @param value 書き込みたい値
	 */
	public void writeData2(int address,int value){

		if(this.relative) address = address + this.sa;
		int s = value >> 8;
		int t = value & 0xFF;

		// Little-endian: 0xABCD stores CD at address and AB at address+1. Bits above 16 are
		// dropped.
		data[address] = (byte)(t & 0xFF);
		data[address+1] = (byte)(s & 0xFF);
		if(doprint){
			System.out.print("Write2>>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Integer.toHexString(value & 0xFFFF).toUpperCase());
		}

	}

	/**
	 * 指定場所に4バイト分のデータを書き出す
	 *
	 * @param address 書き込み先
	 * @param value 書き込みたい値
	 */
	public void writeData4(int address,long value){

		if(this.relative) address = address + this.sa;
		int q = (int)(value >> 24);
		int s = (int)(value >> 16);
		int t = (int)(value >> 8);
		int u = (int)(value & 0xFF);

		// Stores the least significant byte first. Bits of value above 32 are ignored.
		data[address] = (byte)(u & 0xFF);
		data[address+1] = (byte)(t & 0xFF);
		data[address+2] = (byte)(s & 0xFF);
		data[address+3] = (byte)(q & 0xFF);

		if(doprint){
			System.out.print("Write4>>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Long.toHexString(value & 0xFFFFFFFFL).toUpperCase());
		}

	}

	/**
	 * 指定アドレスのビットを1bit flagとして書き出し
	 *
	 * @param address 書き込み先
	 * @param index Flagのインデックス
	 * @param value Flag(boolean)
	 */
	public void writeFlag(int address,int index,boolean value){

		if(this.relative) address = address + this.sa;

		// index counts bits from the lowest, so it should be 0 to 7.
		int t = 1 << index ;

		if(!value){//値がfalseの場合はビットを落とす

			// Example: index 2 gives 0x0004 ^ 0xFFFF = 0xFFFB, which clears only bit 2 of the
			// byte.
			t = t ^ 0xFFFF;//1ビットだけ0とするため全て1の中でそのビットだけAndでけし「飛ばす」
			data[address] = (byte)(data[address] & t);

		}else{//値がtrueの場合はビットを立てる

			data[address] = (byte)(data[address] | t);//Orでそのビットだけ立てる

		}

		if(doprint){
			System.out.print("WriteFlag>>" + Integer.toHexString(address).toUpperCase() + "("+index+")");
			System.out.println(":" + value);
		}

	}

	/**
	 * 8bit flagの書き出し
	 *
	 * @param address 書き出し先アドレス
	 * @param flags Flagの配列
	 */
	public void writeFlags(int address,boolean[] flags){

		if(this.relative) address = address + this.sa;
		int num=0;
		int t = 1;

		// flags needs at least 8 entries. Entry i becomes bit i and the whole byte is replaced:
		// true, false, true followed by falses gives 0x05.
		for(int i=0;i<8;i++){

			if(flags[i]) num += t;

			t = t << 1;//ビットシフトする

		}

		if(doprint){
			System.out.print("WriteFlag>>" + Integer.toHexString(address).toUpperCase());
			System.out.println(":" + Integer.toHexString(num).toUpperCase());
		}

		data[address] = (byte)num;

	}

	/**
	 * When true, every read and write method adds sa to the address passed in.
	 */
	public void setRelative(boolean relative){
		this.relative = relative;
	}

	/**
	 * Must be set before readSaveData. That many leading bytes become the header and are left out
	 * of data.
	 */
	public void setDataOffset(int dataOffset){
		this.dataOffset = dataOffset;
	}

	public void setSa(int sa){
		this.sa = sa;
	}

	public void setRelativeAddressManager(SaveBlock relativeAddress){
		this.relativeAddress = relativeAddress;
	}

	/**
	 * Requires setRelativeAddressManager first. Asks the SaveBlock for the address of the given
	 * block in its current slot and makes that sa.
	 */
	public void setSaveBlockOfCurrentSlot(int block){
		this.setSa(this.relativeAddress.getRelativeAddressOfCurrentSlot(block));//相対アドレスをセット
	}

	/**
	 * Requires setRelativeAddressManager first. Asks the SaveBlock for the address of the given
	 * slot in its current block and makes that sa.
	 */
	public void setSaveSlotOfBurrentBlock(int slot){
		this.setSa(this.relativeAddress.getRelativeAddressOfCurrentBlock(slot));//相対アドレスをセット
	}

	/**
	 * Stores the block in the SaveBlock before reading back its address, so later slot lookups use
	 * this block.
	 */
	public void setSaveBlock(int block){
		this.relativeAddress.setSaveBlock(block);//ブロックセット
		this.setSa(this.relativeAddress.getRelativeAddress());//相対アドレスをセット
	}

	public void setSaveSlot(int slot){
		this.relativeAddress.setSaveSlot(slot);//スロットセット
		this.setSa(this.relativeAddress.getRelativeAddress());//相対アドレスをセット
	}

	public int getCurrentSaveSlot(){
		return this.relativeAddress.getCurrentSaveSlot();
	}

	public int getCurrentSaveBlock(){
		return this.relativeAddress.getCurrentSaveBlock();
	}

	public int getSa(){
		return this.sa;
	}

	/**
	 * Replaces data without reading a file or changing the header.
	 */
	public void setSaveData(byte[] data){
		this.data = data;
	}

	public File getSaveFile(){
		return this.saveFile;
	}

	public byte[] getSaveData(){
		return this.data;
	}

	public boolean isRelative(){
		return this.relative;
	}

	public void setDoPrint(boolean doPrint){
		this.doprint = doPrint;
	}

	/**
	 * True only when a file has been read, so that saveFile is set, and data is non-null.
	 */
	public boolean isSaveLoaded(){

		if(this.saveFile == null || this.data == null){
			return false;
		}

		return true;

	}

}
