/*
 * Shows a dialog for editing the Jp server IP address and port held by IrcCore. The constructor
 * prefills both fields from IrcCore's current values, and actionPerformed handles the three
 * buttons. "変更" parses the port, falls back to the FTP IP when the server field is empty, stores
 * and saves both values, then closes with a restart notice. "初期値" fills in the local host address
 * and port 10412 without saving anything. "終了" closes the dialog.
 */
package jp.normevio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
* Jpサーバ設定
*
*/
class JpSetting extends JDialog implements ActionListener {

	// コンポーネント群
	JTextField ServerText ;
	JTextField PortText ;
	JButton ok;
	JButton exit;
	JButton cancel;
	static String CharacterWord = ""; // 登録文字列
	static JComboBox NameList;
	/**
	 * Static, so each new dialog replaces the label the class holds.
	 */
	static JLabel mesg1;
	/**
	* コンストラクタ
	*
	*/
	public JpSetting(Frame frame) {
		super(frame);
		this.setTitle("Jpサーバ設定変更");
		this.getContentPane().setLayout(new FlowLayout());
		this.setBounds(0,0,400,120);

		// メインのＪＰＡＮＥＬ
		JPanel DialogJPanel = new JPanel();

		// 入力系ＪＰＡＮＥＬ
		JPanel InputJPanel = new JPanel();
		InputJPanel.setLayout(new GridLayout(3,1));

		// 入力系ＪＰＡＮＥＬ
		DialogJPanel.setLayout(new BorderLayout());

		mesg1 = new JLabel("変更内容を入力してください", SwingConstants.CENTER);

		JPanel ServerJPanel = new JPanel();
		JLabel ServerJLabel = new JLabel("サーバＩＰ設定", SwingConstants.CENTER);
		// The fields start with the stored values, so pressing "変更" without editing saves the same
		// values again.
		ServerText = new JTextField(IrcCore.getJpIp());
		ServerJPanel.setLayout(new BorderLayout());
		ServerJPanel.add(ServerJLabel,BorderLayout.WEST);
		ServerJPanel.add(ServerText,BorderLayout.CENTER);
		InputJPanel.add(ServerJPanel);

		JPanel PortJPanel = new JPanel();
		JLabel PortJLabel = new JLabel("ポート番号　　", SwingConstants.CENTER);
       	PortText = new JTextField(String.valueOf(IrcCore.getJpPort()));
		PortJPanel.setLayout(new BorderLayout());
		PortJPanel.add(PortJLabel,BorderLayout.WEST);
		PortJPanel.add(PortText,BorderLayout.CENTER);
		InputJPanel.add(PortJPanel);

		// The input rows go SOUTH and the buttons NORTH, so the buttons appear above the fields.
		DialogJPanel.add(InputJPanel,BorderLayout.SOUTH);

		// ボタン系ＪＰＡＮＥＬ
		JPanel ButtonJPanel = new JPanel();
		// 共通ボタン
		ok = new JButton("変更");
		ok.addActionListener(this);

		cancel = new JButton("初期値");
		cancel.addActionListener(this);

		exit = new JButton("終了");
		exit.addActionListener(this);

		ButtonJPanel.add(mesg1);
		ButtonJPanel.add(ok);
		ButtonJPanel.add(cancel);
		ButtonJPanel.add(exit);
		DialogJPanel.add(ButtonJPanel,BorderLayout.NORTH);

		this.getContentPane().add(DialogJPanel);
	}

	/**
	* 処理振分け
	*
	*/
	public void actionPerformed(ActionEvent evt){
		if (ok == evt.getSource()){
			try {
				String strServer = ServerText.getText() ;
				String strPort = PortText.getText() ;
				// Parsing comes before any setter, so a non-numeric or empty port throws here and
				// the catch leaves every stored setting unchanged.
				int intPort = Integer.valueOf(strPort).intValue();
				if ("".equals(strServer)){
					strServer = IrcCore.getFtpIp();
				}
				IrcCore.setJpIp(strServer);
				IrcCore.setJpPort(intPort);
				// The values are read back through the getters and written to the values store
				// before saving to properties.
				IrcCore.setValues("JpIp",String.valueOf(IrcCore.getJpIp()));
				IrcCore.setValues("JpPort",String.valueOf(IrcCore.getJpPort()));
				IrcCore.setPropertiesSave();
				this.setVisible(false);
				normevio.JpCommandRunning("jp.brisarex.navigate.setMassage('設定を有効にするには再起動が必要です','W');");				
				this.dispose() ;

			} catch (Exception e) {
				// Restores the port field from the stored port after the parse failure.
				PortText.setText(String.valueOf(IrcCore.getJpPort()));
				normevio.JpCommandRunning("jp.brisarex.navigate.setMassage('ポート番号には数字を入れてください','W');");
			}
		}else if(cancel == evt.getSource()){
    		try{
				InetAddress url = InetAddress.getLocalHost();
  				String u = url.toString();
			 	int h = u.indexOf("/");
			 	String str = u.substring(h + 1);
			 	ServerText.setText(str);
			}catch (Exception errortrap){
			}
    		// The port is reset even when the host lookup above fails and leaves the server field
    		// unchanged.
    		PortText.setText("10412");
		}else if(exit == evt.getSource()){
			this.setVisible(false);
			this.dispose() ;
		}
	}
}
