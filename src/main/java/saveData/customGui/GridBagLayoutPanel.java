/*
 * Places components in a grid of fixed columns with GridBagLayout, and the width array sets the
 * number and minimum width of the columns. The constructor first fills row 0 with invisible Canvas
 * spacers, each sized to its column width and 2 pixels high, so content starts at row 1. addComp
 * fills cells left to right and wraps at the column count, while addCompLine and addBlankLine take
 * up a whole row. A single shared GridBagConstraints carries the cursor and the insets from call
 * to call, so setInsets affects only components added afterwards.
 */
package saveData.customGui;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GridBagLayoutPanel extends JPanel{
	private static final long serialVersionUID = 3L;
	private int[] width;
	private GridBagLayout gbl;
	private GridBagConstraints gbc;
	private int itemcount = 0;
	private int colcount;
	public GridBagLayoutPanel(int[] width){
		this.width = width;
		colcount = width.length;
		gbl = new GridBagLayout();
		gbc = new GridBagConstraints();
		setLayout(gbl);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		setLine();
	}
	public void setInsets(int top,int left,int bottom,int right){
		gbc.insets = new Insets(top,left,bottom,right);
	}
	/**
	 * Always writes to row 0, then leaves the cursor at column 0 of row 1.
	 */
	public void setLine(){
		gbc.gridx = 0;
		gbc.gridy = 0;
		for(int i=0;i<colcount;i++){
			Canvas canvas = new Canvas();
			canvas.setSize(width[i],2);
			add(canvas);
			// GridBagLayout stores a clone of gbc, so moving the cursor afterwards does not move
			// components already placed.
			gbl.setConstraints(canvas,gbc);
			gbc.gridx++;
		}
		gbc.gridx = 0;
		gbc.gridy = 1;
	}
	public void addComp(Component comp){
		add(comp);
		gbl.setConstraints(comp,gbc);
		gbc.gridx++;
		// Example: with widths {100, 200, 50}, the third addComp takes gridx to 3, which wraps to
		// column 0 of the next row.
		if(gbc.gridx == colcount){
			gbc.gridx = 0;
			gbc.gridy++;
		}
		itemcount++;
	}
	public void addBlank(){
		addComp(new Canvas());
	}
	public void addBlankLine(){
		JLabel label = new JLabel(" ");
		add(label);
		gbc.gridx = 0;
		gbc.gridwidth = width.length;
		gbl.setConstraints(label, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		// gridwidth goes back to 1 so later addComp calls again take a single cell.
		gbc.gridwidth = 1;
		itemcount++;
	}
	/**
	 * 高さを強制的に変更するようにする.
	 * @param comp　Component
	 * @param height 　高さ
	 */
	public void addComp(Component comp,int height){
		// The minimum width comes from the column the cursor is in, which is where the component
		// will land.
		comp.setMinimumSize(new Dimension(width[gbc.gridx],height));
		addComp(comp);
	}
	/**
	 * コンポーネントを配置し、横一列をこのコンポーネントだけに占領する.
	 * @param comp
	 */
	public void addCompLine(Component comp){
		add(comp);
		gbc.gridx = 0;
		gbc.gridwidth = width.length;
		gbl.setConstraints(comp, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		itemcount++;
	}
	/**
	 * 高さも変更できるようにする.
	 * @param comp
	 * @param height
	 */
	public void addCompLine(Component comp,int height){
		comp.setMinimumSize(new Dimension(width[gbc.gridx],height));
		addCompLine(comp);
	}

	/**
	 * Returns the live constraints, not a copy, so changes to them apply to every later add.
	 */
	public GridBagConstraints getGridBagConstraints(){
		return gbc;
	}

}
