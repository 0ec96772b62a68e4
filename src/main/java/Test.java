/*
 * Builds a small test window: an editor frame whose checksum and close hooks do nothing and whose
 * load and save hooks print a line, plus a spinner and a button that prints the spinner's value.
 * It then registers a listener that prints a line on each load and write action.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import saveData.SaveDataActionEvent;
import saveData.SaveDataActionListener;
import saveData.SaveDataListenerManager;
import saveData.customGui.NumberSpinner;
import saveData.customGui.SaveDataEditorFrame;

public class Test implements SaveDataActionListener{

	public static void main(String[] args) {
		SaveDataEditorFrame frame = new SaveDataEditorFrame("TestTool","0.0.0") {

			@Override
			public void writeCheckSum(boolean write) {
				
			}
			
			@Override
			public void windowClosing() {
				
			}

			@Override
			public void fileLoaded() {
				System.out.println("fileLoaded");
			}

			@Override
			public void fileSaving() {
				System.out.println("fileSaving");
			}
		};
		
		NumberSpinner sp = new NumberSpinner(0L,0L,10L,1L);
		
		JButton bt = new JButton(new AbstractAction() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The spinner is read at click time, so each press prints its current value.
				System.out.println(sp.getNum());
			}
		});
		
		sp.setPreferredSize(new Dimension(300,20));
		
		bt.setText("出力");
		
		frame.setLayout(new FlowLayout());
		frame.add(sp);
		frame.add(bt);
		frame.pack();
		
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
		
		// Registration happens after the frame is shown; from then on load and write actions reach
		// the two methods below.
		SaveDataListenerManager.addSaveDataActionListener(new Test());
	}

	public void loadActionCalled(SaveDataActionEvent ev) {
		System.out.println("loadedActionCalled");
	}

	public void writeActionCalled(SaveDataActionEvent ev) {
		System.out.println("writeActionCalled");
	}
}
