/*
 * Shows a dialog where the user types a channel topic. Pressing the set button or Enter in the
 * text field stores the text and passes it to normevio.setTopic, then closes the dialog. The close
 * button only closes it.
 */
package jp.normevio;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *  チャンネルトピック変更ダイアログクラス
 */
class dlgTopic extends JDialog
	implements ActionListener
{
	JTextField  TopicText;
	JButton ok;
	JButton exit;
	JButton cancel;
	/**
	 * Static, so the last topic set survives between dialog instances and pre-fills the text field
	 * the next time the dialog opens.
	 */
	static String strTopic="";

  public dlgTopic( IrcCore Irc)
  {
    super(IrcCore.getJDialogBaseFrame());
    setTitle("トピック設定");
		getContentPane().setLayout(new FlowLayout());
		setBounds(0,0,600,150);

		TopicText = new JTextField(strTopic);
		TopicText.addActionListener(this);

		JPanel DialogJPanel = new JPanel();
		DialogJPanel.setLayout(new GridLayout(4,1));

		JLabel mesg1 = new JLabel( "　　　　　　　チャンネルに設定するトピックを入力してください　　　　　　　", SwingConstants.CENTER );
		DialogJPanel.add(mesg1);

		DialogJPanel.add(TopicText);

		JPanel ButtonJPanel = new JPanel();

		ok = new JButton("設定");
		ok.addActionListener(this);

		exit = new JButton("閉じる");
		exit.addActionListener(this);

		ButtonJPanel.add(ok);
		ButtonJPanel.add(exit);
		DialogJPanel.add(ButtonJPanel);

		getContentPane().add(DialogJPanel);
   }
  public void actionPerformed( ActionEvent evt ) {
	// Enter in a JTextField fires an action event, so it submits exactly like the set button.
	if (	( ok == evt.getSource() ) | (  TopicText == evt.getSource() )) {
	  strTopic = TopicText.getText();
	  normevio.setTopic(strTopic);
    setVisible(false);
	  dispose();
  	}
	else if ( exit == evt.getSource() ) {
	  setVisible(false);
	  dispose();
	}
  }
}
