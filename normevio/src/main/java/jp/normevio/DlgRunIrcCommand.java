/*
 * Prompts for a raw IRC command and hands the text to normevio.setRunIrcCommand, with Enter in the
 * field doing the same as the run button.
 */
package jp.normevio;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DlgRunIrcCommand extends JDialog implements ActionListener {
    /** テキスト入力用テキストフィールド */
    JTextField CommandText;
    /** 確認入力用ボタン('OK')  */
    JButton ok;
    /** 閉じるボタン  */
    JButton exit;
    /** 確認入力用ボタン('Cancel')  */
    JButton cancel;
    /** 前回入力したIRCコマンド */
    static String IrcWord = "";
    /** ダイアログを構築するコンストラクタ  */
    public DlgRunIrcCommand( Frame frm ) {
        super( frm );
        setTitle( "IRCコマンド実行" );
        //画面サイズの設定
        getContentPane().setLayout( new FlowLayout() );
        setBounds( 0, 0, 600, 150 );
        //テキストボックス
        CommandText = new JTextField( IrcWord );
        CommandText.addActionListener( this );
        JPanel DialogJPanel = new JPanel();
        DialogJPanel.setLayout( new GridLayout( 4, 1 ) );
        //メッセージラベル
        JLabel mesg1 = new JLabel( "　　　　　　　実行するＩＲＣコマンドを入力してください　　　　　　　", JLabel.CENTER );
        DialogJPanel.add( mesg1 );
        DialogJPanel.add( CommandText );
        //ボタンを配置する
        JPanel ButtonJPanel = new JPanel();
        ok = new JButton( "実行" );
        ok.addActionListener( this );
        exit = new JButton( "閉じる" );
        exit.addActionListener( this );
        ButtonJPanel.add( ok );
        ButtonJPanel.add( exit );
        DialogJPanel.add( ButtonJPanel );
        //全体にDIALOGJPanelのタグを貼り付ける
        getContentPane().add( DialogJPanel );
    }
    /** JButtonで'OK'が選択されたときの処理を記載するメソッド */
    public void actionPerformed( ActionEvent evt ) {
        // The text is stored and run exactly as typed, empty or not, with no trimming or checks,
        // and then the dialog closes.
        if ( ( ok == evt.getSource() ) | ( CommandText == evt.getSource() ) ) {
            //入力されたコマンドを保存して実行する
            IrcWord = CommandText.getText();
            normevio.setRunIrcCommand( IrcWord );
            setVisible( false );
            dispose();
        } else if ( exit == evt.getSource() ) {
            // Closing leaves IrcWord unchanged, so text typed but never run is not remembered.
            setVisible( false );
            dispose();
        }//閉じるを押したときの処理
    }
}
