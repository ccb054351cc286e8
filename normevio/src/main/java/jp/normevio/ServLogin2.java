/*
 * Runs the IRC login window, which collects a server, port, nickname and optional server password.
 * The server combo is editable and filled from the "server" value through diap.getVecFromCsv. Each
 * setting is stored both under a global key and under a per-server key such as "port.<server>".
 * Choosing a server reloads that server's stored port, nick and password into the fields.
 * Connecting saves everything, hides the window and passes the server name to a script through
 * normevio.JpCommandRunning. Each field except the server combo, and both buttons, opens the
 * navigation view on Ctrl+Alt+N. Exiting or closing the window shuts the application down through
 * normevio.close.
 */
package jp.normevio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
* サーバログイン画面
*
*/
class ServLogin2 extends JFrame implements ActionListener, WindowListener{
	// コンポーネント群
	JComboBox ServerText;
	JTextField PortText;
	JTextField NickText;

	/*
	 * ログインボタン
	 */
	JButton btnLogon;

	/*
	 * 終了ボタン
	 */
	JButton exit;

	/*
	 * チェックボックス
	 */
	JCheckBox chkPass = null;
	
	/*
	 * パスワードテキスト
	 */
	JTextField txtPass;

	JLabel lblPass;
	/**
	*
	* コンストラクタ
	*
	*/
	public ServLogin2(){
		this.setIconImage(IrcCore.getTakeLogoImage());
		this.addWindowListener(this);
		this.setTitle("IRC接続設定");
		this.setResizable(false);
		this.getContentPane().setLayout(new FlowLayout());
		this.setBounds(0,0,350,220);

		// メインのＪＰＡＮＥＬ
		JPanel DialogJPanel = new JPanel();

		/* 入力系ＪＰＡＮＥＬ */
		JPanel InputJPanel = new JPanel();
		// Five rows: server, port, nickname, password checkbox and password field.
		InputJPanel.setLayout(new GridLayout(5,1));
		DialogJPanel.setLayout(new BorderLayout());

		JLabel mesg1 = new JLabel("接続情報を設定してください", SwingConstants.CENTER);

		JPanel ServerJPanel = new JPanel();
		JLabel ServerJLabel = new JLabel("サーバ名　　", SwingConstants.CENTER);
		
		String strServ = IrcCore.getValues("server");
		Vector vecServ = diap.getVecFromCsv(strServ);
		// The combo starts with the first CSV entry selected, and that entry drives the password
		// preload below.
		ServerText = new JComboBox(vecServ);
		ServerText.setEditable(true);
		ServerText.addActionListener(this);
		// Action commands let actionPerformed tell sources apart; the combo fires on a selection
		// change or a committed edit.
		ServerText.setActionCommand("ServerText");
		ServerJPanel.setLayout(new BorderLayout());
		ServerJPanel.add(ServerJLabel,BorderLayout.WEST);
		ServerJPanel.add(ServerText,BorderLayout.CENTER);
		InputJPanel.add(ServerJPanel);

		/* ポート番号 */
		JPanel PortJPanel = new JPanel();
		JLabel PortJLabel = new JLabel("ポート番号　", SwingConstants.CENTER);
		// When getValues returns null the field first reads "null", and the check below overwrites
		// it with 6666.
		PortText = new JTextField(String.valueOf(IrcCore.getValues("port")));
		
	    PortText.addKeyListener(new KeyAdapter(){
	        public void keyPressed(KeyEvent e){
	        	// Requires exactly Ctrl and Alt; any extra modifier such as Shift makes the
	        	// comparison fail.
	        	if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiers() == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK) ){
					ServLogin2.showNaviGate();
				}
	        }
	    });
		if (IrcCore.getValues("port") == null){
        	PortText.setText("6666");
        }
		PortJPanel.setLayout(new BorderLayout());
		PortJPanel.add(PortJLabel,BorderLayout.WEST);
		PortJPanel.add(PortText,BorderLayout.CENTER);
		InputJPanel.add(PortJPanel);

		/* ニックネーム */
		JPanel NickJPanel = new JPanel();
		JLabel NickJLabel = new JLabel("ニックネーム", SwingConstants.CENTER);
		NickText = new JTextField(IrcCore.getValues("nickname"));
		NickText.addActionListener(this);
		// Pressing Enter in the nickname field logs in, the same as the connect button.
		NickText.setActionCommand("NickText");
		
	    NickText.addKeyListener(new KeyAdapter(){
	        public void keyPressed(KeyEvent e){
	        	if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiers() == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK) ){
					ServLogin2.showNaviGate();
				}
	        }
	    });

		NickJPanel.setLayout(new BorderLayout());
		NickJPanel.add(NickJLabel,BorderLayout.WEST);
		NickJPanel.add(NickText,BorderLayout.CENTER);
		InputJPanel.add(NickJPanel);

		/*
		 * サーバー選択のパスワード設定
		 */
		boolean blnPass = false;
		String strServer = (String)ServerText.getSelectedItem();
		String strPassword = IrcCore.getValues("password." + strServer);
		// A null value, the literal text "null" or an empty string all count as no password.
		if(strPassword != null && !"null".equals(strPassword) && strPassword.length() > 0){
			blnPass = true; 
		}

		/* パスワードチェック */
		JPanel pnlPassCheck = new JPanel();
		JLabel lblPassCheck = new JLabel("サーバパスワードを使う", SwingConstants.CENTER);
		pnlPassCheck.setLayout(new BorderLayout());
		chkPass = new JCheckBox();
		chkPass.addActionListener(this);
		chkPass.setActionCommand("chkPass");
		
	    chkPass.addKeyListener(new KeyAdapter(){
	        public void keyPressed(KeyEvent e){
	        	if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiers() == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK) ){
					ServLogin2.showNaviGate();
				}
	        }
	    });

	    chkPass.setSelected(blnPass);
		
		pnlPassCheck.add(lblPassCheck,BorderLayout.WEST);
		pnlPassCheck.add(chkPass,BorderLayout.CENTER);
		InputJPanel.add(pnlPassCheck);
		
		/*
		 * パスワード設定部
		 */
		JPanel pnlPass = new JPanel();
		lblPass = new JLabel("サーバパスワード", SwingConstants.CENTER);
		pnlPass.setLayout(new BorderLayout());
		// The password is prefilled only when one exists; otherwise the empty field and its label
		// stay hidden.
		txtPass = new JTextField(blnPass ? strPassword : "");
		txtPass.addActionListener(this);
		txtPass.setActionCommand("txtPass");
		lblPass.setVisible(blnPass);
		txtPass.setVisible(blnPass);

	    txtPass.addKeyListener(new KeyAdapter(){
	        public void keyPressed(KeyEvent e){
	        	if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiers() == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK) ){
					ServLogin2.showNaviGate();
				}
	        }
	    });

	    pnlPass.add(lblPass,BorderLayout.WEST);
		pnlPass.add(txtPass,BorderLayout.CENTER);
		InputJPanel.add(pnlPass);
		
		
		
		DialogJPanel.add(InputJPanel,BorderLayout.SOUTH);

		// ボタン系ＪＰＡＮＥＬ
		JPanel ButtonJPanel = new JPanel();

 		// 接続ボタン
		btnLogon = new JButton("接続");
 		btnLogon.addActionListener(this);
 		btnLogon.setActionCommand("btnLogon");
 		
	    btnLogon.addKeyListener(new KeyAdapter(){
	        public void keyPressed(KeyEvent e){
	        	if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiers() == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK) ){
					ServLogin2.showNaviGate();
				}
	        }
	    });


 		// 終了ボタン
		exit = new JButton("終了");
 		exit.addActionListener(this);
 		exit.setActionCommand("exit");
 		
 	    exit.addKeyListener(new KeyAdapter(){
 	        public void keyPressed(KeyEvent e){
 	        	if(e.getKeyCode() == KeyEvent.VK_N && e.getModifiers() == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK) ){
 					ServLogin2.showNaviGate();
 				}
 	        }
 	    });


		ButtonJPanel.add(mesg1);
		ButtonJPanel.add(btnLogon);
		ButtonJPanel.add(exit);
		DialogJPanel.add(ButtonJPanel,BorderLayout.NORTH);

		this.getContentPane().add(DialogJPanel);
	}
	
	/**
	 * Static so the anonymous key listeners can call it without a reference to the window.
	 */
	public static void showNaviGate(){
		normevio.JpCommandRunning("jp.brisarex.navigate.show();");			
	}

	/**
	* 処理振分け
	*
	*/
	public void actionPerformed(ActionEvent evt){
		String action = evt.getActionCommand();
		if(action.equals("NaviGate")){
			showNaviGate();
		}else if(action.equals("btnLogon") | action.equals("NickText")){
			try{
				String strServer = (String)ServerText.getSelectedItem();
				String strPort = PortText.getText() ;
				// A non-numeric port throws here, before any setValues, so nothing is stored and
				// the catch restores the field.
				int intPort =Integer.valueOf(strPort);
				String strNick = NickText.getText();
				// The text is taken even when the field is hidden; unchecking the box clears it,
				// so an empty password is saved.
				String strPass = txtPass.getText();
				IrcCore.setValues("port",String.valueOf(intPort));
				IrcCore.setValues("nickname", strNick);
				IrcCore.setValues("password", strPass);
				/*
				 * サーバー単位に接続情報を保有する
				 */
				IrcCore.setValues("port." + strServer, String.valueOf(intPort));
				IrcCore.setValues("nickname." + strServer,strNick);
				IrcCore.setValues("password." + strServer,strPass);
				// The window is only hidden, not disposed, and the connection is requested by a
				// script line with the server name embedded in single quotes.
				this.setVisible(false);
				normevio.JpCommandRunning("jp.normevio.setString('NetConnection','" + strServer + "');");
			}catch (Exception e) {
				PortText.setText(String.valueOf(IrcCore.getValues("port")));
			}
		}else if(action.equals("ServerText")){
			String strServer = (String)ServerText.getSelectedItem();
			
			String strPort = IrcCore.getValues("port." + strServer);
			// Port and nick are overwritten only when a per-server value exists, otherwise the
			// current text is kept; the password is cleared instead.
			if(strPort != null && !"null".equals(strPort)){
				PortText.setText(strPort);
			}
			
			String strNickName = IrcCore.getValues("nickname." + strServer);
			if(strNickName != null && !"null".equals(strNickName)){
				NickText.setText(strNickName);
			}

			String strPassword = IrcCore.getValues("password." + strServer);
			if(strPassword != null && !"null".equals(strPassword)){
				txtPass.setText(strPassword);
			}else{
				txtPass.setText("");
			}
			
			/* パスワードの有無チェック */
			boolean blnPass = false;
			if(strPassword != null && !"null".equals(strPassword) && strPassword.length() > 0){
				blnPass = true; 
			}
			// The label, field and checkbox all follow whether a non-empty password is stored for
			// this server.
			lblPass.setVisible(blnPass);
			txtPass.setVisible(blnPass);
			chkPass.setSelected(blnPass);

		}else if(action.equals("chkPass")){
			lblPass.setVisible(chkPass.isSelected());
			txtPass.setVisible(chkPass.isSelected());
			// Toggling the box either way clears any typed password.
			txtPass.setText("");
		}else if(action.equals("exit")){
			this.setVisible(false);
			this.dispose() ;
        	// Both exit and the window close button dispose the window and then call
        	// normevio.close.
        	normevio.close();
		}
	}
	
	public void windowClosing(WindowEvent e) {
		this.setVisible(false);
		this.dispose() ;
    	normevio.close();
	}
	/**
	 * The remaining WindowListener methods are required by the interface and do nothing.
	 */
	public void windowOpened(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowClosed(WindowEvent e) {
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowDeactivated(WindowEvent e) {
	}
}
