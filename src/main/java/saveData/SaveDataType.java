/*
 * Classifies a save file into a type code and the byte offset where its data starts. The decision
 * uses the file's extension and its exact length, and is made once in the constructor. A .duc
 * extension decides the type before the size is checked. Otherwise only specific sizes match, and
 * any other size gives type -1 with offset 0. Callers read the result through the two getters;
 * nothing changes it after construction.
 */
package saveData;

import java.io.File;

public class SaveDataType {
    //セーブデータタイプ

    public static final int M3 = 0;
    public static final int R4 = 1;
    public static final int SC = 2;
    public static final int EZ4 = 3;
    public static final int DSLink = 4;
    public static final int MAXDRIVE = 5;
    public static final int NO_GBA_NDS = 6;
    public static final int M3_GBA = 10;
    public static final int M3_GBA_OLD = 11;
    public static final int NO_GBA_GBA = 12;
    public static final int VBA = 13;
    
    private File in;
    /**
     * -1 marks an unrecognised file; it stays -1 when the size is 0x40000 but the extension
     * matches neither branch.
     */
    private int type = -1;
    private int dataOffset;

    public SaveDataType(File in) {
        this.in = in;
        examineType();
    }

    private void examineType() {
        // A file that does not exist reports length 0, which falls through to the default case.
        int size = (int) (in.length());

        String fname = in.getName();
        String ext = null;

        if (fname.indexOf(".") == -1) {
            ext = "";
        } else {
            // The extension runs from the first dot and is lowercased, so "Game.NDS.SAV" yields
            // ".nds.sav" and is kept apart from a plain ".sav".
            ext = fname.substring(fname.indexOf("."), fname.length()).toLowerCase();
        }

        if (ext != null && ext.equals(".duc")) {
            type = MAXDRIVE;
            // A .duc file always takes this branch, whatever its size.
            dataOffset = 0x1F4;
            return;
        }

        switch (size) {
            case 0x80000:
                type = R4;
                dataOffset = 0;
                break;
            // Two sizes map to M3: 0x40400 is 0x40000 plus 0x400, and 0x80400 is 0x80000 plus
            // 0x400.
            case 0x40400:
                type = M3;
                dataOffset = 0;
                break;
            case 0x80400:
                type = M3;
                dataOffset = 0;
                break;
            case 0x40000:
                // Files of this size share one length, so the extension picks the type: ".nds.sav"
                // gives SC and ".sav" gives EZ4.
                if (ext.equals(".nds.sav")) {
                    type = SC;
                    dataOffset = 0;
                } else if (ext.equals(".sav")) {
                    type = EZ4;
                    dataOffset = 0;
                }
                break;
            case 0x82170:
                type = NO_GBA_NDS;
                // This is the only size-based type whose data does not start at offset 0.
                dataOffset = 0x4C;
                break;

            case 0x82000:
                type = DSLink;
                dataOffset = 0;
                break;

            default:
                type = -1;
                dataOffset = 0;
                break;
        }
    }

    public int getSaveDataType() {
        return type;
    }

    public int getDataOffset() {
        return dataOffset;
    }

}
