/*
 * A modal Yes/No confirmation dialog with a "don't show again" check box. getConfirmDialog
 * assembles it: the message goes in the centre, and the check box and the button panel share the
 * bottom row. Because the dialog is modal, showing it blocks until it closes. After that,
 * getResult gives the chosen JOptionPane option and reshowDialog says whether to ask again next
 * time. Both are recorded in actionPerformed when a button is pressed.
 */
package saveData.customGui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * 次回から表示しないチェックボックス付きの確認ダイアログ.
 */
public class CustomConfirmDialog extends JDialog implements ActionListener {
	JButton yes, no;
	JCheckBox cb;
	int res = -1;
	/**
	 * Set to false only when the check box is ticked at the moment Yes or No is pressed.
	 */
	boolean reshow;
	public boolean reshowDialog(){
		return reshow;
	}
	/**
	 * 結果を返す
	 */
	public int getResult(){
		return res;
	}

	public CustomConfirmDialog(){
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Closing from the title bar leaves these values in place, so it is not taken as Yes.
		res = JOptionPane.CLOSED_OPTION;
		reshow = true;
	}

	/**
	 * 表示するメッセージパネルを作成する
	 * @param msg メッセージ
	 * @return メッセージを入れたJTextArea
	 */
	public JTextArea createMessagePanel(String msg){
		JTextArea ta = new JTextArea(5, 20);
		ta.setOpaque(false);
		ta.setLineWrap(true);
		ta.setText(msg);
		ta.setEditable(false);
		return ta;
	}

	/**
	 * Yes,No のパネルを作成する
	 * @return Yes,No ボタンを格納したJPanel
	 */
	public JPanel createButtonPanel(){
		yes = new JButton("Yes");
		no = new JButton("No");
		yes.addActionListener(this);
		no.addActionListener(this);
		JPanel pn = new JPanel();
		FlowLayout f = new FlowLayout();
		f.setHgap(20);
		pn.setLayout(f);
		pn.add(no);
		pn.add(yes);
		// No is the default button, so pressing Enter answers No. It is registered on this
		// dialog's root pane, so the panel must be built by the dialog that will show it.
		getRootPane().setDefaultButton(no);
		return pn;
	}

	/**
	 * 表示しないチェックボックスを作成する
	 * @return チェックボックス
	 */
	public JCheckBox createCheckBox(){
		cb = new JCheckBox("次回から表示しない.");
		return cb;
	}
	/**
	 * The size is fixed at 520x130, and a null location target centres the dialog on the screen.
	 */
	public static CustomConfirmDialog getConfirmDialog(String msg, String title){
		CustomConfirmDialog dialog = new CustomConfirmDialog();
		dialog.setTitle(title);
		dialog.setModal(true);
		dialog.setSize(new Dimension(520, 130));
		dialog.setLayout(new BorderLayout());
		dialog.add(dialog.createMessagePanel(msg), BorderLayout.CENTER);
		JPanel pn = new JPanel();
		// GridLayout(1, 2) gives the check box and the button panel equal halves of the bottom
		// row.
		pn.setLayout(new GridLayout(1, 2));
		pn.add(dialog.createCheckBox());
		pn.add(dialog.createButtonPanel());
		dialog.add(pn, BorderLayout.SOUTH);
		dialog.setLocationRelativeTo(null);
		return dialog;
	}
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();

		// This is computed before the source check. If createCheckBox was never called, cb is null
		// and the dialog always asks to be shown again.
		reshow = cb == null || !cb.isSelected();

		if(src == yes){
			res = JOptionPane.YES_OPTION;
			dispose();
		}
		else if(src == no){
			res = JOptionPane.NO_OPTION;
			dispose();
		}
	}


}
