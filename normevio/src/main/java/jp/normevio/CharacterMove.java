/*
 * Lets the user reorder character names in a list and then send the whole order back in one script
 * call. Each move button builds a fresh Vector from the current list model with the selected name
 * placed elsewhere, then installs it with setListData. Nothing leaves the dialog until the reflect
 * button joins the list with commas, runs a jp.normevio.setString script for the key CaracterName
 * through normevio.JpCommandRunning and closes. Close discards the reordering. The list sits in a
 * static field, so the handler works on the list of the most recently built dialog.
 */
package jp.normevio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

class CharacterMove extends JDialog implements ActionListener {
    JButton btnReflect, btnExit, btnTop,
            btnUp, btnDown, btnBottom;
    static JList lstName;
    public CharacterMove( Frame myFrame, Vector vecNameListData ) {
        super( myFrame, "キャラクター名移動" );
        getContentPane().setLayout( new FlowLayout() ); //全体的なコントローラので分割
        setBounds( 0, 0, 400, 200 );
        JPanel pnlMain = new JPanel();
        pnlMain.setLayout( new BorderLayout() );
        //メッセージの設定
        JLabel lblMessage = new JLabel( "　　　　　　表示順を変更後反映してください　　　", JLabel.CENTER );
        pnlMain.add( lblMessage, BorderLayout.NORTH );
        //リストboxの設定
        lstName = new JList( vecNameListData );
        //JScrollPaneに
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setPreferredSize( new Dimension( 200, 80 ) );
        scrollPane.getViewport().setView( lstName );
        pnlMain.add( scrollPane, BorderLayout.CENTER );
        //移動ボタン実装
        JPanel pnlMove = new JPanel();
        pnlMove.setLayout( new GridLayout( 4, 1 ) );
        btnTop = new JButton( "先頭へ" );
        btnTop.addActionListener( this );
        pnlMove.add( btnTop );
        btnUp = new JButton( "一つ上へ" );
        btnUp.addActionListener( this );
        pnlMove.add( btnUp );
        btnDown = new JButton( "一つ下へ" );
        btnDown.addActionListener( this );
        pnlMove.add( btnDown );
        btnBottom = new JButton( "末尾へ" );
        btnBottom.addActionListener( this );
        pnlMove.add( btnBottom );
        pnlMain.add( pnlMove, BorderLayout.EAST );
        //選択ボタン配置設定
        JPanel pnlAction = new JPanel();
        btnReflect = new JButton( "変更反映" );
        btnReflect.addActionListener( this );
        btnExit = new JButton( "閉じる" );
        btnExit.addActionListener( this );
        pnlAction.add( btnReflect );
        pnlAction.add( btnExit );
        pnlMain.add( pnlAction, BorderLayout.SOUTH );
        //全体的なものにIPANELを貼り付け
        getContentPane().add( pnlMain );
    }
    /** JButtonで'OK'が選択されたときの処理を記載するメソッド */
    public void actionPerformed( ActionEvent evt ) {
        // Top: the selected name goes first and the others keep their old order, so A,B,C with C
        // selected becomes C,A,B. With no selection the index is -1, so no entry is skipped and
        // the list is copied unchanged.
        if ( btnTop == evt.getSource() ) {
            Vector vecNameListData = new Vector();
            ListModel tmpList = lstName.getModel();
            int intSelectedIndex = lstName.getSelectedIndex();
            String strSelectedValue = "";
            if ( !lstName.isSelectionEmpty() ) {
                strSelectedValue = ( String )lstName.getSelectedValue();
                vecNameListData.add( strSelectedValue );
            }
            for ( int intCountName = 0;intCountName < tmpList.getSize();intCountName++ ) {
                if ( intCountName != intSelectedIndex ) {
                    vecNameListData.add( tmpList.getElementAt( intCountName ) );
                }
            }
            // setListData installs a new model, which clears the selection, and unlike up and down
            // this branch does not select the moved name again.
            lstName.setListData( vecNameListData );
        } else if ( btnUp == evt.getSource() ) {
            Vector vecNameListData = new Vector();
            ListModel tmpList = lstName.getModel();
            int intSelectedIndex = lstName.getSelectedIndex();
            String strSelectedValue = "";
            // Index 1 has no element two rows above it to follow, so the name is placed at the
            // front before the loop runs.
            if ( intSelectedIndex == 1 ) {
                strSelectedValue = ( String )lstName.getSelectedValue();
                vecNameListData.add( strSelectedValue );
            }
            for ( int intCountName = 0;intCountName < tmpList.getSize();intCountName++ ) {
                // Holds only when the selection is at index 1 or further down; otherwise every
                // name is copied unchanged. The selected name is skipped at its own row and
                // re-added right after the element two rows above it, so A,B,C,D with index 3
                // gives A,B,D,C.
                if ( ( lstName.getSelectedIndex() - 2 ) >= -1 ) {
                    if ( intCountName != intSelectedIndex ) {
                        vecNameListData.add( tmpList.getElementAt( intCountName ) );
                    }
                    if ( intCountName == intSelectedIndex - 2 ) {
                        strSelectedValue = ( String )lstName.getSelectedValue();
                        vecNameListData.add( strSelectedValue );
                    }
                } else {
                    vecNameListData.add( tmpList.getElementAt( intCountName ) );
                }
            }
            lstName.setListData( vecNameListData );
            // Selects the moved name at its new row, since setListData cleared the selection.
            if ( intSelectedIndex > 0 ) {
                lstName.setSelectedIndex( ( intSelectedIndex - 1 ) );
            }
        } else if ( btnDown == evt.getSource() ) {
            Vector vecNameListData = new Vector();
            ListModel tmpList = lstName.getModel();
            int intSelectedIndex = lstName.getSelectedIndex();
            String strSelectedValue = "";
            for ( int intCountName = 0;intCountName < tmpList.getSize();intCountName++ ) {
                // Moving down needs a selection that is not on the last row. The selected name is
                // skipped at its own row and re-added just after the next one, so A,B,C,D with
                // index 1 gives A,C,B,D.
                if ( !lstName.isSelectionEmpty() & ( lstName.getSelectedIndex() + 1 ) < tmpList.getSize() ) {
                    if ( intCountName != intSelectedIndex ) {
                        vecNameListData.add( tmpList.getElementAt( intCountName ) );
                    }
                    if ( intCountName == lstName.getSelectedIndex() + 1 ) {
                        strSelectedValue = ( String )lstName.getSelectedValue();
                        vecNameListData.add( strSelectedValue );
                    }
                } else {
                    vecNameListData.add( tmpList.getElementAt( intCountName ) );
                }
            }
            lstName.setListData( vecNameListData );
            // Selects the name again only when a move happened, that is, a selection existed and
            // it was not on the last row.
            if ( intSelectedIndex > -1 & tmpList.getSize() > ( intSelectedIndex + 1 ) ) {
                lstName.setSelectedIndex( ( intSelectedIndex + 1 ) );
            }
        } else if ( btnBottom == evt.getSource() ) {
            Vector vecNameListData = new Vector();
            ListModel tmpList = lstName.getModel();
            int intSelectedIndex = lstName.getSelectedIndex();
            String strSelectedValue = "";
            for ( int intCountName = 0;intCountName < tmpList.getSize();intCountName++ ) {
                if ( intCountName != intSelectedIndex ) {
                    vecNameListData.add( tmpList.getElementAt( intCountName ) );
                }
            }
            // Bottom: the selected name is appended after all the others in their old order;
            // without a selection nothing is appended and the list is unchanged.
            if ( !lstName.isSelectionEmpty() ) {
                strSelectedValue = ( String )lstName.getSelectedValue();
                vecNameListData.add( strSelectedValue );
            }
            lstName.setListData( vecNameListData );
        } else if ( btnReflect == evt.getSource() ) {
            Vector vecNameListData = new Vector();
            ListModel tmpList = lstName.getModel();
            String strSelectedValue = "";
            for ( int intCountName = 0;intCountName < tmpList.getSize();intCountName++ ) {
                vecNameListData.add( tmpList.getElementAt( intCountName ) );
            }
            lstName.setListData( vecNameListData );
            //変更された順番で置き換えが行われる
            String SetingNameList = "";
            boolean chkNameNoFirst = false; //一番最初かのチェック　2番目からは接頭にカンマがつく
            // A comma goes before every name except the first, so A,B,C becomes the single string
            // A,B,C and an empty list gives an empty string.
            for ( int intNameList = 0;intNameList < vecNameListData.size();intNameList++ ) {
                if ( chkNameNoFirst ) {
                    SetingNameList = new StringBuffer( SetingNameList ).append( "," ).toString();
                }
                SetingNameList = new StringBuffer( SetingNameList ).append( vecNameListData.get( intNameList ) ).toString();
                chkNameNoFirst = true;
            }
            // The joined order is escaped with normevio.escapeScript and passed as the value of a
            // jp.normevio.setString call under the key CaracterName, which runs before the dialog
            // closes.
            normevio.JpCommandRunning( new StringBuffer( "jp.normevio.setString('CaracterName','" ).append( normevio.escapeScript( SetingNameList ) ).append( "');" ).toString() );
            setVisible( false );
            dispose();
        } else if ( btnExit == evt.getSource() ) {
            setVisible( false );
            dispose();
        }//閉じるを押したときの処理
    }
}
