/*
 * Main window of a Swing client that lists hosts in a navigator tree on the left and shows a
 * detail panel for the selected node on the right. The tree is always rebuilt from
 * m_treeComponents, a Hashtable mapping host keys of the form "IP:addr,Version:ver" to Vectors of
 * child labels, and every change to that table is followed by DynamicTreeNode. Hosts come from
 * NPCn=ip bookmark files or the Add Host dialog. Connecting runs login dialogs and a
 * ServerManager, and connected managers are looked up in m_svrManagers by host node text. Labels,
 * icons and help ids are read from .ini property files, where a working-directory copy overrides
 * the bundled default, so these files must be loaded before any widget is built.
 */
package MinoNex;

import MinoNex.dialog.DialogLogin;
import MinoNex.dialog.DialogPassword;
import MinoNex.dialog.DlgMessage;
import MinoNex.utl.ExampleFileFilter;

import Unicode.UnicodeProperties;

import com.borland.jbcl.layout.PaneLayout;

import helpUtil.IftHelp;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Also a Runnable, but run only idles, so a thread started on this frame does no work.
 */
public class Frame1 extends JFrame implements Runnable
{
	JPanel contentPane;
	BorderLayout borderLayout1;
	JMenuBar jMenuBar1;
	JMenu jMenuFile;
	JMenuItem jMenuFileExit;
	PaneLayout paneLayout1;
	JMenu jMenuHelp;
	JMenuItem jMenuHelpAbout;
	JLabel statusBar;
	BorderLayout borderLayout2;
	JToolBar jToolBar;
	JSplitPane jSplitPane1;
	JPanel jPanel1;
	JPanel jPanelView;
	/**
	 * Detail panel shown for an "Admin Tool" node; the same instance is refreshed and reused for
	 * every host.
	 */
	UtlPanel m_panel = null;
	/**
	 * Detail panel shown for "Model:" nodes, reused across hosts and also handed to each new
	 * ServerManager.
	 */
	EventPanel m_evtPanel = null;
	JTree jTree1;

	JPopupMenu jPopupMenu1;
	/**
	 * Popup for host ("IP...") nodes, holding Delete Host, Connect, Disconnect and Refresh.
	 */
	JPopupMenu jPopupMenu12;
	/**
	 * Popup for the tree root, holding only Add Host.
	 */
	JPopupMenu jPopupMenuRoot;
	JMenuItem jMenuRaidWatch;
	JMenuItem jMenuEventMonitor;
	JMenuItem jMenuAddHost;
	JMenuItem jMenuDeleteHost;
	JMenuItem jMenuDisconnect;
	JMenuItem jMenuConnect;
	JMenuItem jMenuRefresh;
	JMenuItem jMenuItemAddHost;
	JButton jButtonLoad;
	JButton jButtonSave;
	JButton jButtonHelp;
	JButton jButtonConnect;
	JButton jButtonDisconnect;
	JButton jButtonHelpTopic;
	JFileChooser jFileChooser;

	/**
	 * The adapters currently attached to the tree, kept so DynamicTreeNode can detach and reattach
	 * them each time it replaces the JTree.
	 */
	Frame1_jTree1_mouseAdapter treemouse = null;
	Frame1_jTree1_treeSelectionAdapter treeSelect = null;
	Frame1_jTree1_keyAdapter treeKey = null;
	Frame1_jTree1_treeExpansionAdapter treeExpansion = null;

	// Server Manager Start
	DefaultMutableTreeNode top;
	DlgMessage m_dlgMsg = null;
	ImageIcon image1, image2, image3, image4, image5, image6;
	/**
	 * ServerManager objects keyed by host node text; a host with an entry here counts as connected
	 * when menus and buttons are enabled.
	 */
	HashMap m_svrManagers = new HashMap();
	/**
	 * Source data for the tree: each key becomes a host node and each String in its Vector becomes
	 * a child node. Access is synchronized in clearTreeNode.
	 */
	Hashtable m_treeComponents = new Hashtable();
	/**
	 * Bookmark read at startup by initialize and suggested as the file name in the save dialog.
	 */
	String m_bookMarkFile = "default.npc";
	String m_separator = System.getProperty("file.separator");
	/**
	 * Set to true only as the last step of the constructor, after the bookmark has been loaded.
	 */
	public boolean completed = false;

	/**
	 * Each custom/default pair is looked up custom-first: a key present in the working-directory
	 * file wins, otherwise the bundled resource value is used.
	 */
	UnicodeProperties customHelp = new UnicodeProperties();
	UnicodeProperties customImg = new UnicodeProperties();
	UnicodeProperties defaultTxt  = new UnicodeProperties();
	UnicodeProperties defaultHelp = new UnicodeProperties();
	UnicodeProperties defaultImg  = new UnicodeProperties();
	IftHelp m_helpObj=new IftHelp();
	/**
	 * Folder prefix for icon overrides; an empty string makes loadCustomImg go straight to the
	 * classpath.
	 */
	String m_strImgRoot;

	// Construct the frame
	public Frame1()
	{
		// Widgets are created first, but most of their setup happens in jbInit.
		jMenuBar1 = new JMenuBar();
		jPopupMenu1 = new JPopupMenu();
		jPopupMenu12 = new JPopupMenu();

		jMenuRaidWatch = new JMenuItem();
		jMenuEventMonitor = new JMenuItem();
		jMenuFile = new JMenu();
		jMenuFileExit = new JMenuItem();
		jMenuHelp = new JMenu();
		jMenuHelpAbout = new JMenuItem();
		jToolBar = new JToolBar();
		jButtonLoad = new JButton();
		jButtonSave = new JButton();
		jButtonHelp = new JButton();
		jButtonConnect = new JButton();
		jButtonDisconnect = new JButton();
		statusBar = new JLabel();
		borderLayout1 = new BorderLayout();
		jSplitPane1 = new JSplitPane();
		jPanel1 = new JPanel();
		jPanelView = new JPanel();
		jTree1 = new JTree();
		borderLayout2 = new BorderLayout();

		top = new DefaultMutableTreeNode("root");
		jMenuAddHost = new JMenuItem();
		jMenuDeleteHost = new JMenuItem();

		jMenuDisconnect = new JMenuItem();
		jMenuConnect = new JMenuItem();
		jMenuRefresh = new JMenuItem();

		paneLayout1 = new PaneLayout();
		jFileChooser = new JFileChooser();
		jPopupMenuRoot = new JPopupMenu();
		jMenuItemAddHost = new JMenuItem();

		jButtonHelpTopic = new JButton();

		// The ini files must be loaded before the panels and jbInit, because both read labels and
		// icons through loadCustomTextMsg and loadCustomImg. customTxt is static, so every frame
		// shares the loaded text.
		loadCustomIni(customTxt,defaultTxt,"custom.ini",null);
		// used for image customized
		loadCustomIni(customImg,defaultImg,"image.ini",null);
		loadCustomIni(customHelp,defaultHelp,"help.ini",null);
		// A negative return means the help set named by helpHsURL could not be opened; the UI
		// still starts, and the help wiring below is skipped.
		if (m_helpObj.initialize(loadCustomHelp("helpHsURL"))<0) {
			System.err.println("Help file not found!");
		}
		m_panel = new UtlPanel(this);
		m_evtPanel = new EventPanel(this);
		m_dlgMsg = new DlgMessage("");

		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// Set Window Icon
		this.setIconImage(loadCustomImg("minimizedIcon").getImage());

		ExampleFileFilter filter = new ExampleFileFilter();
		filter.addExtension("npc");
		filter.setDescription("JNPC bookmark file");
		// The chooser starts in the working directory and offers only the .npc filter, with no
		// "All files" entry.
		jFileChooser.setCurrentDirectory(new File("."));
		jFileChooser.setAcceptAllFileFilterUsed(false);
		jFileChooser.setFileFilter(filter);
		// These run after jbInit and so override its divider size of 5 with 20.
		jSplitPane1.setDividerSize(20);
		jSplitPane1.setOneTouchExpandable(true);

		jTree1.setCellRenderer(new AutoDiscoveryTreeCellRenderer(this));
		jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Both buttons stay disabled until a host node is selected; displayPathNodeViewPanel and
		// jTree1_mousePressed re-enable them according to whether the host has a manager.
		jButtonConnect.setEnabled(false);
		jButtonDisconnect.setEnabled(false);

		if (m_helpObj.isLoadSucceeded()) {
			m_helpObj.getHelpBroker().enableHelpKey(getRootPane(),loadCustomHelp("helpConfigurationClinetContent"),null);
			m_helpObj.getHelpBroker().enableHelpOnButton(jButtonHelpTopic,loadCustomHelp("helpConfigurationClinetContent"),null);
			jButtonHelp.addActionListener(
				m_helpObj.DisplayHelpAfterTracking(IftHelp.SECONDARY_WINDOW,null)
			);
		}
		// setHelpId does nothing unless the help set loaded.
		setHelpId(jToolBar,"helpGuiToolbar");
		setHelpId(jMenuBar1,"helpGuiToolbar");
		setHelpId(m_panel,"helpRootAgentConfig");
		// Loads default.npc into the tree; a missing file leaves the tree with only the root.
		initialize();
		// Only reached after initialize has returned.
		completed = true;
	}

	void ConnectNpcServer()
	{
		String rest = selecteditem.substring(selecteditem.indexOf(":") + 1);
		String strIp = rest.substring(0, rest.indexOf(","));
		launchServerManager(selecteditem, strIp);
	}

	/**
	 * bConfirm true asks the user first and only acts if the host has a manager. bConfirm false,
	 * as used after a failed admin login, cleans up straight away. In both paths the host node
	 * keeps its place, its children are cleared and the view panel is emptied.
	 */
	void DisconnectNpcServer( boolean bConfirm )
	{
		if (selecteditem == null)
			return;
		if (bConfirm) {
			// Nothing to disconnect when there is no connection.
			if (m_svrManagers.containsKey(selecteditem)) {

				int result  = JOptionPane.showConfirmDialog(this,
					loadCustomTextMsg("msgRootAgentDiscoonectConfirm"));
				if (result == JOptionPane.YES_OPTION) {
					removeServerManager(selecteditem);
					// Keep the tree node, only clear its children.
					clearTreeNode(selecteditem);
					jPanelView.removeAll();
					jPanelView.repaint();
				}
			}
		}
		else {
			removeServerManager(selecteditem);
			clearTreeNode(selecteditem);
			jPanelView.removeAll();
			jPanelView.repaint();
		}
	}

	/**
	 * Replaces the whole JTree with one built from value (the root label) and children (the host
	 * table). JTree.DynamicUtilTreeNode turns each Hashtable key into a node and each Vector
	 * element into a child, so tree content always mirrors m_treeComponents. Expansion state is
	 * not kept; all rows are expanded again at the end.
	 */
	void DynamicTreeNode(Object value, Object children)
	{

		this.jTree1 = new JTree(new JTree.DynamicUtilTreeNode(value, children));
		if (treemouse != null ) jTree1.removeMouseListener(treemouse);
		if (treeKey != null ) jTree1.removeKeyListener(treeKey);
		if (treeSelect != null ) jTree1.removeTreeSelectionListener(treeSelect);
		if (treeExpansion != null ) jTree1.removeTreeExpansionListener(
			treeExpansion);
		// The new tree has none of the old listeners, so fresh adapters are attached and stored
		// for the next rebuild.
		jTree1.addMouseListener(
						treemouse = new Frame1_jTree1_mouseAdapter(this, jTree1));
		jTree1.addTreeSelectionListener(treeSelect = new
										Frame1_jTree1_treeSelectionAdapter(this));
		jTree1.addKeyListener(treeKey = new Frame1_jTree1_keyAdapter(this));
		jTree1.addTreeExpansionListener(treeExpansion = new
																		Frame1_jTree1_treeExpansionAdapter(this));
		// The old tree is dropped from the left panel before the new one is added in its place.
		jPanel1.removeAll();
		jPanel1.add(jTree1, BorderLayout.CENTER);
		jTree1.revalidate();
		jTree1.repaint();
		// The renderer must be set again because it belongs to the replaced JTree.
		jTree1.setCellRenderer(new AutoDiscoveryTreeCellRenderer(this));
		try {
			// getRowCount is read on each pass and grows as rows expand, so nested host children
			// revealed by an expansion are expanded too.
			for (int i = 0; i < jTree1.getRowCount(); i++)
				jTree1.expandRow(i);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds a host only if its address is site-local (10/8, 172.16/12 or 192.168/16), under the key
	 * "IP:<addr>,Version:Unknown". A name typed in is resolved to its numeric address first.
	 */
	void addHost()
	{
		InetAddress ipaddress = null;
		String input;

		try {
			input = JOptionPane.showInputDialog(this,
				loadCustomTextMsg("msgAddHost"));
			System.out.println(input);
			// Cancelling the dialog gives null; getByName(null) resolves to loopback without
			// throwing, so the null check below is what ends that case.
			ipaddress = InetAddress.getByName(input);
		}
		catch (UnknownHostException e1) {
			JOptionPane.showMessageDialog(this,
				loadCustomTextMsg("msgAddHostIpIllegal"));
			return;
		}
		catch (Exception e2) {
			// Any other failure, such as a security exception during lookup, silently abandons the
			// add.
			return;
		}
		if (input != null) {
			// An empty entry also resolves without error, so it is rejected here.
			if (input.length() == 0) return;
			if (ipaddress.isSiteLocalAddress() == false) {
				JOptionPane.showMessageDialog(this,
					loadCustomTextMsg("msgAddHostIpIllegal"));
				return;
			}
			String key = "IP:" + ipaddress.getHostAddress() + ",Version:" +
				"Unknown";
			Vector params;
			// Re-adding an existing key keeps its children instead of resetting them.
			if (m_treeComponents.containsKey(key)) {
				params = (Vector)m_treeComponents.get(key);
			}
			else {
				params = new Vector();
			}

			m_treeComponents.put(key, params);
			DynamicTreeNode("root", m_treeComponents);
		}
	}

	/**
	 * Moves the children Vector of an existing key to newItem, e.g. when a host's version label
	 * changes. If replace is absent, newItem starts with no children. The tree is rebuilt either
	 * way.
	 */
	public void changeTreeNodeName(String replace, String newItem)
	{
		Vector params;
		if (m_treeComponents.containsKey(replace)) {
			params = (Vector)m_treeComponents.get(replace);
			m_treeComponents.remove(replace);
		}
		else {
			params = new Vector();
		}
		m_treeComponents.put(newItem, params);
		DynamicTreeNode("root", m_treeComponents);
	}

	/**
	 * Empties the children of one host but keeps its node. Unknown keys are ignored and cause no
	 * rebuild.
	 */
	void clearTreeNode(String strRootAgentDesc)
	{
		synchronized(m_treeComponents) {
			if (m_treeComponents.containsKey(strRootAgentDesc)) {
				m_treeComponents.put(strRootAgentDesc, new Vector());
				DynamicTreeNode("root", m_treeComponents);
			}
		}
	}

	public void clearViewPanel()
	{
		jPanelView.removeAll();
		repaint();
	}


	/**
	 * Shuts down every manager with STATUS_NORMAL once; later calls return immediately.
	 */
	void closeWindow()
	{
		if (m_cleanuped == true)
			return;

		// A copy, as each Cleanup removes its manager from the map.
		Collection col = new ArrayList(m_svrManagers.values());
		Iterator ite = col.iterator();

		while (ite.hasNext()) {
			ServerManager svrManager = (ServerManager)ite.next();
			svrManager.Cleanup(ServerManager.STATUS_NORMAL);
		}
		m_cleanuped = true;
	}
	// Guards closeWindow against cleaning up twice
	boolean m_cleanuped = false;

	/**
	 * Chooses the right-hand content by node label prefix. "IP" only records the host as
	 * selecteditem. "Model:" shows the event panel and "Admin Tool" shows the utility panel, each
	 * for the manager of the parent host. The toolbar buttons are then enabled only for host
	 * nodes.
	 */
	void displayPathNodeViewPanel(TreePath path)
	{
		if (path == null)
			return;
		DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)path.
			getLastPathComponent();
		String strNode = node1.toString();

		if (strNode.startsWith("IP")) {
			// at this time strNode is IP:ipAddr,Version:versionString
			selecteditem = strNode;
		}
		else if (strNode.startsWith("Model:")) {

			// The view is emptied even when the parent host has no live connection, leaving the
			// panel blank.
			jPanelView.removeAll();
			DefaultMutableTreeNode npc = (DefaultMutableTreeNode)node1.getParent();
			// get ServerManager object created for the selected NPC
			ServerManager manager = (ServerManager)m_svrManagers.get(npc.toString());
			if (manager != null && manager.m_conn!=null) {
				m_evtPanel.refreshPanel(strNode, manager);
				jPanelView.add(m_evtPanel);
				jPanelView.revalidate();
				jPanelView.repaint();
			}
		}
		else if ( strNode.startsWith("Admin Tool")) {
			// get the serviceManger object corresponding to the Tree Node
			DefaultMutableTreeNode npc = (DefaultMutableTreeNode)node1.getParent();
			ServerManager manager = (ServerManager)m_svrManagers.get(npc.toString());

			jPanelView.removeAll();
			if (manager != null && manager.m_conn!=null) {
				m_panel.refreshPanel(manager);
				// An offline host gets its panel refreshed but not displayed.
				if (manager.getStatus() != ServerManager.STATUS_OFFLINE) {
					jPanelView.add(m_panel);
				}
				jPanelView.revalidate();
				jPanelView.repaint();
			}
		}
		// For a host node, Connect is enabled when no manager exists and Disconnect when one does;
		// every other node disables both.
		if (strNode.startsWith("IP")) {
			ServerManager manager = (ServerManager)m_svrManagers.get(selecteditem);
			if (manager == null) {
				jButtonConnect.setEnabled(true);
				jButtonDisconnect.setEnabled(false);
			} else {
				jButtonConnect.setEnabled(false);
				jButtonDisconnect.setEnabled(true);
			}
		}
		else {
			jButtonConnect.setEnabled(false);
			jButtonDisconnect.setEnabled(false);
		}
	}

	/**
	 * Handles Enter and double-click. A host node connects if it has no manager yet, using
	 * selecteditem as set by the earlier selection. Any label that is neither a host nor a model
	 * toggles expansion, including the root and "Admin Tool".
	 */
	void enterOnNavigatorTree(javax.swing.tree.TreePath path)
	{
		DefaultMutableTreeNode node = null;
		if (path == null)
			return;
		node = (DefaultMutableTreeNode)path.getLastPathComponent();
		String strNode = node.toString();

		if (strNode.startsWith("Model:")) {
			System.out.println(node.toString());
		}
		else if (strNode.startsWith("IP")) {
			System.out.println(node.toString());
			ServerManager manager  =
					(ServerManager)m_svrManagers.get(selecteditem);
			if (manager == null)
				ConnectNpcServer();
		}
		else {
			if (jTree1.isCollapsed(path))
				jTree1.expandPath(path);
			else
				jTree1.collapsePath(path);
		}
	}

	/**
	 * Returns the live map rather than a copy, so callers share its contents with this frame.
	 */
	public HashMap getServiceManagerHashmap()
	{
		return m_svrManagers;
	}

	/**
	 * Returns the live table; a change made through it appears in the tree only after the next
	 * DynamicTreeNode call.
	 */
	public Hashtable getTreeHashmap()
	{
		return m_treeComponents;
	}

	void initialize()
	{
		loadBoookMark(m_bookMarkFile);
	}

	void jButtonConnect_actionPerformed(ActionEvent e)
	{
		ConnectNpcServer();
	}

	void jButtonDisconnect_actionPerformed(ActionEvent e)
	{
		DisconnectNpcServer(true);
	}

	/**
	 * Appends ".npc" when the chosen name lacks it, e.g. "hosts" becomes "hosts.npc". Hosts loaded
	 * this way merge into the tree rather than replacing it.
	 */
	void jButtonLoad_actionPerformed(ActionEvent e)
	{
		int returnVal = jFileChooser.showOpenDialog(this);
		if (returnVal==jFileChooser.APPROVE_OPTION) {
			String fullname = jFileChooser.getSelectedFile().getPath();
			if (!fullname.endsWith(".npc"))
				fullname += ".npc";
			loadBoookMark(fullname);
		}
		if (m_svrManagers.size()!=0){

			}
	}

	void jButtonSave_actionPerformed(ActionEvent e)
	{
		// The save dialog is pre-filled with the default bookmark name.
		jFileChooser.setSelectedFile(new File(m_bookMarkFile));
		int returnVal = jFileChooser.showSaveDialog(this);
		if (returnVal==jFileChooser.APPROVE_OPTION) {
			String fullname = jFileChooser.getSelectedFile().getPath();
			if (!fullname.endsWith(".npc"))
				fullname += ".npc";
			saveBookMark(fullname);
		}
	}

	void jMenuAddHost_actionPerformed(ActionEvent e)
	{
		addHost();
	}

	void jMenuConnect_actionPerformed(ActionEvent e)
	{ConnectNpcServer();
	}

	/**
	 * A connected host is only cleaned up through its manager here; only an unconnected host has
	 * its node removed. The view panel is cleared in both cases.
	 */
	void jMenuDeleteHost_actionPerformed(ActionEvent e)
	{
		if (this.selecteditem == null)
			return;
		if (this.m_svrManagers.containsKey(selecteditem)) {
			this.removeServerManager(selecteditem);
		}
		else
			this.removeTreeNode(selecteditem);
		this.jPanelView.removeAll();
		this.jPanelView.repaint();

	}

	void jMenuDisconnect_actionPerformed(ActionEvent e)
	{
		DisconnectNpcServer(true);

	}

	//File | Exit action performed
	public void jMenuFileExit_actionPerformed(ActionEvent e)
	{
		// Exits at once; closeWindow is not called on this path.
		System.exit(0);
	}

	//Help | About action performed
	public void jMenuHelpAbout_actionPerformed(ActionEvent e)
	{
		Frame1_AboutBox dlg = new Frame1_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = getSize();
		Point loc = getLocation();
		// Centres the dialog over the frame. For example, a 400x300 frame at (100,100) and a
		// 200x100 dialog give (100+100, 100+100) = (200,200).
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
										(frmSize.height - dlgSize.height) / 2 + loc.y);

		dlg.setModal(true);
		dlg.pack();
		dlg.show();
	}

	void jMenuItemAddHost_actionPerformed(ActionEvent e)
	{addHost();
	}

	void jMenuRefresh_actionPerformed(ActionEvent e)
	{
		// Rebuilds the selected host's children from its manager, looking it up by node text
		// (method 0).
		this.resetNpcTreePath( 0, selecteditem);
	}

	void jTree1_componentShown(ComponentEvent e)
	{
		jTree1.revalidate();
	}

	void jTree1_keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Uses the anchor path of the tree that raised the event, which matters because the
			// JTree object is replaced on every rebuild.
			enterOnNavigatorTree( ( (JTree)e.getComponent()).
													 getAnchorSelectionPath());
		}
	}
	/**
	 * The tree is passed in by the adapter that was built with it, so the tree is used even after
	 * jTree1 has been replaced.
	 */
	void jTree1_mousePressed(MouseEvent e, JTree jTree1)
	{
		TreePath path = jTree1.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)path.
			getLastPathComponent();
		String strNode = node1.toString();

		if (e.getButton() == MouseEvent.BUTTON3) {
			// Right-click selects the node first, which fires the selection listener before the
			// popup is chosen.
			jTree1.setSelectionPath(path);

			if (jTree1.getModel().getRoot().equals(node1)) {
				// the right button is pressed on the root node
				jPopupMenuRoot.show(jTree1, e.getX(), e.getY());
			}
			else if (strNode.startsWith("Model:")) {

			}
			if (node1.toString().startsWith("IP")) {
				// at this time strNode is IP:ipAddr,Version:versionString
				selecteditem = strNode;
				// The popup items are enabled after show, based on whether this host already has a
				// manager.
				jPopupMenu12.show(jTree1, e.getX(), e.getY());
				ServerManager manager = (ServerManager)m_svrManagers.get(selecteditem);
				if (manager == null) {
					jMenuConnect.setEnabled(true);
					jMenuDisconnect.setEnabled(false);
					jMenuRefresh.setEnabled(false);
				} else {
					jMenuConnect.setEnabled(false);
					jMenuDisconnect.setEnabled(true);
					jMenuRefresh.setEnabled(true);
				}
			}
		}
		// A double left-click acts like Enter.
		if (  path != null
				&& e.getClickCount() == 2
				&& e.getButton() == MouseEvent.BUTTON1) {
			enterOnNavigatorTree(path);
		}

		if (strNode.startsWith("IP")) {
			ServerManager manager = (ServerManager)m_svrManagers.get(selecteditem);
			if (manager == null) {
				jButtonConnect.setEnabled(true);
				jButtonDisconnect.setEnabled(false);
			} else {
				jButtonConnect.setEnabled(false);
				jButtonDisconnect.setEnabled(true);
			}
		}
		else {
			jButtonConnect.setEnabled(false);
			jButtonDisconnect.setEnabled(false);
		}
	}

	void jTree1_treeExpanded(TreeExpansionEvent e)
	{
		jTree1.revalidate();
	}

	/**
	 * Every selection change, from mouse, keyboard or code, runs through displayPathNodeViewPanel.
	 */
	void jTree1_valueChanged(TreeSelectionEvent e)
	{
		TreePath path = e.getPath();
		if (path != null)
			displayPathNodeViewPanel(path);
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		// Icons come from image.ini keys, so they can be replaced without rebuilding the jar.
		image1 = loadCustomImg("toolbarOpenBookmark");
		image2 = loadCustomImg("toolbarSaveBookmark");
		image3 = loadCustomImg("toolbarHelp");
		image4 = loadCustomImg("toolbarConnect");
		image5 = loadCustomImg("toolbarDisconnect");
		image6 = loadCustomImg("toolbarHelpTopic");
		contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(borderLayout1);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Closing also exits through processWindowEvent, which calls System.exit on
		// WINDOW_CLOSING.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(new Dimension(400, 300));
		this.setTitle(loadCustomTextMsg("title"));
		this.addComponentListener(new Frame1_this_componentAdapter(this));
		statusBar.setText(" ");
		jMenuFile.setText(loadCustomTextMsg("file"));
		jMenuFile.setMnemonic('F');
		jMenuFileExit.setText(loadCustomTextMsg("exit"));
		jMenuFileExit.addActionListener(new Frame1_jMenuFileExit_ActionAdapter(this));
		jMenuHelp.setText(loadCustomTextMsg("help"));
		jMenuHelp.setMnemonic('H');
		jMenuHelpAbout.setText(loadCustomTextMsg("about"));
		jMenuHelpAbout.addActionListener(new Frame1_jMenuHelpAbout_ActionAdapter(this));
		jButtonLoad.setIcon(image1);
		jButtonLoad.setMnemonic('O');
		jButtonLoad.addActionListener(new Frame1_jButtonLoad_actionAdapter(this));
		jButtonLoad.setToolTipText(loadCustomTextMsg("openBookMark"));
		jButtonSave.setIcon(image2);
		jButtonSave.setMnemonic('S');
		jButtonSave.addActionListener(new Frame1_jButtonSave_actionAdapter(this));
		jButtonSave.setToolTipText(loadCustomTextMsg("saveBookMark"));
		jButtonHelp.setIcon(image3);
		jButtonHelp.setToolTipText(loadCustomTextMsg("helpCursor"));
		jSplitPane1.setDoubleBuffered(false);
		jSplitPane1.setDividerSize(5);
		jSplitPane1.setLastDividerLocation( -1);
		jSplitPane1.setResizeWeight(0.0);
		jPanel1.setLayout(borderLayout2);
		jMenuAddHost.setText(loadCustomTextMsg("addHost"));
		jMenuAddHost.addActionListener(new Frame1_jMenuAddHost_actionAdapter(this));
		jMenuDeleteHost.setActionCommand("Delete Host");
		jMenuDeleteHost.setText(loadCustomTextMsg("delHost"));
		jMenuDeleteHost.addActionListener(new Frame1_jMenuDeleteHost_actionAdapter(this));
		jPanelView.setLayout(paneLayout1);
		// Builds the initial tree with only the root; initialize later replaces it through
		// DynamicTreeNode.
		jTree1 = new JTree(top);
		jTree1.setBorder(null);
		jTree1.addTreeExpansionListener(treeExpansion =
		new Frame1_jTree1_treeExpansionAdapter(this));
		jTree1.addKeyListener(treeKey = new Frame1_jTree1_keyAdapter(this));
		jTree1.addTreeSelectionListener(treeSelect =
			new Frame1_jTree1_treeSelectionAdapter(this));
		jTree1.addMouseListener(
			treemouse = new Frame1_jTree1_mouseAdapter(this, jTree1));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
		jMenuDisconnect.setActionCommand("Disconnect");
		jMenuDisconnect.setText(loadCustomTextMsg("popDisconnect"));
		jMenuDisconnect.addActionListener(new Frame1_jMenuDisconnect_actionAdapter(this));
		jMenuConnect.setText(loadCustomTextMsg("popConnect"));
		jMenuConnect.addActionListener(new Frame1_jMenuConnect_actionAdapter(this));
		jMenuRefresh.setActionCommand("Refresh");
		jMenuRefresh.setText(loadCustomTextMsg("popRefresh"));
		jMenuRefresh.addActionListener(new Frame1_jMenuRefresh_actionAdapter(this));
		jPanelView.setBackground(new Color(58, 110, 165));
		jButtonConnect.setIcon(image4);
		jButtonConnect.setToolTipText(loadCustomTextMsg("toolbarConnect"));
		jButtonConnect.addActionListener(new Frame1_jButtonConnect_actionAdapter(this));
		jButtonDisconnect.setIcon(image5);
		jButtonDisconnect.setToolTipText(loadCustomTextMsg("toolbarDisconenct"));
		jButtonDisconnect.addActionListener(new Frame1_jButtonDisconnect_actionAdapter(this));
		jMenuItemAddHost.setText("Add Host");
		jMenuItemAddHost.addActionListener(new Frame1_jMenuItemAddHost_actionAdapter(this));
		jButtonHelpTopic.setToolTipText(loadCustomTextMsg("helpTopic"));
		jButtonHelpTopic.setText("");
		jButtonHelpTopic.setIcon(image6);
		jToolBar.add(jButtonLoad);
		jToolBar.add(jButtonSave);
		jToolBar.add(jButtonConnect);
		jToolBar.add(jButtonDisconnect);
		jToolBar.add(jButtonHelp);
		jToolBar.add(jButtonHelpTopic);
		jMenuFile.add(jMenuAddHost);
		jMenuFile.add(jMenuFileExit);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuHelp);
		jMenuRaidWatch.setText("Raid Watch");
		jMenuEventMonitor.setText("Event Monitor");
		jPopupMenu1.add(jMenuRaidWatch);
		jPopupMenu1.add(jMenuEventMonitor);
		this.setJMenuBar(jMenuBar1);
		contentPane.add(jToolBar, BorderLayout.NORTH);
		contentPane.add(statusBar, BorderLayout.SOUTH);
		contentPane.add(jSplitPane1, BorderLayout.CENTER);
		// Tree on the left and the detail view on the right; the divider starts at 125 pixels and
		// follows a quarter of the frame width on resize.
		jSplitPane1.add(jPanel1, "left");
		jPanel1.add(jTree1, BorderLayout.CENTER);
		jSplitPane1.add(jPanelView, "right");
		jPopupMenu12.add(jMenuDeleteHost);
		jPopupMenu12.addSeparator();
		jPopupMenu12.add(jMenuConnect);
		jPopupMenu12.add(jMenuDisconnect);
		jPopupMenu12.add(jMenuRefresh);

		jPopupMenuRoot.add(jMenuItemAddHost);

		jSplitPane1.setDividerLocation(125);
	}

	/**
	 * Connect flow: create and initialize the manager, ask for the role, then ask for the
	 * password. Cancelling or failing at any step ends it without a login. ADMIN maps to id "root"
	 * and GUEST to "guest"; any other result of the login dialog counts as cancelled.
	 */
	void launchServerManager(String npcTreeNode, String strIp)
	{
		ServerManager manager = new ServerManager(npcTreeNode, strIp, this,
		m_evtPanel);
		if (manager.initialize() == false) {
			return;
		}

		String  id= null, pw = null;

		/** get ID **/
		DialogLogin dlgLogin =
			new DialogLogin(this, this.loadCustomTextMsg("msgFrameConnectRootAgentID"), true);
		dlgLogin.show();
		if (dlgLogin.loginId == DialogLogin.ADMIN)
			id = "root";
		else if (dlgLogin.loginId == DialogLogin.GUEST)
			id = "guest";

		int idx = 0;

		// Cancelled
		if (id == null) return;

		/** get Password **/
		DialogPassword login = new
													 DialogPassword(this,"Password", loadCustomTextMsg("msgFrameConnectRootAgentPassword"), true );

		pw = login.ShowPasswordDlg();
		// Cancel
		if (pw == null)
			return;

		if (id.length() == 0) id = "guest";

		int result;
		// On any failed login nothing more is done, except that ADMIN_EXISTED also cleans up the
		// selected host without asking.
		if ( (result = manager.loginNpc(id, pw)) != returnCodes.OK) {
			if (result == returnCodes.ADMIN_EXISTED) {
				DisconnectNpcServer(false);
			}
		  return;
		}
	}

	/**
	 * Keeps the utility panel's status button in step only when the change concerns the module it
	 * is showing. A non-empty description also pops an error dialog titled from
	 * ModVar.MOD_DESCRIPTION, so modCode must be a valid index into that array.
	 */
	public void moduleStatusChanged(int modCode, int modStatus, String descStr)
	{
		if (modCode == m_panel.getCurrentModuleCode()) {
			m_panel.setServiceStatusButton(modStatus);
		}
		if (descStr!=null && descStr.length()!=0)
		{
			JOptionPane.showMessageDialog( this,
							descStr,
							ModVar.MOD_DESCRIPTION[modCode] + " Service Status",
							JOptionPane.ERROR_MESSAGE );
		}
	}
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	/**
	 * Text of the most recently chosen host node, in the form "IP:addr,Version:ver"; null until a
	 * host is picked.
	 */
	String selecteditem = null;

	/**
	 * Rebuilds the tree even when the key was absent.
	 */
	public void removeTreeNode(String node)
	{
		if (m_treeComponents.containsKey(node)) {
			m_treeComponents.remove(node);
		}
		DynamicTreeNode("root", m_treeComponents);
	}

	void removeSelectNpc()
	{
		synchronized(jTree1) {
			if (selecteditem == null)
				return;
			removeTreeNode(selecteditem);
			DynamicTreeNode("root", m_treeComponents);
		}
	}

	/**
	 * Cleans up the manager registered under the current selection, if any; the method is
	 * synchronized on the frame.
	 */
	synchronized void removeServerManager(String selectStr)
	{
		ServerManager manager = (ServerManager)m_svrManagers.get(selecteditem);
		if (manager != null) {
			manager.Cleanup(ServerManager.STATUS_NORMAL);
		}
	}

	// This method synchronizes the info in the ServerManager and the view
	// method 0: strKey is the tree node text, method 1: strKey is an IP address
	public void resetNpcTreePath(int method, String strKey)
	{
		String strSelectItem = strKey;
		ServerManager manager=null;
		if ( method == 0 ) {
			manager = (ServerManager)m_svrManagers.get(strSelectItem);
		}
		else if (method == 1 ) {
			Iterator iter = m_svrManagers.keySet().iterator();
			while (iter.hasNext()) {
				String text = (String)iter.next();
				// Method 1 takes the key starting with "IP:" plus the given address and its comma
				// and switches strSelectItem to the full key text.
				if (text.startsWith("IP:"+strSelectItem+",")) {
					strSelectItem = text;
					manager = (ServerManager)m_svrManagers.get(text);
					break;
				}
			}
		}

		if ( manager == null)  return;

		ArrayList ctrls = manager.getCtrlData();
		// Without control data the current children are left as they are.
		if (ctrls == null) return;
		Vector params;
		if (m_treeComponents.containsKey(strSelectItem)) {
			params = (Vector)m_treeComponents.get(strSelectItem);
		}
		else {
			params = new Vector();
		}

		// The stored Vector is cleared and refilled in place, so the same object remains in the
		// table.
		if (manager.getConnectHandler() != null) {
			params.clear();
			for (int i = 0; i < ctrls.size(); i++) {
				ArrayList ctrlData = (ArrayList)ctrls.get(i);
				String strModel = (String)ctrlData.get(ConnectHandler.CTRL_DATA_MODEL);
				String strCtrlName = (String)ctrlData.get(ConnectHandler.CTRL_DATA_NAME);
				String strCtrlId = (String)ctrlData.get(ConnectHandler.CTRL_DATA_ID);
				String strAgentIp = (String)ctrlData.get(ConnectHandler.CTRL_DATA_AGENT_IP);
				params.add(new StringBuffer().append("Model:").append(strModel)
					.append(",Name:").append(strCtrlName)
					.append(",ID:").append(strCtrlId).append(",")
					.append(strAgentIp).toString());
			}

			// Check is it mgm connection
			if (manager.getConnectHandler().ADMIN == 1 )
				params.add("Admin Tool");
			m_treeComponents.put(strSelectItem, params);
			this.DynamicTreeNode("root", m_treeComponents);
		}
	}

	/**
	 * Convenience form for the current selection; null or empty selection does nothing.
	 */
	public void resetNpcTreePath()
	{
		if (this.selecteditem == null) return;
		if (this.selecteditem.length()==0) return;
		this.resetNpcTreePath( 0, selecteditem);
	}

	/**
	 * Sleeps in one-second steps until interrupted; any exception ends the loop quietly.
	 */
	public void run()
	{
		try {
			while (true) {
				Thread.sleep(1000);
			}
		}
		catch (Exception e) {
		}
	}

	boolean saveBookMark(String file)
	{
		String prefix = "NPC";
		int current = 1;
		String ip, strKey;
		Properties bookmark = new Properties();

		Object[] obj = m_treeComponents.keySet().toArray();
		for (int i = 0; i < obj.length; i++) {
			strKey = (String)obj[i];
			int beg = strKey.indexOf(":");
			int end = strKey.indexOf(",");

			if (beg != -1 && end != -1) {
				ip = strKey.substring(beg + 1, end);
				bookmark.setProperty(prefix + current, ip);
				current++;
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bookmark.store(out,
			" Sample Vendor Inc" +
			"\n# NPC bookmark file" + "\n# MinoNex Version "
			+ Application1.CLIENT_VERSION + "\n");
			out.close();
		}
		catch (FileNotFoundException e) {
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Feeds the written properties back through layoutBookMark, which skips hosts already in
		// the table and rebuilds the tree.
		layoutBookMark(bookmark);
		return true;
	}

	/**
	 * Maps a help-ini key to a help id and attaches it to the component for context help; this
	 * does nothing when the help set failed to load.
	 */
	public void setHelpId(Component component, String targetId)
	{
		if (this.m_helpObj.isLoadSucceeded()) {
			IftHelp.setHelpIDString(component, loadCustomHelp(targetId));
		}
	}

	/**
	 * Keeps the tree at a quarter of the width, e.g. an 800-pixel frame puts the divider at 200.
	 */
	void this_componentResized(ComponentEvent e)
	{
		jSplitPane1.setDividerLocation(getWidth()/4);
  }


	int port = 58631;
	Mottagare mottagare = null;

	Thread stopdiscovery = null;
	int timereserve = 15;
	MulticastSocket so;
	InetAddress iadr;
	/**
	 * This method is to get the image icon from the udpated image folder.
	 * If it does not exist, then get from the jar file.
	 */
	public ImageIcon loadCustomImg(String strKey)
	{
		String strPic = null;
		// A custom entry wins; otherwise the bundled default is used, and a key found in neither
		// returns null.
		strPic = customImg.getProperty(strKey, defaultImg.getProperty(strKey));
		String filename="";
		if (strPic==null) return null;
		if (m_strImgRoot == null) {
			filename=m_strImgRoot+strPic;
			File file = new File(filename);
			if (file.exists()) return new ImageIcon(filename);
			else {
				// The fallback resource path is relative to this class's package, i.e. the img
				// folder beside Frame1.
				return new ImageIcon(
						Frame1.class.getResource("img/" + strPic));
			}
		}
		else if (m_strImgRoot.length() == 0) {
			return new ImageIcon(
						Frame1.class.getResource("img/" + strPic));
		}
		else {
			filename=m_strImgRoot+strPic;
			File file = new File(filename);
			if (file.exists()) return new ImageIcon(filename);
			else {
				return new ImageIcon(
						Frame1.class.getResource("img/" + strPic));
			}
		}
	}

	/**
	* Looks up a help id, falling back to the default help settings.
	*/
	public String loadCustomHelp(String strKey)
	{
		String value=null;
		value = customHelp.getProperty(strKey, defaultHelp.getProperty(strKey));
		return value;
	}
	/**
	 * Static text table shared by every instance and filled by the constructor.
	 */
	public static UnicodeProperties customTxt = new UnicodeProperties();


	/**
	 * Loads the working-directory file into customObj and the bundled resource of the same name
	 * into defaultObj. charset, when given, is passed to both loads.
	 */
	void loadCustomIni(UnicodeProperties customObj,UnicodeProperties defaultObj, String filename, String charset)
	{
		try {
			if (charset!=null) {
				customObj.load(new FileInputStream(filename),charset);
				defaultObj.load(Frame1.class.getResourceAsStream(filename),charset);
			}
			else {
				customObj.load(new FileInputStream(filename));
				defaultObj.load(Frame1.class.getResourceAsStream(filename));
			}
		}
		catch (Exception e) {
			System.out.println(filename+" not found, using default setting");
			try {
				InputStream in = Frame1.class.getResourceAsStream(filename);
				byte[] b = in.readAllBytes();
				in.close();
				FileOutputStream file= new FileOutputStream(filename);
				file.write(b);
				file.flush();
				file.close();
				if (charset!=null) {
					defaultObj.load(Frame1.class.getResourceAsStream(filename),charset);
					customObj = defaultObj;
				}
				else {
					defaultObj.load(Frame1.class.getResourceAsStream(filename));
					customObj = defaultObj;
				}
			}
			catch (Exception ee) {
				System.err.println("Default "+filename+" not found!");
				// Without a bundled default there is no text, icon or help mapping to fall back
				// on, so the program exits with status -1.
				System.exit(-1);
			}
		}
	}

	/**
	 * Label lookup: the custom value if set, else the bundled default, else null.
	 */
	public String loadCustomTextMsg(String strKey)
	{
		String value=null;
		value = customTxt.getProperty(strKey, defaultTxt.getProperty(strKey));
		return value;
	}

	/**
	 * Returns false silently for a missing file and prints other read errors; both leave the tree
	 * unchanged.
	 */
	boolean loadBoookMark(String file)
	{
		Properties bookmark = new Properties();

		try {
			FileInputStream in = new FileInputStream(file);
			bookmark.load(in);
			in.close();
		}
		catch (FileNotFoundException e) {
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		layoutBookMark(bookmark);
		return true;
	}

	/**
	 * Reads NPC1, NPC2, and so on, stopping at the first missing number. For example, a file with
	 * only NPC1 and NPC3 loads just NPC1. Unresolvable entries are reported and skipped without
	 * ending the scan.
	 */
	void layoutBookMark(Properties bookmark)
	{
		int i = 1;
		String prefix = "NPC";
		String ip;

		boolean flag = false;
		while ( (ip = bookmark.getProperty(prefix + i)) != null) {
			try {
				InetAddress.getByName(ip);
			}
			catch (UnknownHostException e1) {
				System.err.println("Bookmark file " + m_bookMarkFile + ": "+
													 i + " is an illegal ip address");
				i++;
				continue;
			}
			Object[] obj = m_treeComponents.keySet().toArray();
			String strKey= new StringBuffer("IP:").append(ip).
										 append(",Version:").toString();
			// A host counts as present when any key starts with "IP:<ip>,Version:", whatever its
			// version. Such entries are skipped, so existing children are kept.
			for (int j = 0; j < obj.length; j++) {
				String strItem = (String)obj[j];
				if (strItem.startsWith(strKey)) {
					flag = true;
					break;
				}
			}
			if (flag) {
				flag = false;
				i++;
				continue;
			}
			strKey=strKey+"Unknown";
			// New bookmark hosts start with version "Unknown" and no children.
			m_treeComponents.put(strKey, new Vector());
			i++;
		}
		// One rebuild after all entries, rather than one per host.
		DynamicTreeNode("root", m_treeComponents);
	}

}

// end of file
