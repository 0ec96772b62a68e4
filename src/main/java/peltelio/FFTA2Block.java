/*
 * Lays out the save image as eight fixed regions: two common ones, four slots and two continue
 * regions. Each region has a start offset, a length, a sumAdr address, a dSum value and a flag
 * saying whether it is encoded. Each region's header begins exactly where the previous region
 * ends, and the 4-byte word at offset-4 decides whether the region is active. The encoder and
 * decoder walk allBlock through getBlock, and outputBlock dumps a region to a file.
 */
package peltelio;

import java.io.File;
import java.io.IOException;

import saveData.SaveBlock;
import saveData.SaveData;
import saveData.Util;

/*======================================================
		FF タクティクスA2 固有のブロック分け
======================================================*/
public class FFTA2Block extends SaveBlock {

	static final int	BLOCK_COMMON1 = 0,
						BLOCK_COMMON2 = 1,
						BLOCK_SLOT1 = 2,
						BLOCK_SLOT2 = 3,
						BLOCK_SLOT3 = 4,
						BLOCK_SLOT4 = 5,
						BLOCK_CONTINUE_B1 = 6,//Continue
						BLOCK_CONTINUE_B2 = 7;
	/**
	 * Filled with indices 0 to 7 below, so callers can loop over every block in index order.
	 */
	public static final int[] allBlock = new int[8];

	static {
		for(int i=0; i<allBlock.length; i++) {
			allBlock[i] = i;
		}
	}

	public FFTA2Block() {
		block[BLOCK_COMMON1]		= new Block(false,		4,		216,	"Block_Common1",	0,		0x5BA6,		false);
		block[BLOCK_COMMON2]		= new Block(false,		224,	216,	"Block_Common2",	220,	0x5BA6,		false);
		// Slot regions are 13312 bytes with headers 8 bytes before them: 448 + 13312 = 13760, the
		// next sumAdr, and 13760 + 8 = 13768, the next offset.
		block[BLOCK_SLOT1]			= new Block(true,		448,	13312,	"Block_Slot1",		440,	0xBA26,		true);
		block[BLOCK_SLOT2]			= new Block(true,		13768,	13312,	"Block_Slot2",		13760,	0xBA26,		true);
		block[BLOCK_SLOT3]			= new Block(true,		27088,	13312,	"Block_Slot3",		27080,	0xBA26,		true);
		block[BLOCK_SLOT4]			= new Block(true,		40408,	13312,	"Block_Slot4",		40400,	0xBA26,		true);
		// Continue regions keep the same spacing: 40408 + 13312 = 53720 and 53728 + 5632 = 59360.
		block[BLOCK_CONTINUE_B1]	= new Block(true,		53728,	5632,	"Block_Continue1",	53720,	0xBB26,		true);
		block[BLOCK_CONTINUE_B2]	= new Block(true,		59368,	5632,	"Block_Continue2",	59360,	0xBB26,		true);
	}

	public Block getBlock(int block) {
		return this.block[block];
	}

	Block[] block = new Block[8];
	class Block {
		int offset, sumAdr, length, dSum;
		boolean doEnc, writeCheckSum;
		String name;
		public Block(boolean doEnc, int offset, int length, String name, int sumAdr, int dSum, boolean writeCheckSum) {
			this.offset = offset;
			this.length = length;
			this.name = name;
			this.sumAdr = sumAdr;
			this.dSum = dSum;
			this.doEnc = doEnc;
			this.writeCheckSum = writeCheckSum;
		}
		@Override
		public String toString() {
			return name;
		}
	}

	// public (extends parent method)
	@Override
	protected int getRelativeAddress(int slot, int block) {
		// The address depends only on the block; slot is not used.
		return this.block[block].offset;
	}
	@Override
	public boolean isActiveBlock(SaveData save, int slot, int block) {
		// A block counts as active unless the 4-byte word just before it reads 0xFFFFFFFF.
		return save.readData4(this.block[block].offset - 4) != 0xFFFFFFFFL;
	}

	public void outputAllBlock(SaveData save, int slot, String nameHead) {
		for(int i=0; i<allBlock.length; i++) {
			// Slot 0 is passed regardless of the slot argument, which outputBlock does not use.
			outputBlock(save, 0, allBlock[i], nameHead);
		}
	}
	public void outputBlock(SaveData save, int slot, int block, String nameHead) {
		try {
			// Writes the block's bytes to nameHead(name).bin under the data root, e.g. Block_Slot1
			// gives 13312 bytes from offset 448; I/O errors are only printed.
			Util.write(save.getSaveData(), this.block[block].offset, this.block[block].length, new File(PELTELIO.dataRoot, nameHead + "(" + this.block[block].toString() + ").bin"));
		}catch(IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void slotChanging() {

	}
}
