/*
 * Shows a dialog with an editable combo box of join names, split from a comma-separated string.
 * Confirming by button or by Enter in the combo calls normevio.setJoinChannel once, unless a tab
 * in diap.tb1 already has that title, and then closes the dialog.
 */
package jp.normevio;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 *  入室クラス
 */
class join extends JDialog
	implements ActionListener
{
	JComboBox JoinText;
	JButton ok;
	JButton exit;
	JButton cancel;
	/**
	 * Set to false after the first join, so a later event on the same dialog cannot join again.
	 */
	boolean blnAction = true;

  public join( Frame myFrame,String joinWord )
  {
    super(myFrame);
		getContentPane().setLayout(new FlowLayout());
		setBounds(0,0,400,150);

		Vector vecWord = toVector(joinWord);
		JoinText = new JComboBox(vecWord);
		JoinText.setEditable(true);
		JoinText.addActionListener(this);

		JPanel DialogJPanel = new JPanel();
		DialogJPanel.setLayout(new GridLayout(4,1));

		JLabel mesg1 = new JLabel( "　　　　　　　入室名を入力してください　　　　　　　", SwingConstants.CENTER );
		DialogJPanel.add(mesg1);
		DialogJPanel.add(JoinText);

		JPanel ButtonJPanel = new JPanel();

		ok = new JButton("入室");
		ok.addActionListener(this);

		exit = new JButton("閉じる");
		exit.addActionListener(this);

		ButtonJPanel.add(ok);
		ButtonJPanel.add(exit);
		DialogJPanel.add(ButtonJPanel);

		getContentPane().add(DialogJPanel);
   }

  public void actionPerformed( ActionEvent evt ) {
	String strActionCommand = evt.getActionCommand();
	if (	( ok == evt.getSource() ) | (  JoinText == evt.getSource() )) {
	  //Combo ボックスで選択・入力された名前で決定
	  boolean chkJoin = true;
	  String joinWord = (String)JoinText.getSelectedItem();
	  // JComboBox fires "comboBoxChanged" when the selection changes, and this check ignores it,
	  // so picking an entry alone never joins. A blank or whitespace-only name also returns early
	  // and leaves the dialog open.
	  if( joinWord == null || "".equals(joinWord.trim()) || strActionCommand.toLowerCase().indexOf("change")>=0 ){
	      return;
		}

		//  同じ名前のタブが既にあれば入室しません。
		for ( int sindex = 0; sindex < diap.tb1.getTabCount(); sindex++) {
		  String strTabName = diap.tb1.getTitleAt( sindex );
		  if( joinWord.equals(strTabName) ) {
		    chkJoin = false;
		  }
		}

		//入室します。
		if( chkJoin == true && blnAction == true) {
		  normevio.setJoinChannel(joinWord);
		  blnAction = false;
		}
    // The dialog closes even when the join was skipped because the tab already exists.
    setVisible(false);
	  dispose();
  	} else if ( exit == evt.getSource() ) {
	  setVisible(false);
	  dispose();
	}
  }

  /**
   * カンマ区切りの文字列をVectorに変換します。
   */
  public static Vector toVector( String GetNameList ) {
	Vector vecNickNameList = new Vector();

	if( GetNameList == null ){
	  GetNameList = "";
	}

	StringTokenizer aSt = new StringTokenizer( GetNameList, "," );
	while( aSt.hasMoreTokens() ) {
	  String tempToken = aSt.nextToken();
	  if( !"".equals(tempToken)){
		vecNickNameList.add( tempToken);
	  }
	}
	return vecNickNameList;
  }
}
