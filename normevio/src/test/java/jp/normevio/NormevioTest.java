package jp.normevio;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.UnitDetailBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The client's jobs, run from its start (take) in order, with a loopback server socket playing the
 * IRC server. Needs a display (xvfb-run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NormevioTest {

	static ServerSocket server;
	static Socket client;
	static OutputStream toClient;
	static BlockingQueue lines = new LinkedBlockingQueue();
	static int intJpPort;
	static volatile boolean blnExit = false;

	@BeforeClass
	public static void start() throws Exception {
		server = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		ServerSocket free = new ServerSocket(0);
		intJpPort = free.getLocalPort();
		free.close();
		System.setProperty("brisarex.jpport", String.valueOf(intJpPort));
		new File("plugin").mkdirs();
		Files.copy(new File(System.getProperty("xml.jar")).toPath(), new File("plugin/xml.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		java.util.Properties prop = new java.util.Properties();
		prop.setProperty("server", "127.0.0.1");
		prop.setProperty("port", String.valueOf(server.getLocalPort()));
		prop.setProperty("nickname", "alice");
		prop.setProperty("password", "other");
		prop.setProperty("JpIp", "127.0.0.1");
		prop.setProperty("JpPort", String.valueOf(intJpPort));
		prop.setProperty("PluginBoot.XML汎用", "true");
		prop.setProperty("PluginArgs.XML汎用", "a b");
		prop.store(new java.io.FileOutputStream("normevio.properties"), null);
		System.setSecurityManager(new SecurityManager(){
			public void checkPermission(Permission perm){}
			public void checkExit(int status){
				blnExit = true;
				throw new SecurityException("exit");
			}
		});
		take.main(new String[0]);
		waitFor(() -> login() != null && login().isShowing());
	}

	@AfterClass
	public static void stop(){
		System.setSecurityManager(null);
	}

	// ---------- helpers ----------

	static ServLogin2 login(){
		return (ServLogin2)window(ServLogin2.class);
	}

	static Window window(Class cls){
		Window[] windows = Window.getWindows();
		for(int i = windows.length - 1; i >= 0; i--){
			if(cls.isInstance(windows[i]) && windows[i].isShowing()) return windows[i];
		}
		return null;
	}

	static JDialog dialog(String strTitle){
		Window[] windows = Window.getWindows();
		for(int i = 0; i < windows.length; i++){
			if(windows[i] instanceof JDialog && windows[i].isShowing() && strTitle.equals(((JDialog)windows[i]).getTitle())) return (JDialog)windows[i];
		}
		return null;
	}

	static void waitFor(Callable check) throws Exception {
		for(int i = 0; i < 200; i++){
			final boolean[] ok = new boolean[1];
			SwingUtilities.invokeAndWait(() -> {
				try{
					ok[0] = Boolean.TRUE.equals(check.call());
				}catch(Exception e){
					ok[0] = false;
				}
			});
			if(ok[0]) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	static void edt(Runnable run) throws Exception {
		if(SwingUtilities.isEventDispatchThread()){
			run.run();
			return;
		}
		SwingUtilities.invokeAndWait(run);
	}

	/** For actions that open a modal dialog. */
	static void later(Runnable run){
		SwingUtilities.invokeLater(run);
	}

	static void send(String strLine) throws Exception {
		toClient.write((strLine + "\r\n").getBytes("JIS"));
		toClient.flush();
	}

	/** The next line from the client that starts with the prefix; lines before it are skipped. */
	static String expect(String strPrefix) throws Exception {
		for(;;){
			String strLine = (String)lines.poll(5, TimeUnit.SECONDS);
			assertNotNull("no " + strPrefix, strLine);
			if(strLine.startsWith(strPrefix)) return strLine;
		}
	}

	static JMenuItem menu(String strText){
		return (JMenuItem)find(diap.takeFrame.getContentPane(), strText);
	}

	static Component find(Container container, String strText){
		Component[] children = container instanceof JMenu ? ((JMenu)container).getMenuComponents() : container.getComponents();
		for(int i = 0; i < children.length; i++){
			if(children[i] instanceof AbstractButton && strText.equals(((AbstractButton)children[i]).getText())) return children[i];
			if(children[i] instanceof Container){
				Component found = find((Container)children[i], strText);
				if(found != null) return found;
			}
		}
		return null;
	}

	/** Right-click in the middle of the area of the component, as a user does, then click the item of the popup that shows. */
	static void popup(final Component comp, final Rectangle area, final JPopupMenu popup, final String strItem) throws Exception {
		final Point[] pt = new Point[1];
		edt(() -> pt[0] = comp.getLocationOnScreen());
		Robot robot = new Robot();
		robot.mouseMove(pt[0].x + (int)area.getCenterX(), pt[0].y + (int)area.getCenterY());
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		waitFor(() -> popup.isShowing());
		edt(() -> pt[0] = find(popup, strItem).getLocationOnScreen());
		robot.mouseMove(pt[0].x + 10, pt[0].y + 5);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
	}

	static Object field(Class cls, Object target, String strName) throws Exception {
		Field fld = cls.getDeclaredField(strName);
		fld.setAccessible(true);
		return fld.get(target);
	}

	static diap view() throws Exception {
		return (diap)field(normevio.class, null, "ViewCon");
	}

	static String text(String strRoom) throws Exception {
		final String[] strText = new String[1];
		edt(() -> strText[0] = IrcCore.getTextarea(strRoom).getText());
		return strText[0];
	}

	static String saved(String strKey) throws Exception {
		readprop prop = new readprop("normevio");
		return prop.getValues(strKey);
	}

	static void select(String strRoom) throws Exception {
		edt(() -> normevio.setThisChannel(strRoom));
	}

	@Test
	public void t01_navigatorOnTheLoginWindow() throws Exception {
		edt(() -> {
			JTextField port = login().PortText;
			port.dispatchEvent(new KeyEvent(port, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_MASK | InputEvent.ALT_MASK, KeyEvent.VK_N, 'n'));
		});
		waitFor(() -> dialog("ナビゲータ") != null);
		edt(() -> dialog("ナビゲータ").dispose());
	}

	@Test
	public void t02_nonNumericPortIsRefused() throws Exception {
		edt(() -> {
			login().PortText.setText("abc");
			login().btnLogon.doClick();
		});
		assertTrue(login().isShowing());
		assertEquals(String.valueOf(server.getLocalPort()), login().PortText.getText());
	}

	@Test
	public void t03_unreachableServerWarnsAndShowsTheLoginAgain() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		final int intClosed = closed.getLocalPort();
		closed.close();
		edt(() -> login().PortText.setText(String.valueOf(intClosed)));
		later(() -> login().btnLogon.doClick());
		waitFor(() -> dialog("Warning...") != null);
		edt(() -> dialog("Warning...").dispose());
		waitFor(() -> login() != null);
	}

	@Test
	public void t04_loginConnectsSavesAndSendsPassNickUser() throws Exception {
		edt(() -> login().PortText.setText(String.valueOf(server.getLocalPort())));
		later(() -> login().btnLogon.doClick());
		client = server.accept();
		toClient = client.getOutputStream();
		Thread reader = new Thread(() -> {
			try{
				BufferedReader br = new BufferedReader(new InputStreamReader(client.getInputStream(), "JIS"));
				for(String strLine = br.readLine(); strLine != null; strLine = br.readLine()) lines.add(strLine);
				lines.add("EOF");
			}catch(Exception e){
				lines.add("EOF");
			}
		});
		reader.setDaemon(true);
		reader.start();
		assertEquals("PASS ", expect("PASS "));
		expect("NICK alice");
		expect("USER alice * * alice");
		waitFor(() -> diap.takeFrame != null && diap.takeFrame.isShowing());
		assertEquals(String.valueOf(server.getLocalPort()), saved("port.127.0.0.1"));
		send(":irc 001 alice :Welcome alice");
		send("PING :irc");
		expect("PONG :irc");
		waitFor(() -> text("system").contains("Welcome alice"));
	}

	@Test
	public void t05_pluginMenuListsUnitsAndBootStartsThem() throws Exception {
		waitFor(() -> menu("プラグイン").isEnabled() && menu("XML汎用") != null);
		UnitDetailBean xml = UnitBaseCtrl.getUnit("xml").getUnitDetail();
		assertArrayEquals(new String[]{"a", "b"}, (String[])xml.get("boot.args"));
		edt(() -> menu("プラグイン個別設定").doClick());
		waitFor(() -> window(DlgPluginBootSetting.class) != null);
		edt(() -> {
			DlgPluginBootSetting dlg = (DlgPluginBootSetting)window(DlgPluginBootSetting.class);
			assertTrue(dlg.chkPluginBoot.isSelected());
			dlg.txtPluginArgs.setText("c d e");
			dlg.doSetting.doClick();
			menu("XML汎用").doClick();
		});
		assertArrayEquals(new String[]{"c", "d", "e"}, (String[])xml.get("boot.args"));
		assertEquals("c d e", IrcCore.getValues("PluginArgs.XML汎用"));
	}

	@Test
	public void t06_joinFromTheTabPopupAndFromTheUnjoinedTab() throws Exception {
		popup(diap.tb1, diap.tb1.getBoundsAt(0), IrcCore.getTabPopup(), "チャンネルに入る(join)");
		waitFor(() -> window(join.class) != null);
		edt(() -> {
			join dlg = (join)window(join.class);
			dlg.JoinText.setSelectedItem("#trpg");
			dlg.ok.doClick();
		});
		expect("join #trpg");
		send(":alice!a@h JOIN :#trpg");
		send(":irc 353 alice = #trpg :@bob carol alice");
		waitFor(() -> IrcCore.getNameList("#trpg").size() == 3);
		assertEquals("#trpg", diap.tb1.getTitleAt(diap.tb1.getSelectedIndex()));
		assertEquals("#trpg", saved("CannelName"));

		edt(() -> menu("[未入室]タブを作成する").doClick());
		edt(() -> normevio.setJoinChannel("#dice"));
		expect("join #dice");
		assertEquals(3, diap.tb1.getTabCount());
		assertEquals("#dice", diap.tb1.getTitleAt(2));
		assertNotNull(IrcCore.getTextarea("#dice"));
		assertEquals("#dice,#trpg", saved("CannelName"));
	}

	@Test
	public void t07_talk() throws Exception {
		select("#trpg");
		edt(() -> {
			try{
				((JComboBox)field(diap.class, null, "NameList")).setSelectedItem("ＧＭ");
				JTextField input = (JTextField)field(diap.class, null, "AppInput");
				input.setText("don't 'quote', me");
				input.postActionEvent();
			}catch(Exception e){
				throw new RuntimeException(e);
			}
		});
		expect("PRIVMSG #trpg :ＧＭ：don't　'quote',　me");
		assertEquals("[#trpg]ＧＭ：don't　'quote',　me", UnitBaseCtrl.getUnit("normevio").getUnitDetail().getString("PRIVMSG"));
		send(":bob!b@h PRIVMSG #trpg :ＰＬ：やあ");
		send(":bob!b@h PRIVMSG alice :ないしょ");
		send(":bob!b@h PRIVMSG #nowhere :どこか");
		waitFor(() -> text("#trpg").contains("<bob> ないしょ"));
		assertTrue(text("#trpg").contains("<alice> ＧＭ：don't　'quote',　me"));
		assertTrue(text("#trpg").contains("<bob> ＰＬ：やあ"));
		assertTrue(text("system").contains("<bob> どこか"));
	}

	@Test
	public void t08_dice() throws Exception {
		edt(() -> {
			try{
				diap view = view();
				view.DiceCombo.setSelectedItem("6");
				view.DiceCount.setText("2");
				((JTextField)field(diap.class, null, "AppInput")).setText("roll 'em', now");
				((JTextField)field(diap.class, null, "AddDice")).setText("3");
				view.DiceGo.doClick();
			}catch(Exception e){
				throw new RuntimeException(e);
			}
		});
		String strLine = expect("privmsg #trpg :");
		Matcher m = Pattern.compile("\\[Dice\\]6　D×2=\\((\\d)　(\\d)　\\)\\+3=(\\d+)$").matcher(strLine);
		assertTrue(strLine, m.find() && strLine.contains("roll　'em',　now"));
		int intOne = Integer.parseInt(m.group(1));
		int intTwo = Integer.parseInt(m.group(2));
		assertTrue(intOne >= 1 && intOne <= 6 && intTwo >= 1 && intTwo <= 6);
		assertEquals(intOne + intTwo + 3, Integer.parseInt(m.group(3)));
		assertTrue(text("#trpg").contains("=" + m.group(3)));
	}

	@Test
	public void t09_nickListFollowsTheChannel() throws Exception {
		send(":dave!d@h JOIN :#trpg");
		send(":carol!c@h PART #trpg :bye");
		send(":bob!b@h NICK :bobby");
		send(":bobby!b@h KICK #trpg dave :out");
		send(":erin!e@h JOIN #trpg");
		send(":erin!e@h QUIT :gone");
		waitFor(() -> text("#trpg").contains("erinさんが終了しました"));
		assertEquals("[@bobby, alice]", IrcCore.getNameList("#trpg").toString());
		UnitDetailBean udb = UnitBaseCtrl.getUnit("normevio").getUnitDetail();
		udb.setString("NickList", "#trpg");
		assertEquals("bobby,alice", udb.getString("NickList.ReplyValue"));
		edt(() -> {
			menu("ニックネームリストを表示する").doClick();
			assertTrue(IrcCore.getUsrPanel().isVisible());
			menu("ニックネームリストを表示する").doClick();
			assertFalse(IrcCore.getUsrPanel().isVisible());
		});
	}

	@Test
	public void t10_partRemovesTheTab() throws Exception {
		select("#dice");
		edt(() -> menu("退室する").doClick());
		expect("part #dice お疲れ様でした。");
		assertEquals(-1, diap.tb1.indexOfTab("#dice"));
	}

	@Test
	public void t11_renameAndNickInUse() throws Exception {
		select("#trpg");
		edt(() -> menu("ニックネームを変更する").doClick());
		waitFor(() -> window(DlgRename.class) != null);
		edt(() -> {
			DlgRename dlg = (DlgRename)window(DlgRename.class);
			dlg.txtName.setText("bobby");
			dlg.ok.doClick();
		});
		expect("nick bobby");
		send(":irc 433 alice bobby :Nickname already in use");
		waitFor(() -> window(DlgRename.class) != null);
		edt(() -> {
			DlgRename dlg = (DlgRename)window(DlgRename.class);
			assertFalse(dlg.exit.isEnabled());
			dlg.txtName.setText("alice2");
			dlg.ok.doClick();
		});
		expect("nick alice2");
		send(":alice!a@h NICK :alice2");
		waitFor(() -> "alice2".equals(IrcCore.getValues("nickname")));
		assertEquals("[@bobby, alice2]", IrcCore.getNameList("#trpg").toString());
	}

	@Test
	public void t12_operatorSecretRawCommandAndTopic() throws Exception {
		edt(() -> {
			menu("ニックネームリストを表示する").doClick();
			IrcCore.getNickList().setSelectedIndex(0);
			menu("オペレータ権限(+o)配布").doClick();
		});
		waitFor(() -> window(OperatorAlienation.class) != null);
		edt(() -> {
			OperatorAlienation dlg = (OperatorAlienation)window(OperatorAlienation.class);
			assertEquals("@bobby", OperatorAlienation.MyNameList.getSelectedItem());
			dlg.ok.doClick();
		});
		expect("MODE  #trpg +o bobby");
		popup(IrcCore.getNickList(), IrcCore.getNickList().getCellBounds(0, 0), IrcCore.getPopup(), "+o配布");
		expect("MODE  #trpg +o bobby");
		edt(() -> menu("シークレットチャンネルにする").doClick());
		expect("mode #trpg +s");
		edt(() -> menu("IRCコマンド直接実行").doClick());
		waitFor(() -> window(DlgRunIrcCommand.class) != null);
		edt(() -> {
			DlgRunIrcCommand dlg = (DlgRunIrcCommand)window(DlgRunIrcCommand.class);
			dlg.CommandText.setText("WHOIS bobby");
			dlg.ok.doClick();
		});
		expect("WHOIS bobby");
		edt(() -> menu("トピックを設定").doClick());
		waitFor(() -> window(dlgTopic.class) != null);
		edt(() -> {
			dlgTopic dlg = (dlgTopic)window(dlgTopic.class);
			dlg.TopicText.setText("新しい話題");
			dlg.ok.doClick();
		});
		expect("TOPIC #trpg :新しい話題");
		send(":irc 332 alice2 #trpg :古い話題");
		waitFor(() -> text("#trpg").contains("トピック：古い話題"));
	}

	static void choose(final File fle) throws Exception {
		waitFor(() -> chooser() != null);
		edt(() -> {
			chooser().setSelectedFile(fle);
			chooser().approveSelection();
		});
	}

	static JFileChooser chooser(){
		JDialog dlg = (JDialog)window(JDialog.class);
		return dlg != null && dlg.getContentPane().getComponent(0) instanceof JFileChooser ? (JFileChooser)dlg.getContentPane().getComponent(0) : null;
	}

	@Test
	public void t13_logs() throws Exception {
		File fleLog = new File("trpg-log.txt").getAbsoluteFile();
		later(() -> menu("新規ログ作成").doClick());
		choose(fleLog);
		waitFor(() -> fleLog.isFile() && diap.getLogState());
		send(":bobby!b@h PRIVMSG #trpg :ログに残る");
		waitFor(() -> new String(Files.readAllBytes(fleLog.toPath())).contains("ログに残る"));
		Files.write(fleLog.toPath(), "古いログ\n".getBytes());
		later(() -> menu("既存のログを開く").doClick());
		choose(fleLog);
		waitFor(() -> text("#trpg").equals("古いログ\n"));
		edt(() -> {
			IrcCore.getTextarea().append("追記\n");
			menu("上書き保存").doClick();
		});
		assertEquals("古いログ\n追記\n", new String(Files.readAllBytes(fleLog.toPath())));
		edt(() -> diap.setLogState(false));
	}

	@Test
	public void t14_displaySettings() throws Exception {
		edt(() -> {
			menu("ニックネームをログ出力する").doClick();
			menu("キャラクター名をログ出力する").doClick();
			menu("時刻をログ出力する").doClick();
			menu("ログ出力の方向を逆にする").doClick();
			IrcCore.getTextarea().setText("");
		});
		send(":bobby!b@h PRIVMSG #trpg :ＰＬ：名前なし");
		waitFor(() -> text("#trpg").equals("名前なし\n"));
		send(":bobby!b@h PRIVMSG #trpg :次");
		waitFor(() -> text("#trpg").equals("名前なし\n次\n"));
		assertEquals("false", saved("normevio.#trpgchkNickName"));
		edt(() -> {
			menu("出力コンソールを表示する").doClick();
			assertFalse(diap.getCheckViewNorthPanel());
		});
		assertEquals("false", saved("OutConsoleView"));
		edt(() -> {
			menu("ニックネームをログ出力する").doClick();
			menu("キャラクター名をログ出力する").doClick();
			menu("出力コンソールを表示する").doClick();
		});
	}

	@Test
	public void t15_characterNames() throws Exception {
		edt(() -> menu("キャラクター名追加").doClick());
		waitFor(() -> window(CharacterAdd.class) != null);
		edt(() -> {
			CharacterAdd dlg = (CharacterAdd)window(CharacterAdd.class);
			dlg.CharacterText.setText("魔法使い\\(^o^)/");
			dlg.ok.doClick();
			CharacterAdd.MyNameList.setSelectedItem("ＰＬ");
			dlg.del.doClick();
			dlg.exit.doClick();
		});
		assertEquals("名無し,ＧＭ,魔法使い\\(^o^)/", saved("CaracterName"));
		edt(() -> menu("キャラクター名移動").doClick());
		waitFor(() -> window(CharacterMove.class) != null);
		edt(() -> {
			CharacterMove dlg = (CharacterMove)window(CharacterMove.class);
			CharacterMove.lstName.setSelectedIndex(2);
			dlg.btnTop.doClick();
			dlg.btnReflect.doClick();
		});
		assertEquals("魔法使い\\(^o^)/,名無し,ＧＭ", saved("CaracterName"));
		assertEquals("魔法使い\\(^o^)/,名無し,ＧＭ", diap.getNameList().toString().replaceAll("[\\[\\] ]", ""));
	}

	@Test
	public void t16_jpSettings() throws Exception {
		edt(() -> menu("直接接続設定変更").doClick());
		waitFor(() -> window(JpSetting.class) != null);
		edt(() -> {
			JpSetting dlg = (JpSetting)window(JpSetting.class);
			dlg.PortText.setText("x1");
			dlg.ok.doClick();
			assertEquals(String.valueOf(intJpPort), dlg.PortText.getText());
			dlg.cancel.doClick();
			assertEquals("10412", dlg.PortText.getText());
			dlg.ServerText.setText("127.0.0.1");
			dlg.PortText.setText(String.valueOf(intJpPort));
			dlg.ok.doClick();
		});
		assertEquals("127.0.0.1", saved("JpIp"));
		assertEquals(String.valueOf(intJpPort), saved("JpPort"));
		waitFor(() -> dialog("ナビゲータ [W]") != null);
		edt(() -> {
			for(JDialog dlg = dialog("ナビゲータ [W]"); dlg != null; dlg = dialog("ナビゲータ [W]")) dlg.dispose();
		});
	}

	@Test
	public void t17_jpLinkThenCommandsGoOverTheLink() throws Exception {
		edt(() -> menu("チャンネルへプラグインの直接接続を要求").doClick());
		String strAsk = expect("PRIVMSG bobby :JpCommand:jp.normevio.setJpLink(");
		Matcher m = Pattern.compile("setJpLink\\('alice2','#trpg','127.0.0.1',(\\d+),'(\\w+)','(\\w+)'\\);").matcher(strAsk);
		assertTrue(strAsk, m.find());
		assertEquals("Ircalice2ToIrcbobby", m.group(2));

		Socket wrong = new Socket("127.0.0.1", Integer.parseInt(m.group(1)));
		new PrintWriter(wrong.getOutputStream(), true).println(m.group(2) + " nopass");
		assertEquals("false", new BufferedReader(new InputStreamReader(wrong.getInputStream())).readLine());
		wrong.close();
		waitFor(() -> text("#trpg").contains("bobbyの情報経路の変更に失敗しました。"));

		edt(() -> normevio.setJpLink());
		strAsk = expect("PRIVMSG bobby :JpCommand:jp.normevio.setJpLink(");
		m.reset(strAsk);
		assertTrue(m.find());
		Socket link = new Socket("127.0.0.1", Integer.parseInt(m.group(1)));
		PrintWriter pw = new PrintWriter(new java.io.OutputStreamWriter(link.getOutputStream(), "UTF-8"), true);
		BufferedReader br = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8"));
		pw.println(m.group(2) + " " + m.group(3));
		assertEquals("true", br.readLine());
		waitFor(() -> text("#trpg").contains("bobbyの情報経路の変更に成功しました。"));

		UnitDetailBean udb = UnitBaseCtrl.getUnit("normevio").getUnitDetail();
		edt(() -> udb.setString("sendAll", "xml.path();"));
		assertEquals("jp.xml.path();", br.readLine());
		pw.println("jp.normevio.println('over the link');");
		expect("PRIVMSG #trpg :over　the　link");
		link.close();
		Thread.sleep(2000);//the link's end is reported at once, well before the 10 s timeout of the request
		edt(() -> udb.setString("sendUnit", "bobby.xml.path();"));
		expect("PRIVMSG bobby :JpCommand:jp.xml.path();");
	}

	@Test
	public void t18_scriptApiOverIrc() throws Exception {
		edt(() -> UnitBaseCtrl.getUnit("normevio").getUnitDetail().setString("sendUnit", "dave.xml.path();"));
		expect("PRIVMSG dave :JpCommand:jp.xml.path();");
		send(":bobby!b@h PRIVMSG alice2 :JpCommand:jp.normevio.setString('notice','通知 です');");
		expect("NOTICE #trpg :通知　です");
		edt(() -> {
			normevio.setTopic("話題");
			normevio.setRunIrcCommand("AWAY :off");
		});
		expect("TOPIC #trpg :話題");
		expect("AWAY :off");
	}

	@Test
	public void t19_version() throws Exception {
		edt(() -> menu("ヴァージョン").doClick());
		waitFor(() -> dialog("ヴァージョン") != null);
		JOptionPane pane = (JOptionPane)dialog("ヴァージョン").getContentPane().getComponent(0);
		assertTrue(String.valueOf(pane.getMessage()).startsWith("たけとんぼ 2.5.6"));
		edt(() -> dialog("ヴァージョン").dispose());
	}

	@Test
	public void t20_closeEndsTheProgram() throws Exception {
		edt(() -> diap.takeFrame.setSize(640, 480));
		edt(() -> menu("終了").doClick());
		expect("part #trpg お疲れ様でした。");
		expect("EOF");
		assertEquals("640", saved("width"));
		assertTrue(blnExit);
	}

	@Test
	public void t21_errorEndsTheReceiveLoop() throws Exception {
		assertTrue(new IrcCore(UnitBaseCtrl.getUnit("normevio").getUnitDetail()).parseLine("ERROR :Closing link"));
		assertFalse(new IrcCore(UnitBaseCtrl.getUnit("normevio").getUnitDetail()).parseLine(":irc NOTICE * :hello"));
	}
}
