/*
 * Builds and drives the main window of an IRC chat client with tabletop dice helpers: a menu bar,
 * a name/dice/input strip, a tabbed pane with one text area and nick list per room, and a plugin
 * menu. Most widgets are static fields, and per-room components are registered with IrcCore, whose
 * current room (MYROOM) is switched by the tab change listener. Static getters, OutPrintln,
 * updateFile and the nick-list helpers therefore act on whichever room IrcCore reports as current.
 * actionPerformed matches each event source against stored items and then opens a dialog, sends an
 * IRC command, or builds a script string for normevio.JpCommandRunning. setIrcCore must run before
 * main, because init calls setPlugin, which dereferences the static Irc.
 */
package jp.normevio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.brisarex.LogPrint;

/**
 * One object listens for its own menu items, buttons, window, nick-list mouse events and
 * plugin-menu drops. The window shown on screen is takeFrame, which main creates. The JOptionPane
 * dialogs in this class use this object as their parent.
 */
public class diap extends JFrame implements
        ActionListener,
        WindowListener,
        java.awt.event.MouseListener,
        java.awt.dnd.DropTargetListener {
	private static final long serialVersionUID = -5338596329414165013L;
	/**
	 * Each tab title is a room name. The change listener passes the selected title to
	 * IrcCore.setMYROOM, and setTableRemove and the part handler look tabs up by this title.
	 */
	public static JTabbedPane     tb1;// タブ
    /**
     * Pressing Enter here sends the text as a chat line. The Go button also reads this text and
     * sends it as the comment of a dice roll.
     */
    private static JTextField            AppInput;// 入力画面
    /**
     * Dice modifier text, passed as typed as the fifth argument of dicePrintln.
     */
    private static JTextField            AddDice;
    private static String                OutData = null;// 送信要求文字

    /**
     * Set through setIrcCore. setPlugin calls Irc.getVecJpList, so this must be assigned before
     * init runs.
     */
    private static IrcCore               Irc = null;//IRCコアクラス
    JButton          enter;           // エンターボタン
    /**
     * Root panel holding the menu bar at NORTH and the display panel at CENTER. main places it in
     * takeFrame's content pane.
     */
    private static JPanel        JBasePanel;//表示ベースパネル
    /**
     * Two-row strip: names and dice on the first row, the input field on the second. Its
     * visibility follows CheckViewNorthPanel.
     */
    private static JPanel                NorthPanel = null;//Northパネル
    JTextField                   comment1;
    JTextField                   comment2;
    private static JLabel        lbl1;// ラベル
    private static JLabel        lbl2;// ラベル
    private static JMenu         JFileMenu;
    private static JMenu         CommandMenu;
    private static JMenu         SettingMenu;
    private static JMenu          TrpgMenu;
    private static JMenuBar      mb;
    private static JScrollPane   JScroll; // 出力スクロールバー
    JMenuItem joinChannel;//チャンネル参加
    JMenuItem nojoin;//非入室タブ作成
    JMenuItem partChannel;//チャンネル退室
    JMenuItem jpLink;//ＪＰプログラムの直接接続を要請
    JMenuItem secretChannel;//シークレットにする
    JMenuItem oldLog;//旧ログ展開
    JMenuItem newlog;//新ログ作成
    JMenuItem runcommand;//IRCコマンド直接実行
    JMenuItem update;//上書き保存
    JMenuItem open;//開く
    JMenuItem save;//保存
    JMenuItem close;//閉じる
    JMenuItem print;//印刷する
    JMenuItem jpsetting;//ＪＰプログラムの設定
    JMenuItem setnochannel;//未入室タブ作成＆設定
    JMenuItem runJpLink;//ＪＰプログラムの直接接続を要請
    JMenuItem itemPluginsetting;//プラグイン設定
    JMenuItem join;//チャンネルに入る
    JMenuItem part;//退室する
    JMenuItem itemNickCng;//ニックネームを変更する
    JMenuItem irccommand;//IRCコマンド直接実行
    JMenuItem itemTopic;//トピックを設定
    JMenuItem modeo;//オペレータ権限+o付与
    JMenuItem selectAll;//全選択
    JMenuItem version;
    JMenuItem addCharacter; //キャラクター名追加
    JMenuItem moveCharacter; //キャラクター名移動
    JMenuItem secret; //シークレットチャンネルにする
    JMenuItem AddOpe2;

    /**
     * Kept in step with IrcCore's save-log flag. setLogState sets both, and the tab change
     * listener copies the flag back into this check box for the newly selected room.
     */
    private static JCheckBoxMenuItem CheckLog = null;// ログをとる
    /**
     * Its state is stored per room under the key "normevio." + room + "chkNickName".
     */
    private static JCheckBoxMenuItem chkNickName = null;// ニックネームを使う
    private static JCheckBoxMenuItem CheckViewCharacter = null; // キャラクター名/ログ出力する
    private static JCheckBoxMenuItem CheckNowTime = null; // 時刻をログ出力する
    /**
     * When checked, OutPrintln inserts each new line at the top of the text area instead of
     * appending it.
     */
    private static JCheckBoxMenuItem CheckDisplayDirection = null; //ログ出力の方向を逆にする
    private static JCheckBoxMenuItem CheckViewNorthPanel = null;// 出力コンソール/表示する
    private static JCheckBoxMenuItem CheckViewNickListPanel = null;// ニックネームリスト/表示する

    /**
     * Receives plugin arguments through setPluginArgs before a plugin script is run.
     */
    normevio take;

    /**
     * Sentinel name entry. When it is selected in NameList, messages and dice rolls are sent with
     * no "name：" prefix.
     */
    private static final String NameAddNoUse = "名無し";
    private static JComboBox NameList = null;
    JButton          DiceGo;
    JComboBox        DiceCombo;
    JTextField       DiceCount;

    private static Image TakeLogoImage = null;

    private static JMenu   JPlugInMenu;
    /**
     * The three plugin structures are replaced on every setPlugin call. vecPlugInJMenu keeps the
     * items in menu order, and hashPlugIn maps each item to its raw plugin name as returned by
     * Irc.getVecJpList.
     */
    private static Vector  vecPlugInName = null;
    private static Vector  vecPlugInJMenu = null;
    private static HashMap hashPlugIn    = new HashMap();//JMenuItem -> ユニット名

    /**
     * Null until main creates it, so setTakeFrame and setFrameSize do nothing before then.
     */
    static JFrame takeFrame;
    
   	/**
   	 * Assigned only at the end of a successful main. Until then setNewPlugin returns without doing
   	 * anything.
   	 */
   	private static diap MyDiap;//本クラスオブジェクト
   	
   	/**
   	 * Does nothing if called before init has created the plugin menu. The menu starts disabled, so
   	 * plugins stay unreachable until this is called with true.
   	 */
   	public static void setPlugInEnabled(boolean blnEnabled){
   		if(JPlugInMenu != null){
   			JPlugInMenu.setEnabled(blnEnabled);
   		}
   	}
    
	/**インスタンス生成*/
    public diap(normevio tmpTake) {
        // Only stores the normevio reference. No widgets exist until main calls init.
        take = tmpTake;
    }

    /**初期化メソッド*/
    public void init() {
        // Builds every widget. Order matters: the menus and checkboxes must exist before the tab
        // listener and OutPrintln use them, and the system tab is created last, after IrcCore's
        // room is set to "system".
        JBasePanel = new JPanel();
        JBasePanel.setLayout(new BorderLayout());

        // Create a simple JMenuBar
        mb = new JMenuBar();
        // The width of 100 is a minimum hint; the BorderLayout NORTH slot stretches the bar across
        // the window. Only the 20-pixel height takes effect.
        mb.setPreferredSize(new Dimension(100, 20)); // L&Fに関わらず
        // 20ピクセルの高さにする


        // Create a Standard "File" menu
        JPopupMenu popup = new JPopupMenu();
        // Right-click menu for the nick list. Its only item, AddOpe2, gives +o to the selected
        // nick.
        popup.setPopupSize(150, 25);
        AddOpe2 =  new JMenuItem("+o配布");
        AddOpe2.addActionListener(this);
        popup.add(AddOpe2);

        // Stored in IrcCore rather than a field. mouseReleased shows it again through
        // IrcCore.getPopup.
        IrcCore.setPopup(popup); //ポップアップメニューをセットする
        JFileMenu = new JMenu("ファイル");

        update        = new JMenuItem("上書き保存");
     	// File menu shortcuts use Ctrl (S, O, M, Q), while channel and command items below use
     	// Alt, so they do not clash.
     	update.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        open          = new JMenuItem("既存のログを開く");
     	open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        save          = new JMenuItem("新規ログ作成");
     	save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
        close         = new JMenuItem("終了");
     	close.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
     	setnochannel  = new JMenuItem("[未入室]タブを作成する");
     	setnochannel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK));

        JFileMenu.add(update);
        JFileMenu.add(open);
        JFileMenu.add(save);
        JFileMenu.addSeparator();
        JFileMenu.add(setnochannel);
        JFileMenu.addSeparator();
        JFileMenu.add(close);


        mb.add(JFileMenu);
        //=========== コマンドメニューの処理

        CommandMenu = new JMenu("コマンド");

        join          = new JMenuItem("チャンネルに入る");
     	join.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, InputEvent.ALT_MASK));
        part          = new JMenuItem("退室する");
     	part.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.ALT_MASK));
        itemNickCng   = new JMenuItem("ニックネームを変更する");
     	itemNickCng.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.ALT_MASK));
        modeo         = new JMenuItem("オペレータ権限(+o)配布");
     	modeo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_MASK));
        irccommand    = new JMenuItem("IRCコマンド直接実行");
     	irccommand.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK));
        itemTopic     = new JMenuItem("トピックを設定");
     	itemTopic.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK));
        secret         = new JMenuItem("シークレットチャンネルにする");
        secret.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK));


        CommandMenu.add(join);
        CommandMenu.add(part);
        CommandMenu.add(itemNickCng);
        CommandMenu.add(modeo);
        CommandMenu.add(secret);
        CommandMenu.add(irccommand);
        CommandMenu.add(itemTopic);
        

        mb.add(CommandMenu);

        //=========== 設定メニューの処理

        SettingMenu = new JMenu("設定");

        CheckLog = new JCheckBoxMenuItem("ログをとる");
     	CheckLog.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
        chkNickName = new JCheckBoxMenuItem("ニックネームをログ出力する");
        CheckViewCharacter = new JCheckBoxMenuItem("キャラクター名をログ出力する");
        CheckNowTime = new JCheckBoxMenuItem("時刻をログ出力する");
        CheckDisplayDirection = new JCheckBoxMenuItem("ログ出力の方向を逆にする");
        CheckViewNorthPanel  = new JCheckBoxMenuItem("出力コンソールを表示する");
     	CheckViewNorthPanel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_MASK));
        CheckViewNickListPanel  = new JCheckBoxMenuItem("ニックネームリストを表示する");
     	CheckViewNickListPanel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK));
        version  = new JMenuItem("ヴァージョン");

        // Any stored value other than the exact string "false", including a missing one, turns
        // nick output on. At this point the key uses whatever room IrcCore reports, because the
        // room is only set to "system" further down.
        if("false".equals(IrcCore.getValues("normevio." + IrcCore.getMYROOM() + "chkNickName"))){
        	chkNickName.setState(false);
        } else {
        	chkNickName.setState(true);
        }
     	// These three options start checked and are not read from the settings store.
     	CheckViewCharacter.setState(true);
     	CheckNowTime.setState(true);
     	CheckDisplayDirection.setState(true);
        // As with the nick flag, only the stored string "false" hides the console. actionPerformed
        // writes this key back whenever the box is toggled.
        if("false".equals(IrcCore.getValues("OutConsoleView"))){
        	CheckViewNorthPanel.setState(false);
        } else {
        	CheckViewNorthPanel.setState(true);
        }
        // This initial state is overridden at the end of init, which forces the nick view off for
        // the system room.
        if(IrcCore.getNickView() == false){
        	CheckViewNickListPanel.setState(false);
        } else {
        	CheckViewNickListPanel.setState(true);
        }

        jpsetting = new JMenuItem("直接接続設定変更");
     	runJpLink = new JMenuItem("チャンネルへプラグインの直接接続を要求");
     	runJpLink.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, ActionEvent.CTRL_MASK));
     	itemPluginsetting = new JMenuItem("プラグイン個別設定");
     	// This listener is registered here. The other settings items are registered in the event
     	// block further down.
     	itemPluginsetting.addActionListener(this);
		itemPluginsetting.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));

        SettingMenu.add(CheckLog);
        SettingMenu.addSeparator();
        SettingMenu.add(chkNickName);
        SettingMenu.add(CheckViewCharacter);
        SettingMenu.add(CheckNowTime);
        SettingMenu.add(CheckDisplayDirection);
        SettingMenu.add(CheckViewNorthPanel);
        SettingMenu.add(CheckViewNickListPanel);
        SettingMenu.addSeparator();
        SettingMenu.add(itemPluginsetting);
        SettingMenu.addSeparator();
        SettingMenu.add(jpsetting);
        SettingMenu.addSeparator();
        SettingMenu.add(runJpLink);
        SettingMenu.addSeparator();
        SettingMenu.add(version);

        mb.add(SettingMenu);
        
        //=========== TRPG設定メニューの処理
        
        TrpgMenu = new JMenu("TRPG");
        
        addCharacter = new JMenuItem("キャラクター名追加");
        addCharacter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_MASK));
        TrpgMenu.add(addCharacter);
        
        moveCharacter = new JMenuItem("キャラクター名移動");
        moveCharacter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.ALT_MASK));
        TrpgMenu.add(moveCharacter);
        
        mb.add(TrpgMenu);
        
        //=========== プラグインメニュー
        JPlugInMenu = new JMenu("プラグイン");
        // Starts disabled until setPlugInEnabled(true). The DropTarget lets a jar file dragged
        // onto the menu be handled by drop().
        JPlugInMenu.setEnabled(false);
        new java.awt.dnd.DropTarget(JPlugInMenu, this);
        // Fills the plugin menu now. This needs Irc to have been set through setIrcCore.
        setPlugin();
        mb.add(JPlugInMenu);

        //メニューバーをセットする
        JBasePanel.add(mb, BorderLayout.NORTH);

        //イベント登録
     	update.addActionListener(this);
        open.addActionListener(this);
        save.addActionListener(this);
        setnochannel.addActionListener(this);
        close.addActionListener(this);
        join.addActionListener(this);
        part.addActionListener(this);
        itemNickCng.addActionListener(this);
        modeo.addActionListener(this);
        irccommand.addActionListener(this);
        itemTopic.addActionListener(this);
        secret.addActionListener(this);

     	jpsetting.addActionListener(this);
     	runJpLink.addActionListener(this);
        version.addActionListener(this);

     	CheckViewNickListPanel.addActionListener(this);
     	CheckViewNorthPanel.addActionListener(this);
     	CheckLog.addActionListener(this);
     	chkNickName.addActionListener(this);
        addCharacter.addActionListener(this);
        moveCharacter.addActionListener(this);

		//==========   メインパネル
		javax.swing.JPanel DisplayPanel = new javax.swing.JPanel();
		DisplayPanel.setLayout(new java.awt.BorderLayout());
        //キャラクター名設定を読み込む----------
        String GetNameList = IrcCore.getValues("CaracterName");
        // Comma-separated character names. getVecFromCsv returns an empty Vector when the setting
        // is absent.
        Vector vecNickNameList = getVecFromCsv(GetNameList);

    	//Panel+-----
		NorthPanel = new javax.swing.JPanel();
        // Row one holds the name selector and dice controls, and row two holds the input field.
        NorthPanel.setLayout(new java.awt.GridLayout(2, 1));


		JLabel LeftLable = new JLabel("");
		JLabel NameLabel = new JLabel("名前:");

        // The defaults (sentinel, ＧＭ, ＰＬ) are added only when the setting is missing entirely, not
        // when the stored list is empty.
        if(GetNameList == null){
            vecNickNameList.add(NameAddNoUse);
            vecNickNameList.add("ＧＭ");
            vecNickNameList.add("ＰＬ");
        }
		JPanel NorthUnder = new JPanel();
		NorthUnder.setLayout(new java.awt.BorderLayout());

		NameList  = new javax.swing.JComboBox(vecNickNameList);

		NorthUnder.add(NameLabel,BorderLayout.WEST);
		NorthUnder.add(NameList, BorderLayout.CENTER);

		//DicePanel-------
		JPanel DicePanel = new javax.swing.JPanel();
		// With a fixed row count of 1, GridLayout ignores the column count and gives the seven
		// components below seven equal columns.
		DicePanel.setLayout(new java.awt.GridLayout(1, 9));

		JLabel LeftLabel = new JLabel("|　Dice:");
        // Die sizes offered. The selected string is sent unchanged as the die size argument of
        // dicePrintln.
        String listData[] = { "4", "6", "8","10", "12", "20" ,"100"};

		DiceCombo        = new JComboBox(listData);
		JLabel CenterLabel = new JLabel(" D ");
		// Number of dice, sent as raw text to the dice script.
		DiceCount        = new JTextField("1"); //ダイス個数

        JLabel PlusLabel = new JLabel("+ ");

        AddDice    = new JTextField();

		DiceGo =          new JButton("Go");

		DicePanel.add(LeftLabel);
		DicePanel.add(DiceCombo);
		DicePanel.add(CenterLabel);
		DicePanel.add(DiceCount);
		DicePanel.add(PlusLabel);
		DicePanel.add(AddDice);
		DicePanel.add(DiceGo);
		//Northpanelに配置
		NorthUnder.add(DicePanel,BorderLayout.EAST);

		NorthPanel.add(NorthUnder);

		//InputPanel-------
		AppInput          = new JTextField();
		NorthPanel.add(AppInput);

		NorthPanel.setPreferredSize(new Dimension(100, 40));
		// Must come after CheckViewNorthPanel's state has been loaded above, otherwise the strip
		// would use the box's default state.
		NorthPanel.setVisible(getCheckViewNorthPanel());
		
		//ＩＩ==================イベントハンドル
		DiceGo.addActionListener(this);
		// Enter in the input field produces an ActionEvent, handled by the AppInput branch of
		// actionPerformed.
		AppInput.addActionListener(this);



		DisplayPanel.add(NorthPanel, BorderLayout.NORTH);



		// Sets the current room before the first tab is built, so the system tab is set up while
		// IrcCore's current room is "system".
		IrcCore.setMYROOM("system"); //ルーム名をSystemに設定する


        //自身のログ出力フラグをfalseにする
        IrcCore.setSaveLog(false);

        // WRAP_TAB_LAYOUT puts tabs on several rows when they do not fit, rather than scrolling
        // them.
        tb1   =  new javax.swing.JTabbedPane(javax.swing.JTabbedPane.TOP,
                                                     javax.swing.JTabbedPane.WRAP_TAB_LAYOUT);
                                                     
        //ポップアップ設定,タブに対するポップアップ
        JPopupMenu TabPopup = new JPopupMenu();
        // Tab right-click menu. Most items share handlers with menu-bar items through the paired
        // source checks in actionPerformed.
        TabPopup.setPopupSize(220, 180);
        joinChannel     = new JMenuItem("チャンネルに入る(join)");
	    joinChannel.addActionListener(this);
	    TabPopup.add(joinChannel);
	    TabPopup.addSeparator();
        nojoin     = new JMenuItem("[未入室]タブを作成する");
	    nojoin.addActionListener(this);
	    TabPopup.add(nojoin);
	    TabPopup.addSeparator();
        oldLog   = new JMenuItem("既存のログを開く");
	    oldLog.addActionListener(this);
	    TabPopup.add(oldLog);
	    TabPopup.addSeparator();
        newlog   = new JMenuItem("新規ログ作成");
	    newlog.addActionListener(this);
	    TabPopup.add(newlog);
	    TabPopup.addSeparator();
        runcommand   = new JMenuItem("IRCコマンド直接実行");
	    runcommand.addActionListener(this);
	    TabPopup.add(runcommand);
	    TabPopup.addSeparator();
        secretChannel   = new JMenuItem("シークレットチャンネルにする(+o)");
	    secretChannel.addActionListener(this);
	    TabPopup.add(secretChannel);
	    TabPopup.addSeparator();
        partChannel   = new JMenuItem("チャンネルから退室する(part)");
	    partChannel.addActionListener(this);
	    TabPopup.add(partChannel);
	    TabPopup.addSeparator();
        jpLink   = new JMenuItem("プラグインの直接接続");
	    jpLink.addActionListener(this);
	    TabPopup.add(jpLink);

	    IrcCore.setTabPopup(TabPopup);
	    

        tb1.addMouseListener(new MouseAdapter(){
				// Forwarding press to the release handler shows the popup whether the platform
				// reports the popup trigger on press or on release.
				public void mousePressed(MouseEvent e){
					mouseReleased(e);//X11では押した時がポップアップの契機
				}
				// repaint runs on every press and release, whether or not the popup was shown.
				public void mouseReleased(MouseEvent e){
                	if(e.isPopupTrigger()){
	                	IrcCore.getTabPopup().show(e.getComponent(), e.getX(), e.getY());
					}
    				repaint();
				}
			});

	    // Moves the whole UI state to the newly selected tab: current room, nick panel visibility,
	    // log and nick checkboxes, and tab colours. The pane is hidden while this runs and shown
	    // again at the end.
	    tb1.addChangeListener(new ChangeListener() {
	    	 public void stateChanged(ChangeEvent e) {
	    		 JTabbedPane jtab = (JTabbedPane)e.getSource();
	    		 jtab.setVisible(false);
	    		 int sindex;
	    		             //選択されているタブ名(タイトル)を取得する。
	    		             sindex = jtab.getSelectedIndex();
	    		             // The tab title becomes the room name. From the setMYROOM call below
	    		             // onward, every IrcCore getter refers to this room.
	    		             String str = jtab.getTitleAt(sindex);

	    		             IrcCore.setMYROOM(str);
	    		             if(IrcCore.getNickView() == false){
	    		            	 CheckViewNickListPanel.setState(false);
	    		             } else {
	    		            	 CheckViewNickListPanel.setState(true);
	    		             }
	    		             IrcCore.getUsrPanel().setVisible(getCheckViewNickListPanel());
	    		             //ログ保管の確認-----
	    		             if(IrcCore.getSaveLog() == true){
	    		            	 // Mirrors the new room's save-log flag, so the log checkbox
	    		            	 // reflects each tab separately.
	    		            	 CheckLog.setState(true);
	    		             } else {
	    		            	 CheckLog.setState(false);
	    		             }
	    		             //ニックネームの有無---------------
		    		         if("false".equals(IrcCore.getValues("normevio."+ IrcCore.getMYROOM() + "chkNickName"))){
		    		         	// Uses the same per-room key and "false" rule as init.
		    		         	chkNickName.setState(false);
		    		         } else {
		    		         	chkNickName.setState(true);
		    		         }
		    		         //ニックネームの有無----------------
                             for( int i = 0; i< jtab.getTabCount(); i++){
                                //システムは赤
                                if(i == sindex && "system".equals(str)){
                                	// Colour rule: the selected tab is blue, or red if it is
                                	// "system", and all others are black. For tabs system, #a, #b
                                	// with #a selected, the colours are black, blue, black.
                                	jtab.setForegroundAt(i, Color.red);
                                } else if ( i == sindex){
                                	jtab.setForegroundAt(i, Color.blue);
                                } else {
                                	jtab.setForegroundAt(i, Color.black);
                                }
                             }

	    		     // Shows the pane again after it was hidden at the start of the listener.
	    		     jtab.setVisible(true);
	    	 }
	    	});
	    
	    // Creates the system tab. getCannelPanel registers the new text area and nick panel with
	    // IrcCore.
	    setTableText("system", "");

		DisplayPanel.add(tb1, BorderLayout.CENTER);
		JBasePanel.add(DisplayPanel,BorderLayout.CENTER);
    	// Forces the nick list off for the system room, whatever state was loaded earlier in init.
    	IrcCore.setNickView(false);
		IrcCore.getUsrPanel().setVisible(false);
    	CheckViewNickListPanel.setState(false);

    	// Makes the current (system) text area read-only.
    	IrcCore.getTextarea().setEditable(false);
   }
    
    /**
     * Each call creates a new panel, model and JList and makes them IrcCore's current ones. Every
     * tab therefore gets its own nick list, and this object listens to it for double-clicks and
     * popups.
     */
    public void setNickPanel() {
   		JPanel UsrPanel = new javax.swing.JPanel();
   		IrcCore.setUsrPanel(UsrPanel);
   		JLabel NickListLabel = new JLabel("＜入室者一覧＞");
   		IrcCore.getUsrPanel().setLayout(new java.awt.BorderLayout());

		DefaultListModel NickListmodel = new DefaultListModel();
		IrcCore.setNickListmodel(NickListmodel);
		JList NickList = new JList(IrcCore.getNickListmodel());
		IrcCore.setNickList(NickList);
		JScrollPane scrPane = new JScrollPane();
		scrPane.getViewport().setView(IrcCore.getNickList());

   		//#########################
   		IrcCore.getUsrPanel().add(NickListLabel, BorderLayout.NORTH);
   		IrcCore.getUsrPanel().add(scrPane, BorderLayout.CENTER);
   		//#########################
   		IrcCore.getNickList().addMouseListener(this);
    }

    /**
     * JP設定を更新する
     */
    public static void setNewPlugin(){
    	// Called after the plugin list changes. It is ignored until main has set MyDiap.
    	if(MyDiap == null){
    		return;
    	}
    	MyDiap.setPlugin();
    }
    /**
     * JPメニュー設定メソッド
     */
    public void setPlugin(){
    	// Rebuilds the plugin menu from Irc's list. Display name: Irc.getHashName, or the raw
    	// plugin name if that returns null or the string "null". The raw name is stored in
    	// hashPlugIn and later prefixed with "jp." to form the script call.
    	hashPlugIn    = new HashMap();//JMenuItem -> ユニット名
    	vecPlugInJMenu = new Vector();
    	vecPlugInName  = Irc.getVecJpList();
        if(vecPlugInName == null){
        	vecPlugInName = new Vector();
        }
        // Before init creates the menu, only the fresh empty collections are kept. vecPlugInJMenu
        // is then empty, so no plugin click can match.
        if(JPlugInMenu == null){
        	return;
        }
        // Clears the old items, so repeated calls do not duplicate entries.
        JPlugInMenu.removeAll();

    	for(int intPlugRoop = 0; intPlugRoop < vecPlugInName.size(); intPlugRoop++){
    		String strUnitPlgName = (String)vecPlugInName.get(intPlugRoop);// プラグイン名やねんけど
    		String strUnitName = Irc.getHashName(strUnitPlgName);
    		if( "null".equals(strUnitName) ){
    			strUnitName = (String)vecPlugInName.get(intPlugRoop);
    		}
    		if( strUnitName == null ){
    			strUnitName = (String)vecPlugInName.get(intPlugRoop);
    		}
    		// No action command is set, so getActionCommand returns this label. The "PluginBoot."
    		// and "PluginArgs." settings are therefore keyed by the display label, not the raw
    		// name.
    		JMenuItem plgJMenuItem = new JMenuItem(strUnitName);
    		JPlugInMenu.add(plgJMenuItem);
    		plgJMenuItem.addActionListener(this);
    		vecPlugInJMenu.add(plgJMenuItem);
    		hashPlugIn.put(plgJMenuItem, vecPlugInName.get(intPlugRoop));
    	}
    }

    /**
     * 起動時に実行するよう設定されたプラグインを実行する
     */
    public void doBootPlugin(){
    	// The cast below assumes the menu holds only JMenuItems, which is what setPlugin adds. For
    	// a label "X", "PluginBoot.X" must be exactly "true". If "PluginArgs.X" is "a b", the args
    	// {"a","b"} are set for "jp."+unit, and then "jp.<unit>;" runs.
    	Component[] plgList = JPlugInMenu.getMenuComponents();
    	for(int i = 0; i < plgList.length; i++){
    		JMenuItem tmpPlugin = (JMenuItem)plgList[i];
    		String strPluginPath = tmpPlugin.getActionCommand();
    		String PluginBoot = IrcCore.getValues("PluginBoot."+ strPluginPath);
    		String strUnitName = (String)hashPlugIn.get(tmpPlugin);
    		if(PluginBoot != null && PluginBoot.equals("true")){
    			String PluginArgs = IrcCore.getValues("PluginArgs."+ strPluginPath);
    			if(PluginArgs != null){
        			// Splits on single spaces, so two spaces in a row give an empty argument.
        			String[] args = PluginArgs.split(" ");
        			take.setPluginArgs("jp." + strUnitName, args);
    			}
       			// The plugin runs whether or not arguments were configured.
       			normevio.JpCommandRunning("jp." + strUnitName + ";");
    		}
    	}
    }

    /**
     * チャンネル群の表示用パネルの作成
     * @param strTableText 表示文字
     * @return チャンネル用パネル
     */
    public JPanel getCannelPanel(String strTableText){

    	// The text area is created first and registered with IrcCore as current, then the nick
    	// panel. The caller adds the returned panel as a tab.
    	JPanel CannelPanel = new javax.swing.JPanel();
    	CannelPanel.setLayout(new java.awt.BorderLayout());

    	//スクロール可能なテキストエリアを入れるためのパネルを作成
    	JTextArea textarea = new JTextArea(40, 40);
		// Registered before setText and setNickPanel, so the IrcCore getters below return this new
		// area.
		IrcCore.setTextarea(textarea);
        IrcCore.getTextarea().setLineWrap(true); // 行を折り返す
        IrcCore.getTextarea().setWrapStyleWord(true); // 単語境界で改行

		IrcCore.getTextarea().setText(strTableText);

		JScrollPane scrollPane = new JScrollPane(IrcCore.getTextarea());

        CannelPanel.add(scrollPane, BorderLayout.CENTER);

        //***************nick list*********************
        setNickPanel();

        // Places the user panel that setNickPanel just created on the left of the text.
        CannelPanel.add(IrcCore.getUsrPanel(), BorderLayout.WEST);
        IrcCore.setCannelPanel(CannelPanel);

       	return CannelPanel;
    }

    /**
     * キャラクター名リストを設定する
     * @param vecNickNameList String配列
     */
    public static void setNewNameList(Vector vecNickNameList){
    	// Replaces the whole selector contents in the given order.
    	NameList.removeAllItems();
    	for(int intCountName = 0; intCountName < vecNickNameList.size(); intCountName++){
    		NameList.addItem(vecNickNameList.get(intCountName));
    	}
    }

    /**
     * キャラクター名リストを取得する
     * @return String配列
     */
    public static Vector getNameList(){
    	// Returns a new Vector copied from the combo box, so the caller can change it without
    	// affecting the selector.
    	Vector vecNameListData = new Vector();
    	for(int intCountName = 0; intCountName < NameList.getItemCount(); intCountName++){
    		vecNameListData.add(NameList.getItemAt(intCountName));
    	}
    	return vecNameListData;
    }

    /**
     * テーブルを追加する
     * @param strTableName タブ名
     * @param strTableText 表示文字
     */
    public boolean setTableText(String strTableName, String strTableText) {

        // getCannelPanel is evaluated before tb1.add, so IrcCore already holds the new tab's
        // components if adding the tab fires a selection change. Tabs are appended at the end.
        tb1.add(strTableName,  getCannelPanel(strTableText));

        // New tabs start with logging off for IrcCore's current room.
        IrcCore.setSaveLog(false);
        //ログ出力フラグをfalseにセットする

        return true;
    }

    /**
     * テーブルを追加して選択する
     * @param strTableName タブ名
     * @param strTableText 表示文字
     */
    public void setTableTab(String strTableName, String strTableText) {
    	setTableText(strTableName, strTableText);
    	// The new tab is the last one. Selecting it fires the change listener, which makes its
    	// title the current room.
    	tb1.setSelectedIndex(tb1.getTabCount() - 1); // 選択
    }

	/**
	 * ドロップされた瞬間に呼ばれる
	 * @param dtde ドロップイベント
	 */
	public void drop(DropTargetDropEvent dtde){
	    // Installs a dropped jar as a plugin. Exactly one file is required. Its name is kept and a
	    // copy script targets <user.dir>/plugin/<name>. For example, ".../x.jar" goes to
	    // "<user.dir>/plugin/x.jar", and then the plugin list is refreshed.
	    try{
	      //ドラッグされているデータを取得
	      Transferable tr = dtde.getTransferable();
	      //ドラッグされているデータがファイルのリストかを調べる
	      if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
	        //ドロップを受け付ける
	        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

	        //ファイルのリストとして受け取る
	        java.util.List myList = (java.util.List) tr.getTransferData(DataFlavor.javaFileListFlavor);
	        // Zero files also goes to the else branch, which warns and completes the drop as
	        // failed.
	        if(myList.size() == 1 ){ // １個 ファイル
		        java.io.File myFile = (java.io.File)myList.get(0);
		        String strOriFile = myFile.getAbsolutePath();
		        if(strOriFile.endsWith(".jar")){
		        	// If the path has no separator, lastIndexOf gives -1 and the substring starts
		        	// at 0, keeping the whole path.
		        	int intLastYn = strOriFile.lastIndexOf(System.getProperty("file.separator"));
		        	String strJarName = strOriFile.substring( intLastYn + 1, strOriFile.length());
		        	// Both paths are passed through normevio.escapeScript before being placed
		        	// inside single quotes in the copy script.
		        	String strSetFilePath = System.getProperty("user.dir") + System.getProperty("file.separator") +
		        	                        "plugin" + System.getProperty("file.separator") + strJarName;
		        	//ＪＰコマンドでコピー処理
		        	normevio.JpCommandRunning("jp.brisarex.cp(" + "'" + normevio.escapeScript(strOriFile) +   "','" + normevio.escapeScript(strSetFilePath) +   "');");
		        	msgbox(strJarName + "をインストールしました。プラグインリストが更新されました。");
		        	normevio.JpCommandRunning("jp.brisarex.setString('JarSet','plugin');"); //プラグインリストを更新する
		        }
		        // A single file that is not a jar also completes as successful, without any
		        // action.
		        dtde.getDropTargetContext().dropComplete( true );
	        } else {
	        	setShowWarningMessageDialog("複数ファイルが設定されています。");
	        	dtde.getDropTargetContext().dropComplete( false );
	        }

	      } else{
	        // Anything other than a file list, such as dragged text, is rejected here.
	        setShowWarningMessageDialog("ドロップできませんでした。");

	        dtde.rejectDrop();
	      }
	    } catch(java.io.IOException ioe){
	        setShowErrorMessageDialog("I/O exception.");
	      dtde.rejectDrop();
	    } catch(java.awt.datatransfer.UnsupportedFlavorException ufe){
	    	setShowErrorMessageDialog("Unsupported");
	      dtde.rejectDrop();
	    }
	  }


	/**
	 * DropTarget内にドラッグが入った場合
	 * @param dtde ドロップイベント
	 */
    public void dragEnter(DropTargetDragEvent dtde){
        // Every drag is accepted on entry. Filtering by content happens only in drop().
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }


	/**
	 * DropTarget内でドラッグが動いた場合
	 * @param dtde DropTargetDragEvent
	 */
	public void dragOver(DropTargetDragEvent dtde) {
	}

	/**
	 * Actionの変更
	 * @param dtde DropTargetDragEvent
	 */
	  public void dropActionChanged(DropTargetDragEvent dtde){
	  }

	  /**
	   * コンポーネントの範囲内から外に動いたとき
	   * @param dte DropTargetEvent
	   */
	  public void dragExit(DropTargetEvent dte){
	  }

    /**
     * メッセージボックスを表示する
     * @param message 表示メッセージ
     */
    public void msgbox(String message) {
   	    // Modal dialog parented to this object. The repaint afterwards redraws any area left by
   	    // the dialog.
   	    JOptionPane.showMessageDialog(this,new JLabel(message));
        this.repaint();
   }

	/**
	* 情報を表すダイアログ
	* @param message 警告メッセージ
	*/
    public void setShowInformationMessageDialog(String message) {
   	    JOptionPane.showMessageDialog(this,  new JLabel(message),"Information...",JOptionPane.INFORMATION_MESSAGE);
        this.repaint();
    }

	/**
	* 警告を表すダイアログ
	* @param message 警告メッセージ
	*/
	public void setShowWarningMessageDialog(String message) {
		JOptionPane.showMessageDialog(this,  new JLabel(message),"Warning...",JOptionPane.WARNING_MESSAGE);
        this.repaint();
	}

	/**
	* エラーを表すダイアログ
	* @param message エラーメッセージ
	*/
	public void setShowErrorMessageDialog(String message) {
		JOptionPane.showMessageDialog(this,  new JLabel(message),"Error...",JOptionPane.ERROR_MESSAGE);
        this.repaint();
	}


	/**
	* マウスを押して離す時も
	* @param e MouseEvent
	*/
	public void mouseClicked(MouseEvent e) {
        // Only double-clicks on the current room's nick list are looked at here.
        if(e.getComponent()==IrcCore.getNickList()){
            int click=e.getClickCount();
            if(click==2){
                 IrcCore.getNickList().getSelectedIndex();
            }
        }
        
	}

	/**
	 * マウスがコンポーネントの範囲内に入った
	 * @param e MouseEvent
	 */
	public void mouseEntered(MouseEvent e){}

	/**
	 * マウスがコンポーネントの範囲か外に出た
	 * @param e MouseEvent
	 */
	public void mouseExited(MouseEvent e){}

	/**
	 * マウスの押下情報
	 * @param e MouseEvent
	 */
	public void mousePressed(MouseEvent e){
		// Same press-to-release forwarding as the tab listener, so the popup works on any
		// platform's trigger timing.
		mouseReleased(e);//X11では押した時がポップアップの契機
	}

	/**
	 * マウスを押して離した時
	 * @param e MouseEvent
	 */
	public void mouseReleased(MouseEvent e)
	{
		int intSelectedNick = 0;
    	if(e.isPopupTrigger()) {
            intSelectedNick  = IrcCore.getNickList().getSelectedIndex();
            // The popup is shown only when a nick is selected. The AddOpe2 handler reads that
            // selection.
            if(intSelectedNick !=-1) {//popup 右クリ
            	IrcCore.getPopup().show(e.getComponent(),e.getX(),e.getY());
            }
        }
	}

    /**
     * 削除すべきタブを特定して削除する
     * @param strTableName 削除すべきタブ名を文字列で指定
     */
    public static void setTableRemove(String strTableName){

        // Compares every tab title with equals, so a null name throws NullPointerException.
        for( int sindex = 0; sindex< tb1.getTabCount(); sindex++){
            String str = tb1.getTitleAt(sindex);
            if(str.equals(strTableName)){
            //タイトルを消す
            	tb1.remove(sindex);
            }
        }
    }

    /**
     * ログフラグを確認する
     * @return ログをとる場合true
     */
    public static boolean getLogState(){
    	// Reads only the checkbox, which the tab listener keeps matched to the current room's
    	// flag.
    	return CheckLog.getState();
    }

    /**
     * ログフラグをセット
     * @param blnLogState ログをとる場合true
     */
    public static void setLogState(boolean blnLogState){
    	// Updates the checkbox and IrcCore's flag for the current room together.
    	CheckLog.setState(blnLogState);
    	IrcCore.setSaveLog(blnLogState);
    }

    /**
     * ニックネームを使うか？
     */
    public static boolean isChkNickName(){
    	return chkNickName.getState();

    }

    /**
     * キャラクター名/ログ出力するか
     */
    public static boolean getViewCharacterState(){
    	return CheckViewCharacter.getState();

    }

    /**
     * 時刻をログ出力するか
     */
    public static boolean getCheckNowTime(){
    	// OutPrintln reads this to decide whether to add the "[HH:mm]" prefix.
    	return CheckNowTime.getState();

    }
    /**
     * ログ出力の方向を逆にする
     * @return true=新しい行を先頭に挿入する
     */
    public static boolean getCheckDisplayDirection(){
    	// true means new lines are inserted at the top.
    	return CheckDisplayDirection.getState();
    }

    /**
     * ニックネームリストを表示するか
     * @return 表示する場合true
     */
    public static boolean getCheckViewNickListPanel(){
    	return CheckViewNickListPanel.getState();
    }

    /**
     * コンソールを表示するか
     * @return 表示する場合true
     */
    public static boolean getCheckViewNorthPanel(){
    	return CheckViewNorthPanel.getState();
    }
    
    
    /**
     * タケトンボフレームを表示する
     * @param blnVisible 表示する場合true
     */
    public static void setTakeFrame(boolean blnVisible){
    	// Does nothing if main has not created the frame yet.
    	if(takeFrame != null) takeFrame.setVisible(blnVisible);
    }

    /**
     * Stores the window size for the next start. For a 1024x768 window, "height" becomes "768" and
     * "width" becomes "1024", and main reads these back.
     */
    public static void setFrameSize(){
    	if(takeFrame == null){
    		return;
    	}
    	Dimension size = takeFrame.getSize();
        //縦
        IrcCore.setValues("height",  String.valueOf(size.height));
        //横
        IrcCore.setValues("width",  String.valueOf(size.width));
        IrcCore.setProperties();
    }

    /**
     * The window is built, sized and shown first. Boot plugins run next, and MyDiap is set last.
     * Any exception is logged, and MyDiap then stays null.
     */
    public void main(String KotoAppName){
   	 	try {
	   	    takeFrame = new JFrame(KotoAppName);
			init();
	        takeFrame.getContentPane().add("Center", JBasePanel);

			// Loaded as a class resource relative to this class. getImage returns null if loading
			// throws.
			TakeLogoImage = getImage("topicon.png");
			takeFrame.setIconImage(TakeLogoImage);
	        //アイコンの変更だお。
			int intHeight = 800, intWidth = 800 ;
			//縦
			String strHeight = IrcCore.getValues("height");
			// A missing value or the literal "null" falls back to 800. A non-numeric value makes
			// parseInt throw, which the catch below logs.
			if( (strHeight == null) | ("null".equals(strHeight)) ){
				strHeight = "800";
			}
			intHeight =  Integer.parseInt(strHeight);
			//横
			String strWidth = IrcCore.getValues("width");
			if( (strWidth == null) | ("null".equals(strWidth)) ){
				strWidth = "800";
			}
			intWidth =  Integer.parseInt(strWidth);
	        takeFrame.setSize(intWidth, intHeight);


			// A null reference component centres the window on the screen.
			takeFrame.setLocationRelativeTo(null);
			takeFrame.setVisible(true);
			// windowClosing then runs close(), which sends the part message and shuts the program
			// down.
			takeFrame.addWindowListener(this);
			// Runs after the window is visible. MyDiap is still null at this point, so
			// setNewPlugin calls made during boot have no effect.
			doBootPlugin(); //起動プラグインを実行
			MyDiap = this;
	   	 } catch(Exception e) {
	            LogPrint.setLogPrint("たけとんぼエラー　－＞　mainフェーズにおけるエラー"+e,"D");
	        }
    }

    /**
     * 画面以外のこのクラス全体の変数にアクセス可能にするためのメソッド
     * 
     */
    public void setIrcCore(IrcCore tmpIrc){
        // Stores the instance in a static field. It must be called before main, because init needs
        // it for the plugin menu.
        Irc = tmpIrc;
    }

    public void remove() {
        // This pair and the channel versions below act on IrcCore's current or named room model.
        // They do nothing if that model does not exist.
        if(IrcCore.getNickListmodel() == null){
        	return;
        }
    	IrcCore.getNickListmodel().removeAllElements();
    }

    public void addElement(String strNick) {
        if(IrcCore.getNickListmodel()== null){
        	return;
        }
    	IrcCore.getNickListmodel().addElement(strNick);
    }

    public void remove(String strChannel) {
        if(IrcCore.getNickListmodel(strChannel) == null){
        	return;
        }
    	IrcCore.getNickListmodel(strChannel).removeAllElements();
    }

    public void addElement(String strNick, String strChannel) {
    	if(IrcCore.getNickListmodel(strChannel) == null){
    		return;
    	}
    	IrcCore.getNickListmodel(strChannel).addElement(strNick);
    }

   public int getNickSize(){
	   // These four helpers use the current room's model directly. The index ones follow
	   // DefaultListModel's range rules, so an index outside 0..size-1 throws.
	   return IrcCore.getNickListmodel().size();
   }

   public String getNick(int intNickIndex){
	   return  (String)IrcCore.getNickListmodel().get(intNickIndex);
   }

   public void remove(int intNickIndex){
	   IrcCore.getNickListmodel().remove(intNickIndex);
   }

   public void clear(){
 	   IrcCore.getNickListmodel().clear();
   }

     /*	***************************************************
     ********************************************************
     		ＯｕｔＰｒｉｎｔｌｎ　アウトプットに出力すよ★
     ********************************************************
     ********************************************************/
    public static void OutPrintln(String strPrintWord) {
    	// Writes to IrcCore's current room.
    	OutPrintln(strPrintWord, IrcCore.getMYROOM()) ;
    }

    /*	***************************************************
    ********************************************************
    指定したルームに出力する
    ********************************************************
    ********************************************************/
   public static void OutPrintln(String strPrintWord, String strRoom) {


           // Builds the line, then writes it into the room's text area. Example: with time on at
           // 9:05, "hello" becomes "[09:05]hello\n". When save-log is on, updateFile rewrites the
           // whole log file after every line.
           boolean blnLogWrite; // ログ保存するかどうかの判断用
   		
           //時刻表示----------------------
        if(getCheckNowTime() == true){
        	strPrintWord = "[" + getNowTime() + "]" + strPrintWord;
        }
        //改行の付与
        strPrintWord = strPrintWord + "\n";
        //-------------------------


           String getText =  IrcCore.getTextarea(strRoom).getText(); // 出力内容
           
           // Reverse mode puts the new line at offset 0 and moves the caret there, so the newest
           // line stays in view at the top.
           if(getCheckDisplayDirection() == true){ //下から上へ表示
               IrcCore.getTextarea(strRoom).insert(  strPrintWord, 0 );
               IrcCore.getTextarea(strRoom).setCaretPosition( 0 ) ;
           } else {
               // Appends by replacing the whole text, then moves the caret to the end so the view
               // scrolls down.
               IrcCore.getTextarea(strRoom).setText(getText+strPrintWord);
               IrcCore.getTextarea(strRoom).setCaretPosition( IrcCore.getTextarea(strRoom).getText().length() );
           }

           //ログ保管の確認-----
           if(IrcCore.getSaveLog() == true){
        	   blnLogWrite = true;
           } else {
        	   blnLogWrite = false;
           }
           // updateFile saves IrcCore's current text area to the current file. It returns false
           // when no file has been chosen yet.
           if(blnLogWrite == true){
        	   updateFile();
           }
       }

    /*	***************************************************
    ********************************************************
    現在時刻を取得する
    ********************************************************
    ********************************************************/
    private static String getNowTime(){
        Calendar currentTime = Calendar.getInstance();
        String timeString = "";
        // 24-hour clock with zero padding. At 9:05 this gives "09" and "05", and the result is
        // "09:05".
        String strHOUR   = String.valueOf(currentTime.get(currentTime.HOUR_OF_DAY));
        if(currentTime.get(currentTime.HOUR_OF_DAY) < 10){
        	strHOUR = "0" + strHOUR;
        }
        String strMINUTE = String.valueOf(currentTime.get(currentTime.MINUTE));
        if(currentTime.get(currentTime.MINUTE) < 10){
        	strMINUTE = "0" + strMINUTE;
        }
        timeString = strHOUR + ":" + strMINUTE ;
        return timeString;
    }

    /*	***************************************************
    ********************************************************
    現在日付を取得する
    ********************************************************
    ********************************************************/
    private static String getNowDate(){
        // Returns yyyyMMdd. Calendar.MONTH counts from 0, hence the +1. For the 7th of March,
        // month 2+1 becomes "03" and the day becomes "07".
        Calendar currentTime = Calendar.getInstance();
        String timeString = "";
 	   String strYEAR = String.valueOf(currentTime.get(currentTime.YEAR));
 	   String strMONTH = String.valueOf(currentTime.get(currentTime.MONTH)+1);
 	   if(currentTime.get(currentTime.MONTH)+1 < 10){
 		  strMONTH = "0" + strMONTH;
 	   }
 	   String strDATE = String.valueOf(currentTime.get(currentTime.DATE));
        if(currentTime.get(currentTime.DATE) < 10){
        	strDATE = "0" + strDATE;
        }
        timeString = strYEAR + strMONTH + strDATE ;

        return timeString;
    }

    /**
     * イベント(ACTION)ハンドリング用メソッド
     * @param evt ActionEvent
     */
    public void actionPerformed(ActionEvent evt) {

        // Dispatches by comparing the event source with each stored item. After the else-if chain,
        // the plugin loop at the end runs for every event unless a branch returned early.
        if(AppInput == evt.getSource())
        {
        	//メイン入力欄に文字列が書き込まれたときのイベント
        	String strTmp = IrcCore.getMYROOM();
    		// Nothing is sent from the system or 未入室 tabs. The input text is left in place in that
    		// case.
    		if ("system".equals(strTmp)  || "未入室".equals(strTmp) ) {
    			return;
    		}

        	// The field is cleared before the script runs.
        	String strAddInput = AppInput.getText();
     	    AppInput.setText("");
     	   	String AddNametmp = "";
     	   	String strNameList = (String)NameList.getSelectedItem();
     	   	// The sentinel means no prefix. Otherwise, for example, "ＧＭ" gives the prefix "ＧＭ："
     	   	// and the script println('hi','ＧＭ：').
     	   	if(strNameList.equals(NameAddNoUse)){
     	   		//名前無し
     		} else {
     			//名前付き
     			AddNametmp = strNameList + "：";
     		}
     	    
     	    //ＪＰコマンドで発言処理
     	    normevio.JpCommandRunning("jp.normevio.println('" + normevio.escapeScript(strAddInput) +   "','" + normevio.escapeScript(AddNametmp) +    "');");

        } else if(DiceGo == evt.getSource()) {
        	//ＧＯボタンが押された時の処理

        	String strTmp = IrcCore.getMYROOM();
    		// Same restriction as chat input: no dice from the system or 未入室 tabs.
    		if ("system".equals(strTmp) || "未入室".equals(strTmp) ) {
    			return;
    		}

        	// The input text goes with the roll as its comment and is cleared afterwards.
        	String strAppInput = AppInput.getText();
        	String strSendName = "";

        	//自分自身ののログイン名取得------------
 	   		String strNameList = (String)NameList.getSelectedItem();

     	   	//名前があれば追加設定する
     	   	if(strNameList.equals(NameAddNoUse)){
     	   		//名前無し
     		} else {
     			//名前付き
     			strSendName = strNameList + "：";
     		}

        	//ダイス設定を拾う
        	String strDice = (String)DiceCombo.getSelectedItem();
        	// Example: die 6, count "2", add "3", name ＰＬ with comment "atk" gives
        	// dicePrintln('atk','ＰＬ：','6','2','3').
        	String strDiceCount = DiceCount.getText();
        	String strDiceAdd = AddDice.getText();


     	    AppInput.setText("");
     	    //ＪＰコマンドでダイス処理
     	    normevio.JpCommandRunning("jp.normevio.dicePrintln('" +
									    normevio.escapeScript(strAppInput) +
									   "','" + normevio.escapeScript(strSendName) +
									   "','" + normevio.escapeScript(strDice) +
									   "','" + normevio.escapeScript(strDiceCount) +
									   "','" + normevio.escapeScript(strDiceAdd) +
									    "');");


        } else if( ( open  == evt.getSource()   ) |
                   ( oldLog  == evt.getSource()   )){
        	//既存のログを開くか　もしくは旧ログ展開の場合
            JFileChooser chooser;
            // Shared by the File menu item and the tab popup item, because the source checks are
            // ORed together.
            try {
            //★フォルダパスが存在する場合は、そのパスを起点にファイルチューザーを開く
            if(IrcCore.getDirPath() != null){
            	// The chooser starts in the last directory used, or in the working directory the
            	// first time.
            	chooser = new JFileChooser(IrcCore.getDirPath());
            } else {
            	chooser = new JFileChooser(System.getProperty("user.dir"));

            }
            // タイトルを指定する
            chooser.setDialogTitle("ファイル読み込み");
            // ダイアログを表示する
            int loadAccept = chooser.showOpenDialog(IrcCore.getJDialogBaseFrame());
            // Only approval continues. Cancel, error and any other result log a message and leave
            // this handler.
            if (loadAccept == JFileChooser.APPROVE_OPTION) {
            	//Ok
            } else if (loadAccept == JFileChooser.CANCEL_OPTION) {
            	LogPrint.setLogPrint("ファイル展開取消承諾","D");
            	return;
            } else if (loadAccept == JFileChooser.ERROR_OPTION) {
            	LogPrint.setLogPrint("ファイル展開拒否承諾","D");
            	return;
            } else {
            	LogPrint.setLogPrint("想定外の返答が帰ってきました","D");
            	return;
            }
            // 選択されたファイルを取得する
            IrcCore.setDirPath(chooser.getCurrentDirectory());
            IrcCore.setNowFile( chooser.getSelectedFile());

            // loadFile puts the file text into the current room's text area.
            if(loadFile(chooser.getSelectedFile())){
            	LogPrint.setLogPrint("ファイルの展開に成功","D");
            }
            // Logging is turned on after the load attempt, whatever loadFile returned.
            setLogState(true); //ログフラグを立てる

            } catch(Exception e) {
                LogPrint.setLogPrint("テキスト展開時に致命的なエラーが発生しました。処理は中断しませんが、他のテキストツール等で速やかにデータを保存なされることを勧告します","D");
            }
        } else if( ( save  == evt.getSource()   ) |
                  ( newlog == evt.getSource()   )){
        	//新規ログ作成の場合

            JFileChooser chooser;
            try {
            //★フォルダパスが存在する場合は、そのパスを起点にファイルチューザーを開く
            String strFileName = IrcCore.getMYROOM() + getNowDate() +  ".txt";
            if(IrcCore.getDirPath() != null){
            	chooser = new JFileChooser(IrcCore.getDirPath());
            	chooser.setSelectedFile(new File(IrcCore.getDirPath() +
            			System.getProperty("file.separator") + strFileName));

           	} else {
            	chooser = new JFileChooser(System.getProperty("user.dir"));
            	chooser.setSelectedFile(new File( System.getProperty("user.dir") +
            			System.getProperty("file.separator") +
            			strFileName));
            }
            // タイトルを指定する
            chooser.setDialogTitle("新規ログ作成");

            int openAccept = chooser.showSaveDialog(IrcCore.getJDialogBaseFrame());
            if (openAccept == JFileChooser.APPROVE_OPTION) {
            	//Ok
            } else if (openAccept == JFileChooser.CANCEL_OPTION) {
            	LogPrint.setLogPrint("ファイル保存取消承諾","D");
            	return;
            } else if (openAccept == JFileChooser.ERROR_OPTION) {
            	LogPrint.setLogPrint("ファイル保存拒否承諾","D");
            	return;
            } else {
            	LogPrint.setLogPrint("想定外の返答が帰ってきました","D");
            	return;
            }

            // 選択されたファイルを取得する
            IrcCore.setDirPath(chooser.getCurrentDirectory());
            IrcCore.setNowFile(chooser.getSelectedFile());
            // Writes the current text to the chosen file right away, creating or overwriting it.
            saveFile(IrcCore.getNowFile());
            setLogState(true); //ログフラグを立てる

            } catch(Exception e) {
                LogPrint.setLogPrint("保存時に致命的なエラーが発生しました。処理は中断しませんが、他のテキストツール等で速やかにデータを保存なされることを勧告します","D");
            }

        } else if( ( AddOpe2  == evt.getSource()   ) ) {
        	// Uses the nick selected when the popup opened. A leading "@" operator mark is
        	// removed, so "@nick1" becomes "nick1" and the command is "MODE  <room> +o nick1".
        	int intSelectedNick = IrcCore.getNickList().getSelectedIndex();
        	String strTargetUser = (String)IrcCore.getNickListmodel().get(intSelectedNick);
			if(strTargetUser.indexOf("@") == 0 ){
				strTargetUser = strTargetUser.substring(1, strTargetUser.length());
			}
			String strSendCommand ="MODE  " + IrcCore.getMYROOM() + " +o " +
									strTargetUser
									;
			IrcCore.Sender(strSendCommand);
		} else if( ( setnochannel  == evt.getSource()   ) |
				   (nojoin == evt.getSource()   )   ) {
			//未入室
	    	String strTabName = "";
	    	// Only one 未入室 tab is kept. If one exists, it is selected and the handler returns.
	    	for( int sindex = 0; sindex< tb1.getTabCount(); sindex++){
	    		strTabName = tb1.getTitleAt(sindex);
	    			if("未入室".equals(strTabName)){
	    				tb1.setSelectedIndex(sindex);
	    				return;
	    			}
	    	}
	    	
			String Tabtitle = "未入室";
			// Sets IrcCore's current room to 未入室 before the tab is built, so the new tab's
			// components are registered while that room is current.
			IrcCore.setMYROOM(Tabtitle);
			setTableText(Tabtitle,"");
			// Selects the newly appended tab.
			tb1.setSelectedIndex(tb1.getTabCount() - 1); // 選択
		} else if( ( update   == evt.getSource()   ) ) {
			updateFile();
		} else if( ( close   == evt.getSource()   ) ) {
			close();
		} else if( ( join    == evt.getSource()   ) |
				   ( joinChannel    == evt.getSource()   ) ) {
	// The join dialog is pre-filled with the stored "CannelName" value.
	String joinword = IrcCore.getValues("CannelName");
	Frame myFrame = IrcCore.getJDialogBaseFrame();

			
	join dialog = new join(myFrame,joinword);//という感じで、ダイアログインスタンスを作成し
	dialog.setLocationRelativeTo(null);
	dialog.setVisible(true);//表示
		} else if( ( modeo   == evt.getSource()   ) ) {

		// The operator dialog receives the current room's nick model and list.
		OperatorAlienation OperatorAdd = new OperatorAlienation(Irc,
				IrcCore.getNickListmodel(), IrcCore.getNickList());
		OperatorAdd.setLocationRelativeTo(null);
		OperatorAdd.setVisible(true);
		} else if( ( secret   == evt.getSource()   ) |
				   ( secretChannel   == evt.getSource()   )) {
			//シークレットチャンネルにする
			String strSendCommand = "mode " + IrcCore.getMYROOM() +" +s " ;
			// Sends "mode <room> +s" for the current room.
			normevio.setRunIrcCommand(strSendCommand);
		} else if( ( irccommand   == evt.getSource()   ) |
				   ( runcommand   == evt.getSource()   ) ) {
			//IRCコマンド直接実行
	DlgRunIrcCommand ircRunCommand = new DlgRunIrcCommand(IrcCore.getJDialogBaseFrame());
	ircRunCommand.setLocationRelativeTo(null);
	ircRunCommand.setVisible(true);

		} else if( ( itemTopic  == evt.getSource()   ) ) {
			//トピック
			dlgTopic dlgMyTopic = new dlgTopic(Irc);
			dlgMyTopic.setLocationRelativeTo(null);
			dlgMyTopic.setVisible(true);
		} else if( ( jpsetting   == evt.getSource()   ) ) {
			//ＪＰの設定

			JpSetting JpSet = new JpSetting(IrcCore.getJDialogBaseFrame());
			JpSet.setLocationRelativeTo(null);
			JpSet.setVisible(true);

		} else if( ( part   == evt.getSource()   ) |
				   ( partChannel   == evt.getSource()   ) ) {
			//退室
		String strSystem = tb1.getTitleAt(tb1.getSelectedIndex());
		// Leaving is refused when the selected tab is the system tab. Otherwise the nick list is
		// cleared and the current room is parted.
		if (  !"system".equals(strSystem)  ) {
			clear();
			normevio.setPartChannel(IrcCore.getMYROOM());
		}
		} else if( ( itemNickCng   == evt.getSource()   ) ) {
			//ニックネーム変更
			DlgRename ircRename = new DlgRename(IrcCore.getJDialogBaseFrame() , IrcCore.getValues("nickname"), false);
			// The rename dialog is registered as its own window listener.
			ircRename.addWindowListener(ircRename);
			ircRename.setLocationRelativeTo(null);
			ircRename.setVisible(true);

		} else if( ( jpLink   == evt.getSource()   ) |
				    ( runJpLink  == evt.getSource()   ) ) {
			//ＪＰプログラムの接続
			normevio.JpCommandRunning("jp.normevio.setJpLink();");
		} else if( ( itemPluginsetting   == evt.getSource()   ) ) {

			// The settings dialog opens only when the plugin menu has items. Otherwise a message
			// is logged.
			if(JPlugInMenu == null || JPlugInMenu.getMenuComponents() == null || JPlugInMenu.getMenuComponents().length <= 0){
				//プラグイン未設置
				LogPrint.setLogPrint("プラグインがインストールされていません。");
	            return;
			} else {

				DlgPluginBootSetting dlgPluginSetting = new DlgPluginBootSetting(this , JPlugInMenu);
				dlgPluginSetting.setLocationRelativeTo(null);
				dlgPluginSetting.setVisible(true);
			}
		} else if( ( CheckViewNickListPanel  == evt.getSource()   ) ) {
			//ニックネームパネル表示する
			IrcCore.setNickView(getCheckViewNickListPanel());
			// The nick view flag is stored in IrcCore for the current room first, so returning to
			// this tab later restores it.
			IrcCore.getUsrPanel().setVisible(getCheckViewNickListPanel());
		} else if( ( CheckLog  == evt.getSource()   ) ) {
			// Copies the checkbox into the current room's save-log flag.
			IrcCore.setSaveLog(getLogState());
		} else if( ( CheckViewNorthPanel  == evt.getSource()   ) ) {
			NorthPanel.setVisible(getCheckViewNorthPanel());
			IrcCore.setValues("OutConsoleView" ,  String.valueOf(getCheckViewNorthPanel()));
			// Console visibility is saved to the settings store immediately, so it holds on the
			// next start.
			IrcCore.setPropertiesSave();
		} else if( ( chkNickName  == evt.getSource()   ) ) {
			// Saves the nick-output flag under the current room's key, so each room keeps its own
			// setting.
			IrcCore.setValues("normevio."+ IrcCore.getMYROOM() + "chkNickName",  String.valueOf(isChkNickName()) );
			IrcCore.setPropertiesSave();
		} else if( ( version  == evt.getSource()   ) ) {
			//バージョン情報
			String strMyJpPath = IrcCore.getMyJpPath();
			strMyJpPath = "jp." + strMyJpPath;
	 		// Passes "jp." plus this program's path to the version script.
	 		normevio.JpCommandRunning("jp.brisarex.viewVersion('" + strMyJpPath +   "');");
		} else if( ( addCharacter  == evt.getSource()   ) ) {
			Vector vecNameListData = getNameList();
			Frame myFrame = IrcCore.getJDialogBaseFrame();
			// Both character dialogs receive a copy of the current name list from getNameList.
			CharacterAdd CharaDialog = new CharacterAdd(myFrame, vecNameListData);
			CharaDialog.setLocationRelativeTo(null);
			CharaDialog.setVisible(true);
		} else if( ( moveCharacter  == evt.getSource()   ) ) {
			Vector vecNameListData = getNameList();
			Frame myFrame = IrcCore.getJDialogBaseFrame();
			CharacterMove CharaDialog = new CharacterMove(myFrame, vecNameListData);
			CharaDialog.setLocationRelativeTo(null);
			CharaDialog.setVisible(true);
		}

        //プラグイン設定----------------------------------------------------
    	for(int intPlugRoop = 0; intPlugRoop < vecPlugInJMenu.size(); intPlugRoop++){
    		// Matches by identity against the items built by setPlugin. Example: an item labelled
    		// "X" for unit "u" reads "PluginArgs.X", sets the args for "jp.u", and runs "jp.u;".
    		if(vecPlugInJMenu.get(intPlugRoop) == evt.getSource() ){
    			String strUnitName = (String)hashPlugIn.get( vecPlugInJMenu.get(intPlugRoop) );
    			normevio.setLogPrint(this, "Jp Unit Action [" + strUnitName + "]" );
    			try {
    				JMenuItem tmpPlugin = (JMenuItem)vecPlugInJMenu.get(intPlugRoop);
    				String strPluginPath = tmpPlugin.getActionCommand();
    				
    				String PluginArgs = IrcCore.getValues("PluginArgs."+ strPluginPath);

    				if(PluginArgs != null){
    					String[] args = PluginArgs.split(" ");
    					take.setPluginArgs("jp." + strUnitName, args);
    				}
    			}catch(Exception e){
        			// Errors while setting arguments are logged, and the plugin still runs below.
        			normevio.setLogPrint(this, "引数設定時障害 [jp." + strUnitName + ";"  + "]" );
    			}

    			normevio.JpCommandRunning("jp." + strUnitName + ";");
    		}
    	}

    }

	/**
	 * ウィンドウクローズ時の処理
	 * @param eventData WindowEvent
	 */
  	public void windowClosing ( WindowEvent eventData ){
  		// Closing the window goes through the same shutdown as the File menu item.
  		close();
	}
  	public void windowOpened ( WindowEvent eventData ){}
  	public void windowIconified ( WindowEvent eventData ){}
  	public void windowDeiconified ( WindowEvent eventData ){}
  	public void windowClosed ( WindowEvent eventData ){}
  	public void windowActivated ( WindowEvent eventData ){}
  	public void windowDeactivated ( WindowEvent eventData ){}

    /*	***************************************************
    ********************************************************
    		ＣＬＯＳＥクローズ処理
    ********************************************************
    ********************************************************/
  	public void close(){

	     // Sends a part with a farewell message for the current room, clears its nick list, hides
	     // this object, turns logging off, then calls normevio.close.
	     IrcCore.Sender("part " + IrcCore.getMYROOM() + " お疲れ様でした。");

		 clear();
	     this.setVisible(false);
	     setLogState(false);
	     	normevio.close(); // タケクラを閉じる
    }

    /*	***************************************************
    ********************************************************
    		読み込むためのファイル受け取りメソッド
    			（TXTファイルの展開の場合のみ）
    ********************************************************
    ********************************************************/
   private boolean loadFile( File fp) {

	     //読み込みためのファイルリーダ
	     FileReader fr;

	     // Reads one char at a time into a 1024-char buffer and appends each full buffer. For 2500
	     // chars: two full appends (2048), then the last 452 chars through new String(c, 0, 452).
	     // FileReader uses the platform default charset.
	     StringBuffer targetStr = new StringBuffer();

	        try{
	            fr = new  FileReader(fp);


	        //一時的に溜め込むもの
	        char [] c = new char[1024];
	        int Dammy,i=0;

	        while((Dammy=fr.read()) != -1){
	         c[i] = (char)Dammy;
	         if(++i >= 1024){
	             targetStr.append(c);
	             i = 0;
	         }
	        }

	        String TempD = new String(c, 0, i);
	        targetStr.append(TempD);

	        fr.close();

	        }  catch(IOException e){
	            // On a read error the text area is left unchanged and false is returned.
	            return false;
	        }

	     String ReadData = new String(targetStr);

		// Replaces the whole text of IrcCore's current room.
		IrcCore.getTextarea().setText(ReadData);
   	    return true;
   }

   /*	***************************************************
   ********************************************************
   		ファイル上書き保存
   ********************************************************
   ********************************************************/
   public static boolean updateFile(){
		//現在のファイルがなければfalseを帰す
		if(IrcCore.getNowFile() == null){
			// Returns false until a log file has been chosen through open or new log.
			return false;
		}
		return saveFile(IrcCore.getNowFile());
	};

   /*	***************************************************
   ********************************************************
   		保存するためのファイル受け取りメソッド
   			（TXTファイルの保存の場合のみ）
   ********************************************************
   ********************************************************/
   private static boolean saveFile( File fp) {

	     //書き込むためのファイルライタ
	     FileWriter fw;

	     // FileWriter truncates the file and uses the platform default charset. The finally block
	     // closes the writer before the true is returned. If close throws, the outer catch returns
	     // false instead.
	     try{
	     fw = new  FileWriter(fp);

	     try {
	    	 fw.write(IrcCore.getTextarea().getText(), 0, IrcCore.getTextarea().getText().length());
	    	 return true;

	     } catch(IOException e){
	         return false;
	     } finally {
	         fw.close();

	     }

	     } catch(IOException e){
	         return false;
	     }

   }

   /*	***************************************************
   ********************************************************
   		半角スペースは全角スペースに置換する
   ********************************************************
   ********************************************************/
   public static String harfToFull(String args){
   	String CngWord=" ";
	String AfterWord="　";
   	Boolean running=true;
   	String RetString="";

	   while(running){
	   int iChk=args.indexOf(CngWord);
	   if(iChk<0){
	   	RetString+=args;
	   	running=false;
	   	break;
	   }else {
		   RetString+=args.substring(0,iChk);
		   RetString+=AfterWord;
	   }
	   // Continues just past the replaced space, so each space is handled exactly once.
	   args=args.substring(iChk+1);
	   continue;
	   }
   	return RetString;
   }

   /*	***************************************************
   ********************************************************
   		read Image
   ********************************************************
   ********************************************************/
   public Image getImage(String tmpImagePath){

       Image retImage = null;
       URL resourceURL = null;

       try {
           // getResource resolves a name without a leading "/" against this class's package. Any
           // exception is swallowed, and null is returned.
           resourceURL = this.getClass().getResource(tmpImagePath);

           Toolkit toolkit = Toolkit.getDefaultToolkit();
           retImage = toolkit.getImage( resourceURL );

       }catch(Exception e){
       }
       return retImage;
   }

   /*	***************************************************
   ********************************************************
   		カンマ区切りからデータ取得
   ********************************************************
   ********************************************************/
   public static Vector getVecFromCsv(String GetNameList){
	   Vector vecNickNameList = new Vector();
	   if(GetNameList == null){
		   GetNameList = "";
	   }

     // StringTokenizer skips empty fields and does not trim. "ＧＭ,,ＰＬ" gives [ＧＭ, ＰＬ], while " ＰＬ"
     // keeps its leading space. A null or empty input gives an empty Vector.
     StringTokenizer aSt = new StringTokenizer(GetNameList,",");
     while( aSt.hasMoreTokens() ) {
         String tempToken = aSt.nextToken();
         vecNickNameList.add(tempToken);
     }
     return vecNickNameList;
   }
}
