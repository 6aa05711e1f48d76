/*
 * Shows a storage device's drives as a tabbed set of clickable grids, one tab per view: the first
 * tab is titled RAID and each later one is a JBOD. init copies the device's drives, sorted by
 * slot, into disks[tab][row][col], and initTableModel turns each grid by that tab's rotate_angle
 * into a read-only JTable whose cells MyTableCellRender paints as disk-tray icons. The drive
 * objects are the shared state: setDriveGroup, the selection methods and the mouse adapter write
 * their selected and color fields, and the renderer reads them at paint time. Clicking a tab's
 * rotate label adds 90 degrees to its angle, and frontPane_ancestorAdded rebuilds only the tabs
 * whose angle changed. The constructor must run init before setDriveGroup and jbInit, because both
 * need disks and the tabs.
 */
package veltevan.view;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import veltevan.DummyDrive;
import veltevan.MainFrame;

public class FrontViewPane extends JPanel
{
	TitledBorder titledBorder1;
	JTabbedPane jTabbedPane = new JTabbedPane();
	PaneLayout paneLayout1 = new PaneLayout();
	FlowLayout flayViewPane = new FlowLayout();

	/**
	 * Grouping mode used by setDriveGroup: 0 clears colors, 1 groups by logicalDriveID, 2 by
	 * logicalVolumeID, and 3 to 6 mark one class of drives with color 1; any other value goes to
	 * the grouping branch with group ID 0, so every drive gets color 0.
	 */
	int mode = 0;
	/**
	 * Maps a group ID to its color number, numbered 1, 2, 3 in the order groups are first met;
	 * setDriveGroup clears it on each call.
	 */
	HashMap groupMap = new HashMap();
	boolean rearVisible = false;
	/**
	 * Supplies the device data, background colors, images and image-name settings used throughout.
	 */
	MainFrame parent;
	//selects drives when the tables are clicked
	myMouseInputAdapter mAdapter;

	//save the table models.
	MyTableModel[] tableModels;
	//save the tables
	JTable[] driveTables;
	//save the panels which would place in tabbedPane.
	JPanel[] frontPanes;
	/**
	 * Index 0 is "RAID"; index i above 0 is built from parent.device.JBODs entry i-1.
	 */
	String[] tabTitle;
	//save the rotating angle of each view
	int[] angle;
	//save the disks information to draw information images
	DummyDrive[][][] disks;

	public int preWidth = 360;
	//show the "selected" mark on selected drives.
	public boolean showSelected = true;
	//multiply selection; if false, just select one;
	public boolean multiSelected = true;

	/**
	 * 实际磁盘的方向.
	 */
	int diskDirection;

	/**
	 * Builds the panel with the rear view hidden.
	 */
	public FrontViewPane(MainFrame parent)
	{
		this(parent, false);
	}
	public FrontViewPane(MainFrame parent, boolean rearVisible)
	{
		try
		{
			this.parent = parent;
			this.rearVisible = rearVisible;
			mAdapter = new myMouseInputAdapter(this);
			init();
			setDriveGroup(mode);
			jbInit();
		}
		catch (Exception ex)
		{
			// On failure the stack trace is printed and the panel stays partly built.
			ex.printStackTrace();
		}
	}

	//keep the mouseListener for redraw the tables
	MouseInputAdapter mouseInputAdapter;
	/**
	 * The listener is also kept in mouseInputAdapter so refresh and rotation can attach it again
	 * to rebuilt tables; removing it first keeps one registration when this is called repeatedly,
	 * and a null listener is ignored by AWT.
	 */
	public void addMouseListenerOnDrives(MouseInputAdapter mouseListener,
			int viewID)
	{
		mouseInputAdapter = mouseListener;
		// A view whose grid is empty never gets a JTable, so its slot stays null.
		if (driveTables[viewID] != null)
		{
			driveTables[viewID].removeMouseListener(mouseListener);
			driveTables[viewID].addMouseListener(mouseListener);
		}
	}

	/**
	 * 对所有的JTable加入新的鼠标事件监听器.
	 * @param mouseInputAdapter MouseInputAdapter
	 */
	public void addMouseListenerOnDrives(MouseInputAdapter mouseInputAdapter)
	{
		for (int i = 0; i < driveTables.length; i++)
		{
			addMouseListenerOnDrives(mouseInputAdapter, i);
		}
	}

	/**
	 * 将数据库中的数据按照"一维"的方式排序并拷贝到当前面板中磁盘管理的二维数组中.
	 *
	 * @param drives Collection
	 */
	private void transferToDisksArray(Collection drives)
	{
		// Sorts a copy, so the collection passed in keeps its order.
		ArrayList list = new ArrayList(drives);
		// Ascending slot order makes the grids fill row by row; e.g. slots 1 to 12 in a 3 x 4 grid
		// put slots 1 to 4 in row 0.
		Collections.sort(list, new Comparator()
		{
			public int compare(Object d1, Object d2)
			{
				return ( (DummyDrive) d1).slot - ( (DummyDrive) d2).slot;
			}
		});

		// One iterator runs across all tabs, so tab 0 takes the lowest slots and each next tab
		// continues from there; there must be at least as many drives as the cells of all grids,
		// or next() throws NoSuchElementException.
		Iterator it = list.iterator();
		// Starts every angle at 0, so the first frontPane_ancestorAdded rebuilds each tab whose
		// device angle is not 0.
		angle = new int[parent.device.numOfTab];
		disks = new DummyDrive[parent.device.numOfTab][][];
		for (int i = 0; i < disks.length; i++)
		{
			// Quarter turns of this tab. The grid is kept unturned, rows x cols, whatever the
			// angle: initTableModel turns it for the table.
			diskDirection = (int)Math.floor((parent.device.rotate_angle[i] / (double)90));
			disks[i] = new DummyDrive[parent.device.numOfRow[i]][
					parent.device.numOfCol[i]];
			for (int j = 0; j < disks[i].length; j++)
			{
				for (int k = 0; k < disks[i][j].length; k++)
				{
					DummyDrive disk = (DummyDrive) it.next();
					// This value is provisional: initTableModel later overwrites every drive's
					// diskDirection with the direction derived from the model definition.
					disk.diskDirection = diskDirection;
					disks[i][j][k] = disk;
				}
			}
		}
	}

	/**
	 * 初始化或更新管理面板.
	 */
	private void init()
	{
		// Rebuilds all per-view arrays from the device's current drives, so reInit gets fresh
		// tables and tabs.
		transferToDisksArray(parent.device.drives.values());
		tableRender = new MyTableCellRender(this);
		tableModels = new MyTableModel[disks.length];
		rearviewPane = new RotatePanel[disks.length];
		directionPane = new RotatePanel[disks.length];

		Vector v = new Vector(disks.length);
		v.addElement("RAID");
		for (int i = 1; i < disks.length; i++)
		{
			// The JBODs entry is a Vector whose element 0 is shown as Chl and element 1 as ID;
			// text that is not a number throws NumberFormatException, which ends up in the
			// constructor's catch.
			int chl = Integer.parseInt( ( (Vector)
					parent.device.JBODs.get(i - 1)).get(0).toString());
			int id = Integer.parseInt( ( (Vector)
					parent.device.JBODs.get(i - 1)).get(1).toString());
			// Both zero give a bare "JBOD"; e.g. values 1 and 2 give "JBOD(Chl:1,ID:2)".
			if (chl == 0 && id == 0)
			{
				v.addElement("JBOD");
			}
			else
			{
				v.addElement("JBOD(Chl:" + chl + ",ID:" + id + ")");
			}
		}
		tabTitle = new String[v.size()];
		v.toArray(tabTitle);

		// Clears old tabs so a later init replaces them instead of appending duplicates.
		jTabbedPane.removeAll();
		// A new, all-null array, together with the new tableModels, makes initTableModel create
		// fresh tables for every view.
		driveTables = new JTable[disks.length];
		frontPanes = new JPanel[disks.length];
		for (int i = 0; i < disks.length; i++)
		{
			JPanel frontView = new JPanel();
			frontView.setBackground(parent.secondBackground);
			frontView.setLayout(new BorderLayout(5, 5));
			frontPanes[i] = new JPanel();
			frontPanes[i].setLayout(new VerticalFlowLayout(1, false, false));
			frontPanes[i].setBackground(parent.frontViewBackground);
			// frontPanes[i] must exist first, because initTableModel puts the table into it.
			initTableModel(i);
			frontView.add(frontPanes[i], BorderLayout.WEST);
			// Showing the pane triggers the rotation check in frontPane_ancestorAdded.
			frontPanes[i].addAncestorListener(new FrontViewPane_frontPane_ancestorAdapter(this));

			rearviewPane[i] = new RotatePanel(parent, this, i);
			rearviewPane[i].setBackground(parent.frontViewBackground);
			frontView.add(rearviewPane[i], BorderLayout.CENTER);
			//添加rear panel
			if (rearVisible || parent.device.getModelName().startsWith("ER2510FS"))
			{
				RearViewPane rearpane = new RearViewPane(parent, rearviewPane[i], i);
				rearviewPane[i].add(rearpane);
				// For that model the first tab is rearranged: the drive table is removed, the
				// first rear panel moves WEST, and a new RotatePanel holding a rear pane built
				// from a definition file takes CENTER; rearviewPane[0] then refers to the new
				// panel, so visibility and rotation act on it.
				if (i == 0 && parent.device.getModelName().startsWith("ER2510FS"))
				{
					frontView.remove(frontPanes[i]);
					frontView.remove(rearviewPane[i]);
					frontView.add(rearviewPane[i], BorderLayout.WEST);
					//调整front view -->
					rearpane = new RearViewPane(parent, rearviewPane[i], 0, "ER2510_rear.def");
					rearviewPane[i] = new RotatePanel(parent, this, i);
					rearviewPane[i].setBackground(parent.frontViewBackground);
					rearviewPane[i].add(rearpane);
					frontView.add(rearviewPane[i], BorderLayout.CENTER);
				}
			}

			// Holds the rotate icon; setRearViewVisible decides where it is placed.
			directionPane[i] = new RotatePanel(parent, this, i);
			directionPane[i].setBackground(parent.secondBackground);
			JPanel panImg = new JPanel();
			panImg.setBackground(parent.secondBackground);
			panImg.setLayout(new BorderLayout());
			JLabel labRotate = new JLabel();
			labRotate.setIcon(parent.getImageIcon("enclosureRotate"));
			labRotate.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					labRotate_mouseClicked(e);
				}
			});
			panImg.add(labRotate, BorderLayout.CENTER);
			directionPane[i].add(panImg);

			// Tab index i matches array index i, which labRotate_mouseClicked and
			// setRearViewVisible rely on.
			jTabbedPane.add(frontView, tabTitle[i]);
		}
		setRearViewVisible(rearVisible);
	}

	RotatePanel[] directionPane;
	RotatePanel[] rearviewPane;
	MyTableCellRender tableRender;
	void initTableModel(int viewID)
	{
		DummyDrive[][] rotateDisks = null;
		int w = 0;
		int h = 0;
		// The view's own disk direction plus the rotation in quarter turns, wrapped to 0..3. Only
		// 0 and 2 get wide 85x23 cells; e.g. direction 1 with 90 degrees gives 2, with 270 gives 0.
		int direction = (parent.device.modelDef[viewID].getDiskDirection()
				+ parent.device.rotate_angle[viewID] / 90) % 4;
		// Wide directions get 85 px wide, 23 px high cells; the others swap to 23 x 85.
		if (direction == 0 || direction == 2)
		{
			w = 85;
			h = 23;
		}
		else
		{
			w = 23;
			h = 85;
		}
		// An empty view leaves its model and table untouched.
		if (disks[viewID] != null && disks[viewID].length > 0)
		{
			switch (parent.device.rotate_angle[viewID] / 90)
			{
				case 0: rotateDisks = disks[viewID];
					for (int i = 0; i < disks[viewID].length; i++)
					{
						for (int j = 0; j < disks[viewID][i].length; j++)
						{
							disks[viewID][i][j].diskDirection = direction;
						}
					}
					break;
				// Quarter turn clockwise: a rows x cols grid becomes cols x rows with (i,j) moved
				// to (j, rows-1-i); e.g. in a 2 x 3 grid (0,0) goes to (0,1) and (1,2) to (2,0).
				case 1: rotateDisks = new DummyDrive[disks[viewID][0].length][
							disks[viewID].length];
					for (int i = 0; i < disks[viewID].length; i++)
					{
						for (int j = 0; j < disks[viewID][i].length; j++)
						{
							rotateDisks[j][disks[viewID].length - 1 - i] =
									disks[viewID][i][j];
							disks[viewID][i][j].diskDirection = direction;
						}
					}
					break;
				// Half turn: (i,j) moves to (rows-1-i, cols-1-j), so the grid keeps its shape.
				case 2: rotateDisks = new DummyDrive[disks[viewID].length][
							disks[viewID][0].length];
					for (int i = 0; i < disks[viewID].length; i++)
					{
						for (int j = 0; j < disks[viewID][i].length; j++)
						{
							rotateDisks[disks[viewID].length - 1 - i][
									disks[viewID][0].length - 1 - j] =
									disks[viewID][i][j];
							disks[viewID][i][j].diskDirection = direction;
						}
					}
					break;
				// Three quarter turns: (i,j) moves to (cols-1-j, i); e.g. in a 2 x 3 grid the
				// top-left drive lands bottom-left.
				case 3: rotateDisks = new DummyDrive[disks[viewID][0].length][
							disks[viewID].length];
					for (int i = 0; i < disks[viewID].length; i++)
					{
						for (int j = 0; j < disks[viewID][i].length; j++)
						{
							rotateDisks[disks[viewID][0].length - 1 - j][i] =
									disks[viewID][i][j];
							disks[viewID][i][j].diskDirection = direction;
						}
					}
					break;
			}
			// The first rotated row serves only as column identifiers; the table is added without
			// a scroll pane, so no header appears.
			if (tableModels[viewID] != null)
			{
				// Replacing the data makes the JTable rebuild its columns, which is why renderer
				// and widths are set again below on every call.
				tableModels[viewID].setDataVector(rotateDisks, rotateDisks[0]);
				tableModels[viewID].fireTableDataChanged();
			}
			else
			{
				tableModels[viewID] = new MyTableModel(this, rotateDisks,
						rotateDisks[0]);
				driveTables[viewID] = new JTable(tableModels[viewID]);
			}
			driveTables[viewID].setCellSelectionEnabled(true);
			driveTables[viewID].setRowHeight(h);
			// Removing before adding keeps exactly one registration of the selection adapter.
			driveTables[viewID].removeMouseListener(mAdapter);
			driveTables[viewID].addMouseListener(mAdapter);

			//set cell render
			DefaultTableColumnModel dtcm = (DefaultTableColumnModel)
					driveTables[viewID].getColumnModel();
			// Equal minimum, maximum and preferred widths lock every column to the cell width.
			for (int i = 0; i < dtcm.getColumnCount(); i++)
			{
				TableColumn tc = dtcm.getColumn(i);
				tc.setCellRenderer(tableRender);
				tc.setPreferredWidth(w);
				tc.setMaxWidth(w);
				tc.setMinWidth(w);
			}
		}
		if (driveTables[viewID] != null)
		{
			frontPanes[viewID].removeAll();
			frontPanes[viewID].add(driveTables[viewID]);
		}
	}

	/**
	 * Rebuilds only tabs whose device angle differs from the angle last built; the event is not
	 * read, so callers may pass null.
	 */
	void frontPane_ancestorAdded(AncestorEvent e)
	{
		for (int i = 0; i < disks.length; i++)
		{
			if (parent.device.rotate_angle[i] != angle[i])
			{
				angle[i] = parent.device.rotate_angle[i];
				initTableModel(i);
				addMouseListenerOnDrives(mouseInputAdapter, i);
			}
		}
		revalidate();
		repaint();
	}

	void labRotate_mouseClicked(MouseEvent e)
	{
		int tabNo = jTabbedPane.getSelectedIndex();
		// The angle cycles 0, 90, 180, 270, 0 for the selected tab.
		parent.device.rotate_angle[tabNo] =
				(parent.device.rotate_angle[tabNo] + 90) % 360;

		if (rearviewPane[tabNo].contentPanel != null)
		{
			//ajust rearviewPane
			Dimension rp = rearviewPane[tabNo].contentPanel.getPreferredSize();
			// Quarter turns swap width and height, plus a 10 px margin; e.g. 200 x 100 content at
			// 90 degrees asks for 110 x 210.
			if (parent.device.rotate_angle[tabNo] % 180 == 0)
			{
				rearviewPane[tabNo].setPreferredSize(
						new Dimension( (int) rp.getWidth() + 10,
						(int) rp.getHeight() + 10));
			}
			else
			{
				rearviewPane[tabNo].setPreferredSize(
						new Dimension( (int) rp.getHeight() + 10,
						(int) rp.getWidth() + 10));
			}
			rearviewPane[tabNo].repaint();
			directionPane[tabNo].repaint();
		}
		// Rebuilds the tab just rotated, since its angle now differs from angle[tabNo].
		frontPane_ancestorAdded(null);
	}

	/**
	 * Only ancestorAdded does work; moves and removals are ignored.
	 */
	class FrontViewPane_frontPane_ancestorAdapter implements AncestorListener
	{
		FrontViewPane adaptee;

		FrontViewPane_frontPane_ancestorAdapter(FrontViewPane adaptee)
		{
			this.adaptee = adaptee;
		}

		public void ancestorAdded(AncestorEvent e)
		{
			adaptee.frontPane_ancestorAdded(e);
		}

		public void ancestorMoved(AncestorEvent e)
		{}

		public void ancestorRemoved(AncestorEvent e)
		{}
	}

	/**
	 * 重新获取所有的磁盘信息（动画类型将随磁盘状态变化）
	 */
	public void reInit()
	{
		// Rebuilds everything, then refresh attaches the outer mouse listener to the new tables.
		init();
		refresh();
		revalidate();
		repaint();
	}

	/**
	 * 当磁盘状态变化后需要调用此方法重新绘制磁盘动画.
	 */
	public void refresh()
	{
		for (int i = 0; i < tableModels.length; i++)
		{
			try
			{
				// Views with an empty grid have no model, so the NullPointerException is expected
				// there.
				tableModels[i].fireTableDataChanged();
			}
			catch (NullPointerException exp)
			{ //sometimes the table has not been init yet.
			}
			addMouseListenerOnDrives(mouseInputAdapter, i);
		}
		revalidate();
		repaint();
	}

	public int getNumOfViews()
	{
		return disks.length;
	}

	/**
	 * 根据ID找到对应的磁盘并选中所有的关联磁盘.
	 * @param selectedDrive DummyDrive
	 * @param mode int
	 */
	private void selectGroup(DummyDrive selectedDrive, int mode)
	{
		selectedDrive.selected = !selectedDrive.selected;
		int groupID;

		if (mode == 1) groupID = selectedDrive.logicalDriveID;
		else groupID = selectedDrive.logicalVolumeID;

		for (int disk = 0; disk < disks.length; disk++)
		{
			for (int r = 0; r < disks[disk].length; r++)
			{
				for (int c = 0; c < disks[disk][r].length; c++)
				{
					int currentDrive;
					if (mode == 1) currentDrive = disks[disk][r][c].
								logicalDriveID;
					else currentDrive = disks[disk][r][c].logicalVolumeID;
					if (groupID == currentDrive &&  disks[disk][r][c].status!=0
							)
					{
						disks[disk][r][c].selected = selectedDrive.selected;
					}
				}
			}
		}
	}

	/**
	 * set the unique color for each group and return the number of groups.
	 *
	 * @param mode int
	 * @return int
	 */
	private int setDriveGroup(int mode)
	{
		groupMap.clear();
		for (int disk = 0; disk < disks.length; disk++)
		{
			for (int r = 0; r < disks[disk].length; r++)
			{
				for (int c = 0; c < disks[disk][r].length; c++)
				{
					if (mode == 0)
					{
						disks[disk][r][c].color = 0;
					}
					else if (mode == 3)
					{
						if (disks[disk][r][c].logicalDriveID != 0)
						{
							disks[disk][r][c].color = 1;
							if (showSelected)disks[disk][r][c].selected = true;
						}
						else
						{
							disks[disk][r][c].color = 0;
						}
					}
					else if (mode == 4)
					{
						if (disks[disk][r][c].logicalVolumeID != 0)
						{
							disks[disk][r][c].color = 1;
							if (showSelected)disks[disk][r][c].selected = true;
						}
						else
						{
							disks[disk][r][c].color = 0;
						}
					}
					else if (mode == 5)
					{
						// Mode 5 marks status 3 drives with no logical drive, the case the
						// renderer shows as a spare.
						if (disks[disk][r][c].status == 3
								&&disks[disk][r][c].logicalDriveID ==0)
						{
							disks[disk][r][c].color = 1;
							if (showSelected)
							 {
								 disks[disk][r][c].selected = true;
							 }
						}
						else
						{
							disks[disk][r][c].color = 0;
						}
					}
					else if (mode == 6)
					{
						// Mode 6 marks status 1 drives in a logical drive and every status 3
						// drive.
						if ( (disks[disk][r][c].status == 1
								&& disks[disk][r][c].logicalDriveID != 0) ||
								disks[disk][r][c].status == 3)
						{
							disks[disk][r][c].color = 1;
							if (showSelected)disks[disk][r][c].selected = true;
						}
						else
						{
							disks[disk][r][c].color = 0;
						}
					}
					else
					{
						int groupID = 0;

						if (mode == 1) groupID = disks[disk][r][c].logicalDriveID;
						else if (mode == 2) groupID = disks[disk][r][c].
										logicalVolumeID;

						// Group IDs get colors in first-seen order; e.g. logicalDriveIDs 7, 3, 7
						// get colors 1, 2, 1 and the method returns 2. Empty slots and ID 0 get
						// color 0.
						if (groupID != 0 && disks[disk][r][c].status != 0)
						{
							Integer colorID = (Integer) groupMap.get(new Integer(
									groupID));
							if (colorID == null)
							{
								colorID = new Integer(groupMap.size() + 1);
								groupMap.put(new Integer(groupID), colorID);
							}
							disks[disk][r][c].color = colorID.intValue();
						}
						else
						{
							disks[disk][r][c].color = 0;
						}
					}
				}
			}
		}
		return groupMap.size();
	}

	/**
	 * 对窗体进行初始化.
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		// PaneLayout with a single "Root" constraint lets the tabbed pane fill the panel.
		titledBorder1 = new TitledBorder("");
		this.setLayout(paneLayout1);
		jTabbedPane.setBackground(parent.secondBackground);
		jTabbedPane.setFont(new java.awt.Font("SansSerif", Font.BOLD, 15));
		jTabbedPane.setForeground(SystemColor.textHighlight);
		jTabbedPane.setAlignmentY(0.5f);
		this.setBackground(parent.mainBackground);
		this.add(jTabbedPane,
				new PaneConstraints("jTabbedPane", "jTabbedPane",
				"Root", 0.5f));
	}

	//将渲染器定义为内部类.
	static class MyTableCellRender extends DefaultTableCellRenderer
	{
		// 对当前面板的引用
		private final FrontViewPane owner;
		MyTableCellRender(final FrontViewPane frontViewPane)
		{
			super();
			owner = frontViewPane;
		}

		/**
		 * Copies the icon into an RGB image and draws two nested cyan rectangles just inside its
		 * edge; e.g. an 85 x 23 icon gets rectangles 80 x 18 at (2,2) and 78 x 16 at (3,3).
		 */
		ImageIcon drawSelected(ImageIcon ii)
		{
			int w = ii.getIconWidth();
			int h = ii.getIconHeight();
			BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.getGraphics();
			g.drawImage(ii.getImage(), 0, 0, null);
			g.setColor(Color.CYAN);
			g.drawRect(2,2,w-5,h-5);
			g.drawRect(3,3,w-7,h-7);

			return new ImageIcon(bi);
		}
		//override the default renderer
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
		{
			// Every cell holds a DummyDrive, so this cast matches the model built in
			// initTableModel.
			DummyDrive d = (DummyDrive) value;
			// Colors are recomputed from the current mode each time a cell is painted, so the
			// color used here comes from the mode.
			owner.setViewMode(owner.mode);
			if (d.status == 0)
			{
				if (d.selected && owner.showSelected)
				{
					//if disk has be slotselected under the condition:
					//"different group processing one by one" has active,
					//the empty slot maybe selected, here ,a marker is needed.
					setIcon(drawSelected(owner.parent.getImageIcon(null,
							owner.parent.getSets("disktray_empty").
							replaceAll("#D#", String.valueOf(d.diskDirection)))));
				}
				else
				{
					setIcon(owner.parent.getImageIcon(null,
							owner.parent.getSets("disktray_empty").
							replaceAll("#D#", String.valueOf(d.diskDirection))));
				}
				setToolTipText("Slot:" + d.slot + ", Empty");
			}
			else if (d.selected && owner.showSelected)
			{
				// #C#, #S# and #D# are replaced by color, status and direction; e.g. color 2,
				// status 1, direction 0 fill the template with 2, 1 and 0.
				setIcon(drawSelected(owner.parent.getImageIcon(null,
						owner.parent.getSets("disktray_img").
						replaceAll("#C#", String.valueOf(d.color)).
						replaceAll("#S#", String.valueOf(d.status)).
						replaceAll("#D#", String.valueOf(d.diskDirection)))));
				setToolTipText(d.getInfoString());
			}
			else
			{
				// A status 3 drive in no logical drive or volume gets the spare image whatever its
				// color.
				if (d.status == 3
						&& d.logicalVolumeID == 0
						&& d.logicalDriveID == 0)
				{ //Spare disk
					setIcon(owner.parent.getImageIcon(null,
							owner.parent.getSets("disktray_gSpare").
							replaceAll("#D#", String.valueOf(d.diskDirection))));
					setToolTipText(d.getInfoString());
				}
				else
				{
					//set icon file name and path
					setIcon(owner.parent.getImageIcon(null,
							owner.parent.getSets("disktray_img").
							replaceAll("#C#", String.valueOf(d.color)).
							replaceAll("#S#", String.valueOf(d.status)).
							replaceAll("#D#", String.valueOf(d.diskDirection))));
					setToolTipText(d.getInfoString());
				}
			}
			// The superclass call sets the label text from the drive's toString and returns this
			// label with the icon set above.
			return super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
		}
	}

	//table model 也定义为内部类.
	static class MyTableModel extends DefaultTableModel
	{
		// 对当前面板的引用
		private final FrontViewPane owner;
		public MyTableModel(final FrontViewPane frontViewPane, Object[][] data, Object[] colNames)
		{
			super(data, colNames);
			owner = frontViewPane;
		}

		/**
		 * Read-only cells mean clicks never start an editor and only reach the mouse adapter.
		 */
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	}

	//type as internal class
	/**
	 * myMouseInputAdapter
	 */
	static class myMouseInputAdapter extends MouseInputAdapter
	{
		// 对当前面板的引用
		private final FrontViewPane owner;

		myMouseInputAdapter(final FrontViewPane frontViewPane)
		{
			super();
			owner = frontViewPane;
		}

		public void mouseClicked(MouseEvent e)
		{
			JTable table = (JTable) e.getSource();
			// Only the left button changes selection.
			if (e.getButton() == MouseEvent.BUTTON1)
			{
				int r = table.rowAtPoint(new Point(e.getX(), e.getY()));
				int c = table.columnAtPoint(new Point(e.getX(), e.getY()));
				DummyDrive drive = (DummyDrive) table.getValueAt(r, c);
				// With single selection every drive is cleared first, so only this click's drives
				// stay selected.
				if (!owner.multiSelected)
				{
					owner.unSelectedAllDrives();
				}
				// Group selection applies only in mode 1 or 2 with a positive ID; otherwise only
				// the clicked drive toggles.
				if (owner.mode == 1 && drive.logicalDriveID > 0
						|| owner.mode == 2 && drive.logicalVolumeID > 0)
				{
					owner.selectGroup(drive, owner.mode);
				}
				else
				{
					drive.selected = !drive.selected;
				}
				// Repaints just this table; other tabs pick up changes when next painted.
				table.repaint();
			}
		}
	};
	/**
	 * Selects the drives belonging to the given ID and unselects the others.
	 * ID would be ldid or lvid.
	 */
	public void setSelectedByLDLVID(int ID)
	{
		// A drive matches when either its logical drive or logical volume ID equals ID; looping
		// backwards makes the last setViewTab call the lowest-index tab holding a match.
		for (int disk = disks.length - 1; disk >= 0; disk--)
		{
			for (int r = disks[disk].length - 1; r >= 0; r--)
			{
				for (int c = disks[disk][r].length - 1; c >= 0; c--)
				{
					if ( (disks[disk][r][c].logicalDriveID == ID
							|| disks[disk][r][c].logicalVolumeID == ID))
					{
						disks[disk][r][c].selected = true;
						disks[disk][r][c].color = 1;
						setViewTab(disk);
					}
					else
					{
						disks[disk][r][c].selected = false;
						disks[disk][r][c].color = 0;
					}
				}
			}
		}
	}

	/**
	 * 根据输入的slot值, 将需要显示选中状态的磁盘选中.
	 * 将所有不需要显示选中状态的磁盘反选.
	 *
	 * @param slot int
	 */
	public void setSelectedBySlot(int slot)
	{
		// Selects each drive with this slot and clears selection and color on every other drive.
		for (int disk = 0; disk < disks.length; disk++)
		{
			for (int r = 0; r < disks[disk].length; r++)
			{
				for (int c = 0; c < disks[disk][r].length; c++)
				{
					if (disks[disk][r][c].slot == slot)
					{
						disks[disk][r][c].selected = true;
						disks[disk][r][c].color = 1;
					}
					else
					{
						disks[disk][r][c].selected = false;
						disks[disk][r][c].color = 0;
					}
				}
			}
		}
	}

	/**
	 * 设置前后面板是否显示.
	 * @param visible boolean
	 */
	public void setRearViewVisible(boolean visible)
	{
		for (int i = 0; i < disks.length; i++)
		{
			// When the supportRotate setting is "false" only visibility changes; otherwise the
			// rotate pane goes EAST beside a visible rear view, or replaces the rear pane in
			// CENTER when hidden.
			rearviewPane[i].setVisible(visible);
			if(!parent.getSets("supportRotate").equals("false"))
			{
				JPanel jp = (JPanel)jTabbedPane.getComponentAt(i);
				if (visible)
				{
					jp.add(directionPane[i], BorderLayout.EAST);
				}
				else
				{
					jp.remove(rearviewPane[i]);
					jp.add(directionPane[i], BorderLayout.CENTER);
				}

			}
		}
		revalidate();
	}

	/**
	 * Clears selection flags only: colors stay and nothing is repainted here.
	 */
	public void unSelectedAllDrives()
	{
		for (int disk = 0; disk < disks.length; disk++)
		{
			for (int r = 0; r < disks[disk].length; r++)
			{
				for (int c = 0; c < disks[disk][r].length; c++)
				{
					disks[disk][r][c].selected = false;
				}
			}
		}
	}

	public void unSelectedDrives(ArrayList slots)
	{
		for (int disk = 0; disk < disks.length; disk++)
		{
			for (int r = 0; r < disks[disk].length; r++)
			{
				for (int c = 0; c < disks[disk][r].length; c++)
				{
					// Slots are compared by Integer equality, so the list must hold Integer
					// values.
					Integer slot = new Integer(disks[disk][r][c].slot);
					if (slots.contains(slot))
					{
						disks[disk][r][c].selected = false;
					}
				}
			}
		}
	}

	public void unSelectedLogicalDrives(ArrayList lds)
	{
		for (int disk = 0; disk < disks.length; disk++)
		{
			for (int r = 0; r < disks[disk].length; r++)
			{
				for (int c = 0; c < disks[disk][r].length; c++)
				{
					// The list is matched against logicalDriveID and must hold Integer values.
					Integer ldID = new Integer(disks[disk][r][c].logicalDriveID);
					if (lds.contains(ldID))
					{
						disks[disk][r][c].selected = false;
					}
				}
			}
		}
	}

	public void unSelectedLogicalVolumes(ArrayList lvs)
	{
		for (int disk = 0; disk < disks.length; disk++)
		{
			for (int r = 0; r < disks[disk].length; r++)
			{
				for (int c = 0; c < disks[disk][r].length; c++)
				{
					// The list is matched against logicalVolumeID and must hold Integer values.
					Integer lvID = new Integer(disks[disk][r][c].logicalVolumeID);
					if (lvs.contains(lvID))
					{
						disks[disk][r][c].selected = false;
					}
				}
			}
		}
	}

	/**
	 * 设置显示的分页窗体.
	 *
	 * @param tabIndex int
	 */
	public void setViewTab(int tabIndex)
	{
		jTabbedPane.setSelectedIndex(tabIndex);
	}

	/**
	 * 设置磁盘分组显示的方式，可以是：
	 *
	 * 不选中状态、按LD分组、按LV分组
	 * 所有LD成员、所有LV成员、Global Spare、所有已成员化的磁盘
	 *
	 * @param mode int
	 */
	public void setViewMode(int mode)
	{
		// Stores the mode that the renderer reapplies on every paint, and recolors now; no repaint
		// is requested here.
		this.mode = mode;
		setDriveGroup(mode);
	}
}
