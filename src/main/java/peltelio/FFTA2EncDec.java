/*
 * Encodes and decodes a save image in place. Every active block marked for encoding is shifted
 * byte by byte by a 256-byte key stream seeded from the byte two before its start, and the two
 * title areas are shifted with a fixed seed of 5.
 */
package peltelio;

import saveData.SaveData;

/*===========================================================================
		FF タクティクスA2 固有の暗号化・複合化クラス
===========================================================================*/
public class FFTA2EncDec {

	FFTA2Block block;
	public FFTA2EncDec(FFTA2Block block) {
		this.block = block;
	}

	// public
	public void decode(SaveData save) {
		byte[] data = save.data;

		for(int i=0; i<FFTA2Block.allBlock.length; i++) {
			if(block.isActiveBlock(save, 0, FFTA2Block.allBlock[i])) {
				FFTA2Block.Block b = block.getBlock(FFTA2Block.allBlock[i]);
				// The seed byte lies in the header gap before the block, so decoding earlier
				// blocks never changes a later seed.
				if(b.doEnc) decode(data, b.offset, b.length, (byte)save.readData1(b.offset - 2));
			}
		}

		// Titles at 12..43 and 232..263 lie inside the two common blocks, which are not encoded as
		// whole blocks.
		decode(data, 12, 32, (byte)0x5);//タイトルの複合化
		decode(data, 232, 32, (byte)0x5);
	}

	public void encode(SaveData save) {
		byte[] data = save.data;

		for(int i=0; i<FFTA2Block.allBlock.length; i++) {
			if(block.isActiveBlock(save, 0, FFTA2Block.allBlock[i])) {
				FFTA2Block.Block b = block.getBlock(FFTA2Block.allBlock[i]);
				if(b.doEnc) encode(data, b.offset, b.length, (byte)save.readData1(b.offset - 2));
			}
		}

		encode(data, 12, 32, (byte)0x5);//タイトルの暗号化
		encode(data, 232, 32, (byte)0x5);
	}

	// private
	private static void decode(byte[] data, int offset, int length, byte key) {
		byte[] keyArray = createKeyArray(key);

		for(int i=0; i<length; i++) {
			// Subtraction here and addition in encode wrap modulo 256, so each undoes the other;
			// the key repeats every 256 bytes.
			data[i+offset] -= keyArray[i%256];
		}
	}
	private static void encode(byte[] data, int offset, int length, byte key) {
		byte[] keyArray = createKeyArray(key);

		for(int i=0; i<length; i++) {
			data[i+offset] += keyArray[i%256];
		}
	}
	private static byte[] createKeyArray(byte key) {
		byte[] keyArray = new byte[256];
		byte tmp = key;
		for(int i=0; i<keyArray.length; i++) {
			// ~(tmp<<2) equals -4*tmp-1, so each key byte is 5*previous+1 modulo 256: seed 5 gives
			// 26, then 131, stored as -125.
			byte tmp4next = (byte)(~(tmp<<2));
			keyArray[i] = (byte)(tmp - tmp4next);
			tmp = keyArray[i];//重要。次のkeyArrayの値に影響するので。
		}
		return keyArray;
	}
}
