/*
 * Modal dialog that collects a bug report and sends it as an HTTP GET whose query fields are
 * hex-encoded. Pressing OK runs sendBug, which checks the input, builds the URL into the url field
 * and starts a thread on run(). The dialog then closes while the request is still in flight, and
 * run() reports success or failure in a message box. The exception overload of
 * showBugNotifierDialog can ask the user first, and it prefills the report with a stack trace. The
 * entered e-mail address is remembered through Property for the next report.
 */
package saveData.network;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import saveData.Property;
import saveData.customGui.SaveDataEditorFrame;
import saveData.exception.SendDecidable;

public class BugNotifier extends JDialog implements ActionListener, Runnable {

 JTextField titleTf;

 JTextField emailTf;

 JTextArea contentArea;

 JButton ok;

 JButton cancel;

 final String urlString = "http://bugs.example/cgi-bin/bug.cgi";
 final String toolName;
 final String ver = SaveDataEditorFrame.getVersion();

 /**
  * Written by sendBug before the thread starts and read by run() on that thread; Thread.start
  * makes the write visible to it.
  */
 URL url;

 /**
  * 自分をダイアログとして生成するコンストラクタ。
  * 親は無し
  */
 public BugNotifier(String defaultTitle, String defaultContent) {
  toolName = SaveDataEditorFrame.getToolTitle();
  setTitle("BugNotifier");
  setModal(true);
  setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

  Box box = Box.createVerticalBox();

  int col = 20;
  JPanel titlePanel = new JPanel();
  titlePanel.setLayout(new FlowLayout());
  JLabel tl = new JLabel("タイトル");
  tl.setPreferredSize(new Dimension(70, 20));
  titlePanel.add(tl);
  titleTf = new JTextField(col);
  titlePanel.add(titleTf);

  JPanel emailPanel = new JPanel();
  JLabel el = new JLabel("E-mail");
  el.setPreferredSize(new Dimension(70, 20));
  emailPanel.setLayout(new FlowLayout());
  emailPanel.add(el);
  emailTf = new JTextField(col);
  emailPanel.add(emailTf);

  contentArea = new JTextArea(10, 20);
  JScrollPane sp = new JScrollPane(contentArea);

  JPanel buttonPanel = new JPanel();
  ok = new JButton("送信");
  cancel = new JButton("キャンセル");
  getRootPane().setDefaultButton(ok);
  ok.addActionListener(this);
  cancel.addActionListener(this);
  FlowLayout fl = new FlowLayout();
  fl.setAlignment(FlowLayout.RIGHT);
  buttonPanel.setLayout(fl);
  buttonPanel.add(cancel);
  buttonPanel.add(ok);

  box.add(Box.createVerticalStrut(10));
  box.add(titlePanel);
  box.add(emailPanel);
  box.add(Box.createVerticalStrut(10));
  box.add(sp);
  box.add(buttonPanel);

  contentArea.setText(defaultContent);
  titleTf.setText(defaultTitle);
  String defaultEmail = Property.getProperty("email");
  emailTf.setText(defaultEmail);

  this.add(box);
  this.pack();
  this.setLocationRelativeTo(null);
 }

 /**
  * Returns false only when the content is empty, which keeps the dialog open. An IOException comes
  * from building the URL.
  */
 public boolean sendBug() throws IOException {
  StringBuffer sb = new StringBuffer(urlString);

  String title = titleTf.getText();
  String content = contentArea.getText();
  String email = emailTf.getText();
  if(content.length() == 0) {
   JOptionPane.showMessageDialog(null, "内容が空です", "Error", JOptionPane.INFORMATION_MESSAGE);
   return false;
  }
  // Empty fields become a single space, so each query field still carries at least one hex pair,
  // namely 20.
  if(email.length() == 0)
   email = " ";
  if(title.length() == 0)
   title = " ";

  sb.append("?time=");
  // The time sent is the sender's clock in epoch milliseconds.
  sb.append(String.valueOf(System.currentTimeMillis()));
  sb.append("&tool=");
  sb.append(toHexString(toolName));
  sb.append("&title=");
  sb.append(toHexString(title));
  sb.append("&email=");
  sb.append(toHexString(email));
  sb.append("&content=");
  sb.append(toHexString(content));
  sb.append("&ver=");
  sb.append(toHexString(ver));

  String s = sb.toString();
  url = new URL(s);


  Thread thread = new Thread(this);
  thread.start();

  // Only addresses longer than one character are stored, so the single-space placeholder is never
  // saved.
  if(email != null && email.length() > 1)
   Property.setProperty("email", email);

  return true;
 }

 /**
  * Each byte in the default charset becomes two lowercase hex digits, and values below 0x10 get a
  * leading zero; for example, a newline byte gives 0a and A gives 41.
  */
 private static String toHexString(String msg) {
  byte[] b = msg.getBytes();
  StringBuffer sb = new StringBuffer();
  for(int i = 0; i < b.length; i++) {
   if((b[i] & 0xff) < 0x10) {
    sb.append(0);
    sb.append(Integer.toHexString(b[i] & 0xff));
   } else {
    sb.append(Integer.toHexString(b[i] & 0xff));
   }
  }
  return sb.toString();
 }

 public static void showBugNotifierDialog(String msgTitle, String content) {
  BugNotifier f = new BugNotifier(msgTitle, content);
  f.setVisible(true);
 }

 public static void showBugNotifierDialog(Exception ex, boolean ask ) {
	 try {
		 // With ask false, the report dialog opens directly, without asking the user first.
		 if(ask) {
			if(ex instanceof SendDecidable) {
				SendDecidable es = (SendDecidable) ex;
				// An exception that says it needs no report only produces an error notice, and the
				// dialog is not shown.
				if(!es.shouldSendReport()) {
			 		JOptionPane.showMessageDialog(null,
			 			"以下の例外が発生したため正常に読み込めませんでした.\n"+ex+"\n\nこの例外は報告の必要がありません",
			 			"Exception",
			 			JOptionPane.ERROR_MESSAGE
			 		);
			 		return;
				}
			} 
		 
			int res = JOptionPane.showConfirmDialog(null,
					"以下の例外が発生したため正常に読み込めませんでした.\n"+ex+"\n\nこの例外を報告しますか?",
					"Exception",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.ERROR_MESSAGE
			);
			// Closing the prompt without an answer refuses the report too.
			if(res != JOptionPane.YES_OPTION) {
				return;
			}
		 } 
		// The exception text becomes the title and the full stack trace becomes the prefilled
		// content. The catch exists because close() declares IOException.
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		sw.close();
		showBugNotifierDialog(ex.toString(), sw.toString());
	 } catch (IOException e) {
		e.printStackTrace();
	}
 }

 public void actionPerformed(ActionEvent e) {
  // Any source other than the OK button closes the dialog. A failed URL build is printed, and the
  // dialog still closes.
  if(e.getSource() == ok) {
   try {
    if(!sendBug())
     return;
   } catch(IOException e1) {
    e1.printStackTrace();
   }
   this.dispose();
  } else {
   this.dispose();
  }
 }


 /**
  * Runs on the thread started by sendBug, after the dialog has already been disposed.
  */
 public void run() {
  try {
   URLConnection con = url.openConnection();
   con.setDoOutput(false);
   con.setDoInput(true);
   con.setUseCaches(false);

   InputStream is = con.getInputStream();

   ByteArrayOutputStream baos = new ByteArrayOutputStream();
   int num;
   try {
    while((num = is.read()) != -1)
     baos.write(num);
   } finally {
    is.close();
   }
   baos.close();

   // The server's answer counts as success only when it contains the body-success marker; any
   // other page counts as a failure.
   if(baos.toString().indexOf("<body>success") != -1)
    JOptionPane.showMessageDialog(null, "送信完了", "Successful!", JOptionPane.INFORMATION_MESSAGE);
   else
    JOptionPane.showMessageDialog(null, "送信できませんでした", "Failed", JOptionPane.ERROR_MESSAGE);
   
  } catch(UnknownHostException e) {
		//ネットワーク接続していない場合などの例外
   JOptionPane.showMessageDialog(null, e, "接続できませんでした.", JOptionPane.ERROR_MESSAGE);
   e.printStackTrace();
  } catch(IOException e) {
   JOptionPane.showMessageDialog(null, "送信できませんでした.", "IOException", JOptionPane.ERROR_MESSAGE);
  }
 }
}
