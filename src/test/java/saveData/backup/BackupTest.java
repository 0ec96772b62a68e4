/*
 * Tests the backup store in FileManager against the scratch folder backup_test, and tests
 * BackupFrame and SetupDialog started through their own main methods. FileManager keeps its folder
 * and maximum count between tests. @Before therefore empties and selects the scratch folder, and
 * @After writes back the backup folder and a maximum of 50.
 */
package saveData.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import saveData.Dialogs;

/**
 * バックアップの保存の仕組み (FileManager), 単独で起動するBackupFrameとSetupDialog.
 */
public class BackupTest {
	File dir = new File("backup_test");

	@Before
	public void useOwnDirectory() {
		Dialogs.reset();
		// Only files directly inside the folder are deleted. A missing folder gives an empty loop
		// and is then created.
		for (File f : dir.exists() ? dir.listFiles() : new File[0]) {
			f.delete();
		}
		dir.mkdir();
		FileManager.setBackupDirectory(dir);
	}

	@After
	public void restore() throws Exception {
		FileManager.setBackupDirectory(new File("backup"));
		FileManager.setMaxFileCount(50);
		FileManager.writeProperties();
	}

	/**
	 * Writes the source file in the working directory, not in the backup folder, and stamps it
	 * with the current time before adding it.
	 */
	static FileInfo backup(String name, String text) throws Exception {
		File f = new File(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		FileInfo info = new FileInfo(System.currentTimeMillis(), f);
		FileManager.addNewBackup(info);
		return info;
	}

	/** 最大数を超えると一番古いものから上書きされる. 元のファイルがなければ上書きしない. コメントの変更. 圧縮されていないファイル */
	@Test
	public void ringCommentAndNonZipFile() throws Exception {
		FileManager.setMaxFileCount(2);
		backup("a.txt", "A");
		backup("b.txt", "B");
		// With a maximum of 2, c overwrites the slot of a, the oldest, so b's slot would be next.
		backup("c.txt", "C");
		// 元のファイルがなければ失敗し, 次のスロットの古いバックアップは残る
		assertThrows(FileNotFoundException.class,
				() -> FileManager.addNewBackup(new FileInfo(System.currentTimeMillis(), new File("missing.txt"))));
		// Only two files here means the failed attempt left nothing behind. listFiles has no fixed
		// order, hence the set and, below, the pattern [BC].
		File[] files = dir.listFiles();
		Set<String> contents = new HashSet<>();
		for (File f : files) {
			contents.add(new String(FileManager.readFile(f), "UTF-8"));
		}
		assertEquals(new HashSet<>(Arrays.asList("B", "C")), contents);

		FileInfo info = FileManager.loadFileInfo(files[0]);
		info.setComment("コメント");
		FileManager.changeFileInfo(files[0], info);
		assertEquals("コメント", FileManager.loadFileInfo(files[0]).getComment());
		assertTrue(new String(FileManager.readFile(files[0]), "UTF-8").matches("[BC]"));

		File plain = new File(dir, "plain.bak");
		Files.write(plain.toPath(), "not a zip".getBytes());
		FileInfo error = FileManager.loadFileInfo(plain);
		assertEquals("Error", error.getOriginalFile().getName());
		assertTrue(error.getComment().endsWith(plain.toString()));
	}

	/** 今のフォルダのバックアップだけを並べ, 復帰はない */
	@Test
	public void backupFrameAloneHasNoReturn() throws Exception {
		backup("alone.txt", "X");
		// 別のフォルダの, より新しいバックアップを一度並べてから戻る
		File other = new File("backup_before");
		other.mkdir();
		FileManager.setBackupDirectory(other);
		// Ten seconds newer than the backup in dir. The frame would show this entry first if it
		// listed what loadAllFileInfo read from the other folder.
		FileManager.addNewBackup(new FileInfo(System.currentTimeMillis() + 10000, new File("alone.txt")));
		FileManager.loadAllFileInfo();
		FileManager.setBackupDirectory(dir);
		BackupFrame.main(new String[0]);
		BackupFrame bf = Dialogs.shown(BackupFrame.class);
		assertEquals("alone.txt", bf.getTable().getValueAt(0, 1));
		assertEquals(dir, bf.getTable().getFileInfoAt(0).getCompressedFile().getParentFile());
		for (AbstractButton b : Dialogs.find(bf.getContentPane(), AbstractButton.class)) {
			assertFalse("復帰".equals(b.getText()));
		}
		bf.dispose();
	}

	@Test
	public void setupDialogStoresSettings() throws Exception {
		File other = new File("backup_other");
		// フォルダの選択を取消しても欄はそのまま
		Dialogs.answer(Dialogs.fields(other.getPath()).andThen(Dialogs.click("..")).andThen(d -> {
			Dialogs.find(d, JSpinner.class).get(0).setValue(7);
			Dialogs.click("設定変更").accept(d);
		}));
		Dialogs.answer(Dialogs.chooser(new File("clicked").getAbsoluteFile(), false));
		SetupDialog.main(new String[0]);
		// These run right after main returns, so they expect the settings to be stored and the
		// folder created by then.
		assertEquals(other, FileManager.getBackupDirectory());
		assertEquals(7, FileManager.getMaxFileCount());
		assertTrue(other.isDirectory());
		assertTrue(new String(Files.readAllBytes(FileManager.propFile.toPath())).contains("fileCount=7"));
	}
}
