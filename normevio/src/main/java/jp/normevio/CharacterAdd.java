/*
 * Maintains a combo of character names seeded from the caller's vector: Enter in the text field or
 * the register button adds the typed name, delete removes the current selection, and close hides
 * and disposes the dialog. Each add or removal also runs a script call through
 * normevio.JpCommandRunning, with the name escaped by normevio.escapeScript. The last registered
 * name is held in a static field and becomes the starting text of the next dialog built.
 */
package jp.normevio;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for adding and removing character names. Every change to the combo is also sent as a
 * jp.normevio command, so the name list outside the dialog stays in step.
 */
class CharacterAdd extends JDialog implements ActionListener {
    JTextField CharacterText;
    JButton ok, exit, del, cancel;
    /**
     * Static, so it outlives the dialog: it keeps the last registered name and pre-fills the field
     * of every later dialog, even though the field itself is cleared after each registration.
     */
    static String CharacterWord = "";
    /**
     * Static, so each construction replaces it and the handler works on the combo of the most
     * recently built dialog.
     */
    static JComboBox MyNameList;
    public CharacterAdd( Frame myFrame, Vector vecNameListData ) {
        super( myFrame );
        getContentPane().setLayout( new FlowLayout() );
        setBounds( 0, 0, 400, 200 );
        CharacterText = new JTextField( CharacterWord );
        CharacterText.addActionListener(this);
        JPanel DialogJPanel = new JPanel();
        DialogJPanel.setLayout( new GridLayout( 4, 1 ) );
        JLabel mesg1 = new JLabel( "　　　　　　　人物名を入力してください　　　　　　　", JLabel.CENTER );
        DialogJPanel.add( mesg1 );
        DialogJPanel.add( CharacterText );
        MyNameList = new JComboBox( vecNameListData );
        DialogJPanel.add( MyNameList );
        JPanel ButtonJPanel = new JPanel();
        ok = new JButton( "登録" );
        ok.addActionListener( this );
        del = new JButton( "削除" );
        del.addActionListener( this );
        exit = new JButton( "閉じる" );
        exit.addActionListener( this );
        ButtonJPanel.add( ok );
        ButtonJPanel.add( del );
        ButtonJPanel.add( exit );
        DialogJPanel.add( ButtonJPanel );
        getContentPane().add( DialogJPanel );
    }
    /** JButtonで'OK'が選択されたときの処理を記載するメソッド */
    public void actionPerformed( ActionEvent evt ) {
        // Enter in the text field reaches this branch too, because the constructor registered the
        // dialog as the field's listener.
        if ( ( ok == evt.getSource() ) | ( CharacterText == evt.getSource() ) ) {
            CharacterWord = CharacterText.getText();
            // Empty input is ignored: nothing is added and no script runs.
            if ( !"".equals( CharacterWord ) ) {
                // Removing before adding keeps a second copy out of the combo and moves an
                // existing name to the end, so registering A in a combo holding A,B leaves B,A.
                MyNameList.removeItem( CharacterWord );
                MyNameList.addItem( CharacterWord );
                CharacterText.setText( "" );
                //コントロールを通過したら、コマンドを実行しnamelistを更新	
                normevio.JpCommandRunning( new StringBuffer( "jp.normevio.setCaracterNameAdd('" ).append( normevio.escapeScript( CharacterWord ) ).append( "');" ).toString() );
            }
        } else if ( ( del == evt.getSource() ) & ( MyNameList.getSelectedItem() != null ) ) {
            //選択されたものを削除
            String strMyNameList = ( String )MyNameList.getSelectedItem();
            MyNameList.removeItem(strMyNameList);
            //コントロールを通過したら、コマンドを実行
            normevio.JpCommandRunning( new StringBuffer( "jp.normevio.setCaracterNameRemove('" ).append( normevio.escapeScript( strMyNameList ) ).append( "');" ).toString() );
        } else if ( exit == evt.getSource() ) {
            setVisible( false );
            dispose();
        }//閉じるを押したときの処理
    }
}
