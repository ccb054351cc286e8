/*
 * Offers a dialog for granting channel operator status. The combo box lists every nickname from
 * the channel list except the user's own, with or without a leading "@". A placeholder is placed
 * first, and the entry selected in the main list is preselected. On send, a leading "@" is
 * stripped and "MODE <room> +o <nick>" is issued through normevio.setRunIrcCommand.
 */
package jp.normevio;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
* オペレータ権限譲渡
*
*/
class OperatorAlienation extends JDialog implements ActionListener {

	// コンポーネント群
	JTextField CharacterText ;
	JButton ok;
	JButton exit;
	JButton del;
	JButton select;
	JButton cancel;
	static String CharacterWord = ""; // 登録文字列
	static JComboBox NameList;
	static JComboBox MyNameList;
	/**
	 * This text is both the placeholder entry and the sentinel actionPerformed checks for, so
	 * changing it changes both.
	 */
	static String strNotSend = "配布する相手を選択してください" ;
	static String sendCharacterWord = ""; // 送信文字列
	static String strSetFile = ""; // 設定ファイル名
	public OperatorAlienation(IrcCore Irc, DefaultListModel NickListmodel, JList NickList) {
		// コンストラクタ
		super(IrcCore.getJDialogBaseFrame());
		this.setTitle("オペレータ権限譲渡");
		this.getContentPane().setLayout(new FlowLayout());
		this.setBounds(0,0,400,200);

	    // This is -1 when nothing is selected; no loop index then matches, and the combo stays on
	    // the placeholder.
	    int intSelectedNick = NickList.getSelectedIndex();

		// メインのＪＰＡＮＥＬ
		JPanel DialogJPanel = new JPanel();
		DialogJPanel.setLayout(new GridLayout(4,1));

		JLabel mesg1 = new JLabel("オペレータ権限を配布(+o)するユーザを選択してください", SwingConstants.CENTER);
		DialogJPanel.add(mesg1);

		// ニックネーム選択リスト
        Vector vecNameListData = new Vector();
        // intCount is the combo index the next added name will get. It starts after the
        // placeholder, and skipping the user's own nick shifts it relative to the model index.
        // With model ["alice","bob"] and bob selected (index 1), bob lands at combo index 2.
        int intCount = 0 ;
        int intSelectingCount = 0 ;
        // 先頭に未選択用の項目を置く
        intCount++ ;
        vecNameListData.add(strNotSend);
        for(int intCountName = 0; intCountName < NickListmodel.size(); intCountName++){
	        if (!NickListmodel.get(intCountName).equals(IrcCore.getValues("nickname"))
	       		 	&& !NickListmodel.get(intCountName).equals("@" + IrcCore.getValues("nickname"))){
	 			vecNameListData.add(NickListmodel.get(intCountName));
           		if(intCountName == intSelectedNick){
	           		intSelectingCount = intCount ;
           		}
           		intCount++ ;
	        }

       	}
		MyNameList = new JComboBox(vecNameListData);
		// If the selected list entry was the user's own nick, intSelectingCount stays 0 and the
		// placeholder is shown.
		MyNameList.setSelectedIndex(intSelectingCount);
		DialogJPanel.add(MyNameList);

		// ボタン系ＪＰＡＮＥＬ
		JPanel ButtonJPanel = new JPanel();
		ok = new JButton("送信");
		ok.addActionListener(this);
		exit = new JButton("閉じる");
		exit.addActionListener(this);
		ButtonJPanel.add(ok);
		ButtonJPanel.add(exit);
		DialogJPanel.add(ButtonJPanel);

		this.getContentPane().add(DialogJPanel);
	}

	public void actionPerformed(ActionEvent evt){
		if (ok == evt.getSource()){
			CharacterWord = (String)MyNameList.getSelectedItem();
			// When the placeholder is chosen, nothing is sent and the dialog stays open.
			if(!strNotSend.equals(CharacterWord)){
				// Drops the operator prefix so MODE receives the bare nick, for example "@alice"
				// becomes "alice".
				if(CharacterWord.indexOf("@") == 0){
					// 1文字はずす
					CharacterWord = CharacterWord.substring(1,CharacterWord.length());
				}

				// Produces, for example, "MODE  #room +o alice", taking the channel from
				// IrcCore.getMYROOM.
				String IrcWord = "MODE  " + IrcCore.getMYROOM() + " +o "
						+ CharacterWord;
				normevio.setRunIrcCommand(IrcWord);
				this.setVisible(false);
				this.dispose() ;
			}
		}else if(exit == evt.getSource()){
			// Closes without sending anything.
			this.setVisible(false);
			this.dispose() ;
		}
	}
}
