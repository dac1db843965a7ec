/*
 * Provides a fixed-size Swing window that encrypts a chosen file into a sibling file ending in
 * .bpef, and decrypts such files back into a decrypted subfolder. Both directions derive a 16-byte
 * AES key from the typed key text in the same way, so the same text must be entered for both.
 * Encryption writes a 22-byte header of format text plus a UTC timestamp before the ciphertext,
 * then shows a SHA-256 of the whole output. Decryption skips those 22 bytes before feeding the
 * cipher. The select buttons fill fields that the Encrypt and Decrypt handlers later read, and
 * each run happens in a SwingWorker whose done step re-enables the buttons it disabled.
 */
package valsavik;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Most widgets are fields because the listeners built in the constructor, including the background
 * workers, read and write them long after construction.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JPasswordField fldPassword;
	private JLabel lblNewLabel_2;
	private JPasswordField fldConfirmPassword;
	private JButton btnSelectEncryptFile;
	private JFileChooser encryptFileChooser;
	private JFileChooser decryptFileChooser;
	private JTextField txtFilePath;
	private JLabel lblEncryption;
	private JTextField fldHash;
	private JTextField fldEncryptedFilePath;
	private JSeparator separator;
	private JLabel lblDecryption;
	private JTextField txtFilePath2;
	private JLabel lblNewLabel_3;
	private JButton btnSelectDecryptFile;
	private JPasswordField fldDecryptPassword;
	private JButton btnDecrypt;
	private JLabel lblNewLabel_4;
	private JProgressBar progressBar;
	private JLabel lblError;
	private JSeparator separator_1;
	private JButton btnCopy;
	/**
	 * Parent folder and name of the file picked for decryption. They stay empty until the decrypt
	 * chooser is approved, and the Decrypt worker uses them to place its output, while it reads
	 * its input path from txtFilePath2.
	 */
	private String decryptPath = "";
	private String decryptFileName = "";
	/**
	 * Prefix of every encrypted header, set in the constructor; its 8 characters plus a 14-digit
	 * timestamp fill the 22-byte header exactly.
	 */
	private String formatVersion;
	/**
	 * Counts decryption failures raised while reading, decrypting or moving, over the whole life
	 * of the window; nothing resets it, and the tenth one ends the program.
	 */
	private int failedAttempts = 0; 
	private JLabel lblNewLabel_5;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the Swing event thread; any exception from the constructor
		// is printed rather than propagated.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MainFrame frame = new MainFrame();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Renders each byte as two lowercase hex digits, so a 32-byte SHA-256 digest becomes 64
	 * characters. Negative bytes print as their unsigned value, for example {0x0f, -1} gives 0fff,
	 * and an empty array gives an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

	/**
	 * Create the frame.
	 */
	public MainFrame() {
		
		// Must be set before any Encrypt click can run, since the encrypt worker builds the header
		// from it.
		formatVersion="bpef.1.0";
		setResizable(false);
		setTitle("Encryption Utility V1.0.1");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 472);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout every component is placed by its setBounds pixels; the frame is not
		// resizable, so these fixed positions stay valid.
		contentPane.setLayout(null);
		
		JLabel lblNewLabel = new JLabel("Selected File:");
		lblNewLabel.setBounds(10, 39, 277, 14);
		contentPane.add(lblNewLabel);
		
		fldPassword = new JPasswordField();
		fldPassword.setBounds(10, 98, 144, 20);
		contentPane.add(fldPassword);
		
		JLabel lblNewLabel_1 = new JLabel("Key:");
		lblNewLabel_1.setBounds(10, 84, 112, 14);
		contentPane.add(lblNewLabel_1);
		
		lblNewLabel_2 = new JLabel("Confirm Key:");
		lblNewLabel_2.setBounds(178, 84, 112, 14);
		contentPane.add(lblNewLabel_2);
		
		fldConfirmPassword = new JPasswordField();
		fldConfirmPassword.setBounds(178, 98, 144, 20);
		contentPane.add(fldConfirmPassword);
		
		txtFilePath = new JTextField();
		txtFilePath.setEditable(false);
		txtFilePath.setBounds(10, 53, 312, 20);
		contentPane.add(txtFilePath);
		txtFilePath.setColumns(10);
		
		encryptFileChooser = new JFileChooser();
		// Both choosers open in the working directory of the process.
		encryptFileChooser.setCurrentDirectory(new File("."));
		encryptFileChooser.setApproveButtonText("Select File");
		encryptFileChooser.setDialogTitle("Pick the files to encrypt");
		
		decryptFileChooser = new JFileChooser();
		decryptFileChooser.setCurrentDirectory(new File("."));
		// Limits the decrypt chooser's listing to the .bpef extension that encryption appends.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Contoso Hub - Encrypted Files", "bpef");
		decryptFileChooser.setFileFilter(filter);
		decryptFileChooser.setApproveButtonText("Select File");
		decryptFileChooser.setDialogTitle("Pick the files to decyrpt");
		
		btnSelectEncryptFile = new JButton();
		btnSelectEncryptFile.setToolTipText("Select File To Encrypt");
		btnSelectEncryptFile.setText("Select File");
		btnSelectEncryptFile.setBounds(332, 51, 92, 24);
		contentPane.add(btnSelectEncryptFile);
		
		fldHash = new JTextField();
		fldHash.setEditable(false);
		fldHash.setColumns(20);
		fldHash.setBounds(10, 145, 312, 20);
		contentPane.add(fldHash);
		
		JLabel lblShaHash = new JLabel("CRC SHA-256 :");
		lblShaHash.setBounds(10, 129, 277, 14);
		contentPane.add(lblShaHash);
		
		JLabel lblEncryptedfile = new JLabel("Encrypted File Location:");
		lblEncryptedfile.setBounds(10, 176, 277, 14);
		contentPane.add(lblEncryptedfile);
		
		fldEncryptedFilePath = new JTextField();
		fldEncryptedFilePath.setEditable(false);
		fldEncryptedFilePath.setColumns(10);
		fldEncryptedFilePath.setBounds(10, 192, 312, 20);
		contentPane.add(fldEncryptedFilePath);
		
		lblEncryption = new JLabel("ENCRYPTION:");
        lblEncryption.setForeground(Color.BLACK);
        lblEncryption.setFont(new Font("Tahoma", Font.BOLD, 12));

		lblEncryption.setBounds(10, 11, 277, 24);
		contentPane.add(lblEncryption);
		
		JButton btnEncrypt = new JButton();
		btnEncrypt.setToolTipText("Ecnrypt File");
		Image imgLock = new ImageIcon(getClass().getResource("/encrypt.png")).getImage()
        .getScaledInstance(10, 10, Image.SCALE_SMOOTH);
		btnEncrypt.setIcon(new ImageIcon(imgLock));
		btnEncrypt.setText("Encrypt");
		btnEncrypt.setBounds(332, 97, 92, 24);
		contentPane.add(btnEncrypt);
		
		separator = new JSeparator();
		separator.setForeground(Color.LIGHT_GRAY);
		separator.setBounds(10, 236, 414, 2);
		contentPane.add(separator);
		
		lblDecryption = new JLabel("DECRYPTION:");
		lblDecryption.setForeground(Color.BLACK);
		lblDecryption.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblDecryption.setBounds(10, 249, 277, 24);
		contentPane.add(lblDecryption);
		
		txtFilePath2 = new JTextField();
		txtFilePath2.setEditable(false);
		txtFilePath2.setColumns(11);
		txtFilePath2.setBounds(10, 291, 312, 20);
		contentPane.add(txtFilePath2);
		
		lblNewLabel_3 = new JLabel("Selected File:");
		lblNewLabel_3.setBounds(10, 277, 277, 14);
		contentPane.add(lblNewLabel_3);
		
		btnSelectDecryptFile = new JButton();
		btnSelectDecryptFile.setToolTipText("Select File To Decrypt");
		btnSelectDecryptFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// On approval it records the full path for display and input, plus the parent
				// folder and the name used to place the output; cancelling keeps the previous
				// selection.
				if (decryptFileChooser.showOpenDialog(btnSelectEncryptFile) == JFileChooser.APPROVE_OPTION) {
					
					txtFilePath2.setText(decryptFileChooser.getSelectedFile().getAbsolutePath());
					decryptPath= decryptFileChooser.getSelectedFile().getParentFile().toString();
					decryptFileName = decryptFileChooser.getSelectedFile().getName();
					
				}
			}
		});
		btnSelectDecryptFile.setText("Select File");
		btnSelectDecryptFile.setBounds(332, 289, 92, 24);
		contentPane.add(btnSelectDecryptFile);
		
		fldDecryptPassword = new JPasswordField();
		fldDecryptPassword.setBounds(10, 336, 144, 20);
		contentPane.add(fldDecryptPassword);
		
		btnDecrypt = new JButton();
		btnDecrypt.setToolTipText("Decrypt File");
		Image imgUnlock = new ImageIcon(getClass().getResource("/decrypt.png")).getImage()
		        .getScaledInstance(10, 10, Image.SCALE_SMOOTH);
		btnDecrypt.setIcon(new ImageIcon(imgUnlock));
		btnDecrypt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Decryption runs off the event thread so the window keeps responding on large
				// files; done re-enables both buttons however doInBackground ends.
				SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                    @Override
                    protected Void doInBackground() throws Exception {
                    	
                    	String filePath = txtFilePath2.getText().trim();
    					String decryptPassword = new String(fldDecryptPassword.getPassword());

    					// Validation happens before the buttons are disabled, so a missing file or
    					// key only sets a message.
    					if (filePath.isEmpty()) {
    						lblError.setText("E104-Select File for Decryption");
    					} else if (!decryptPassword.isEmpty()) {
    						try
    						{
    						btnDecrypt.setEnabled(false);
    						btnSelectDecryptFile.setEnabled(false);
    						// Same derivation as encryption: the SHA-1 of the UTF-8 key text gives
    						// 20 bytes, and the first 16 become an AES-128 key. Changing either
    						// side alone makes existing files undecryptable.
    						byte[] key = decryptPassword.getBytes("UTF-8");
    		    			MessageDigest sha = MessageDigest.getInstance("SHA-1");
    		    			key = sha.digest(key);
    		    			key = Arrays.copyOf(key, 16);
    		    			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
    		    			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    		    			cipher.init(Cipher.DECRYPT_MODE, secretKey);

    		    			// Removes every .bpef occurrence from the picked name, so
    		    			// report.txt.bpef becomes report.txt.
    		    			String decryptedFileName = decryptFileName.replace(".bpef", "");
    		    			String folderName = "decrypted";
    		    			// Output goes to a decrypted folder beside the input; mkdir creates
    		    			// only that one level, and the parent already exists because it holds
    		    			// the chosen file.
    		    			File folder = new File(decryptPath+"/"+folderName);
    						if (!folder.exists()) {
    						    folder.mkdir();
    						}
    						// Writes into a uniquely named temporary .part file first, so the
    						// final name appears only after the whole file has decrypted.
    						File partFile = File.createTempFile("decrypt", ".part", folder);
    		    			try (FileInputStream fis = new FileInputStream(filePath);
    		        					FileOutputStream fos = new FileOutputStream(partFile)) {
    		        					
    		        					// Consumes the 22-byte header written by encryption so
    		        					// that only ciphertext reaches the cipher.
    		        					byte[] versionHeader = new byte[22];
    		        					int bytesRead = fis.read(versionHeader); 
    		        					
    		        					// When the read yields fewer than 22 bytes the run ends
    		        					// here; the return still passes through the finally below,
    		        					// which deletes the empty part file.
    		        					if (bytesRead != versionHeader.length) {
    		        					    lblError.setText("E203-Invalid file format (missing version header)");
    		        					    return null;
    		        					}
    		        					byte[] buffer = new byte[1024];
    		        					int progress = 0;
    		        					// The maximum is the byte count the stream reports as
    		        					// still readable after the header, and progress adds bytes
    		        					// read, so both use the same unit.
    		        					progressBar.setMaximum(fis.available());
    		        					progressBar.setValue(progress);
    		            
    		        					
    		        					while ((bytesRead = fis.read(buffer)) != -1) {
    		        						// update can hold input back and return null until a
    		        						// full 16-byte block is available, and with padding it
    		        						// also keeps the last block for doFinal. Progress
    		        						// advances only on calls that produce output.
    		        						byte[] output = cipher.update(buffer, 0, bytesRead); 

    		        						if (output != null) {
    		        							fos.write(output);
    		        							progress = progress + bytesRead;
    		        							progressBar.setValue(progress);
    		        						}

    		        					}

    		        					
    		        					// doFinal checks and strips the padding. A wrong key
    		        					// usually fails here, which sends control to the catch
    		        					// below.
    		        					byte[] output = cipher.doFinal();
    		        					if (output != null) {
    		        						fos.write(output);
    		        					}
    		        					// The stream is closed before the move so that all bytes
    		        					// are on disk under the part name; the later close from
    		        					// try-with-resources then has no further effect.
    		        					fos.close();
    		        					// Any existing file with the same name in the decrypted
    		        					// folder is overwritten.
    		        					Files.move(partFile.toPath(), new File(folder, decryptedFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);

    		        					lblError.setText("Decryption Completed");

    		        				} catch (Exception ex) {
    		        					// Removes the partial output on any failure, including a
    		        					// wrong key, so no half-decrypted file is left behind.
    		        					partFile.delete();
    		        					lblError.setText("E201-Decryption failed");
    		        					failedAttempts++;
    		        					// Example: nine failures leave the window open; the tenth,
    		        					// in this or any later run, calls System.exit(0).
    		        					if (failedAttempts >= 10) {
    		    						    System.exit(0);
    		    						}
    		                        	
    		        				} finally {
    		        					// Runs on every path. After a successful move the part
    		        					// file no longer exists, so this matters on the early
    		        					// return and the failure path.
    		        					partFile.delete();
    		        				}
    						}
    						catch (Exception ex) {
    						// Catches failures before the streams open, such as key setup or
    						// creating the folder or part file; these do not count toward
    						// failedAttempts.
    						lblError.setText("E202-Decryption failed");
    						}
    						
    					} else {
    						lblError.setText("E105-Enter decryption key");
    					}
						return null;
						
						
                    }

                    @Override
                    protected void done() {
                         // done runs on the event thread after doInBackground returns, including
                         // the validation paths that never disabled the buttons.
                         btnDecrypt.setEnabled(true);
						 btnSelectDecryptFile.setEnabled(true);
                    }
                };
                worker.execute();
				
			}
		});
		btnDecrypt.setText("Decrypt");
		btnDecrypt.setBounds(332, 334, 92, 24);
		contentPane.add(btnDecrypt);
		
		lblNewLabel_4 = new JLabel("Key");
		lblNewLabel_4.setBounds(10, 322, 112, 14);
		contentPane.add(lblNewLabel_4);
		
		progressBar = new JProgressBar();
		progressBar.setForeground(SystemColor.textHighlight);
		progressBar.setBounds(332, 408, 92, 14);
		contentPane.add(progressBar);
		
		lblError = new JLabel("");
		lblError.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lblError.setForeground(Color.GRAY);
		lblError.setBounds(10, 377, 312, 14);
		contentPane.add(lblError);
		
		separator_1 = new JSeparator();
		separator_1.setBounds(10, 392, 414, 2);
		contentPane.add(separator_1);
		
		Image imgCopy = new ImageIcon(getClass().getResource("/copy.png")).getImage()
		        .getScaledInstance(10, 10, Image.SCALE_SMOOTH);
		
		btnCopy = new JButton();
		btnCopy.setToolTipText("Copy Hash");	
		btnCopy.setIcon(new ImageIcon(imgCopy));
		btnCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Whitespace-only text counts as empty, but a non-empty value is copied exactly as
				// shown, without trimming.
				if(!fldHash.getText().trim().isEmpty()) {
					String hashValue = fldHash.getText();
					
					StringSelection stringSelection = new StringSelection(hashValue);
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					clipboard.setContents(stringSelection, null);
					
					lblError.setText("Hash value Copied");
				}else {
					lblError.setText("No hash value to copy");
				}
				
				
			}
		});
		btnCopy.setText("Hash");
		btnCopy.setBounds(332, 143, 92, 24);
		contentPane.add(btnCopy);
		
		lblNewLabel_5 = new JLabel("Contoso Administration - Sample Office");
		lblNewLabel_5.setForeground(Color.BLACK);
		lblNewLabel_5.setBounds(10, 408, 312, 14);
		contentPane.add(lblNewLabel_5);
		
		

		
		JButton btnCopyPath = new JButton();
		btnCopyPath.setToolTipText("Copy Path");	
		btnCopyPath.setIcon(new ImageIcon(imgCopy));
		btnCopyPath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Same rule as the hash copy: whitespace-only counts as empty, and otherwise the
				// untrimmed path text is copied.
				if(!fldEncryptedFilePath.getText().trim().isEmpty()) {
					String pathValue = fldEncryptedFilePath.getText();
					
					StringSelection stringSelection = new StringSelection(pathValue);
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					clipboard.setContents(stringSelection, null);
					
					lblError.setText("File path copied");
				}else {
					lblError.setText("No File path to copy");
				}
				
				
			}
		});
		btnCopyPath.setText("Path");
		btnCopyPath.setBounds(332, 191, 92, 24);
		contentPane.add(btnCopyPath);
		
		// Choosing a new file clears the previous hash, output path and both key fields, so those
		// fields never describe a file other than the one shown.
		btnSelectEncryptFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				//Select File
				if (encryptFileChooser.showOpenDialog(btnSelectEncryptFile) == JFileChooser.APPROVE_OPTION) {
					
					txtFilePath.setText(encryptFileChooser.getSelectedFile().getAbsolutePath());
					fldEncryptedFilePath.setText("");
		            fldHash.setText("");
		            fldPassword.setText("");
		            fldConfirmPassword.setText("");
				}
				
				
			}
		});
		
		btnEncrypt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Encryption runs in its own worker. btnCopy is disabled as well, so the hash
				// cannot be copied while fldHash is about to be replaced.
				SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                    @Override
                    protected Void doInBackground() throws Exception {
                    	
                    	
                    	String filePath = txtFilePath.getText().trim();
            			if (filePath.isEmpty()) {
            				lblError.setText("E101-Please select a file!");
            			} else {
            				String password1 = new String(fldPassword.getPassword());
            				String password2 = new String(fldConfirmPassword.getPassword());
            				// Both key fields must match and be non-empty; whitespace counts as
            				// key text.
            				if (!password1.equals(password2) || password1.isEmpty()) {
            					lblError.setText("E102-Key Error!");
            				} else {
            					try {
            						btnEncrypt.setEnabled(false);
									btnSelectEncryptFile.setEnabled(false);
									btnCopy.setEnabled(false);
            						
            						// Create a DateTimeFormatter with the specified pattern
									DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
											.withZone(ZoneId.of("UTC"));

									// Format the current UTC time
									String formattedTimestamp = formatter.format(Instant.now());

									// formatVersion has 8 characters and the timestamp 14 digits,
									// so this ASCII text is 22 bytes in UTF-8, matching the header
									// length that decryption skips.
									String headerText = formatVersion + formattedTimestamp;

			            			byte[] versionBytes = headerText.getBytes("UTF-8");

			            			// Fixed 22-byte header: longer text is cut at 22 bytes and
			            			// shorter text leaves trailing zero bytes, so the ciphertext
			            			// always starts at offset 22.
			            			byte[] versionHeader = new byte[22];
			            			for (int i = 0; i < Math.min(versionHeader.length, versionBytes.length); i++) {
			            			    versionHeader[i] = versionBytes[i];
			            			}
									
									
									
            						
            						// Must stay identical to the derivation in the Decrypt worker,
            						// or files written here will not decrypt.
            						byte[] key = password1.getBytes("UTF-8");
            		    			MessageDigest sha = MessageDigest.getInstance("SHA-1");
            		    			key = sha.digest(key);
            		    			key = Arrays.copyOf(key, 16);
            		    			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            		    			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            		    			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            		    			// Output sits next to the input with .bpef appended; opening
            		    			// the FileOutputStream replaces any existing file of that
            		    			// name.
            		    			String encryptedFilePath = filePath + ".bpef";

            		    			try (FileInputStream fis = new FileInputStream(filePath);
            		        					FileOutputStream fos = new FileOutputStream(encryptedFilePath)) {

            		        					
            		        					File file = new File(filePath);
            		        					long fileSizeInBytes = file.length();
            		        					
            		        					// JProgressBar takes int values, so large sizes are
            		        					// divided by scale. Example: a 5,000,000,000-byte
            		        					// file gives 5,000,000,000 / 2,147,483,647 = 2, plus
            		        					// 1 is 3, so the maximum is 1,666,666,666. Any file
            		        					// below Integer.MAX_VALUE bytes gets a scale of 1.
            		        					long scale = fileSizeInBytes / Integer.MAX_VALUE + 1;
            		        					int progressMaximum = (int) (fileSizeInBytes / scale);
            		        					long progress=0;
            		        					
            		        					progressBar.setMaximum(progressMaximum);
            		        					progressBar.setValue((int) progress);

            		        					// The header is written unencrypted, before any
            		        					// ciphertext.
            		        					fos.write(versionHeader); 

            		            					byte[] buffer = new byte[1024];
            		            					int bytesRead  ;
            		            					

            		            					while ((bytesRead = fis.read(buffer)) != -1) {
            		            						// Returns null while less than one 16-byte block is
            		            						// buffered; progress counts only the bytes of calls
            		            						// that produced output.
            		            						byte[] output = cipher.update(buffer, 0, bytesRead); 

            		            						if (output != null) {
            		            							fos.write(output);
            		            							progress = progress + bytesRead;
            		            							progressBar.setValue((int) (progress / scale));
            		            						}

            		            					}

            		            					// Adds PKCS5 padding, so the ciphertext is always a
            		            					// multiple of 16 bytes. A 1,000-byte input yields
            		            					// 1,008 bytes of ciphertext, making a 1,030-byte
            		            					// file with the header.
            		            					byte[] output = cipher.doFinal();
            		            					if (output != null) {
            		            						fos.write(output);
            		            					}

            		            					// The hash is computed by reading the written file
            		            					// back, so it covers the header and the ciphertext,
            		            					// not the plain input.
            		            					MessageDigest digest = MessageDigest.getInstance("SHA-256");
            		            					try (FileInputStream fis_checksum = new FileInputStream(encryptedFilePath)) {
            		            					byte[] cmbuffer = new byte[1024];
            		            					int cmbytesRead;

            		            					while ((cmbytesRead = fis_checksum .read(cmbuffer)) != -1) {
            		            						digest.update(cmbuffer, 0, cmbytesRead);
            		            					}



            		            				}

            		            				// The result fields are filled only after hashing
            		            				// succeeds, and the key fields are cleared for the
            		            				// next run.
            		            				byte[] checksumBytes = digest.digest();
            		    				        String checksum = bytesToHex(checksumBytes);
            		                        	fldHash.setText(checksum);
            		                        	fldPassword.setText("");
            		        					fldConfirmPassword.setText("");
            		                        	fldEncryptedFilePath.setText(encryptedFilePath);
            		                        		
            		                        	lblError.setText("S101-Encryption Done!");
            		              

            		        				} catch (Exception ex) {
            		        					// Reached when reading, encrypting, writing or
            		        					// hashing throws; the result fields then keep the
            		        					// values cleared at file selection.
            		        					lblError.setText("E103-Encryption Failed!");
            		        				}
            				
            					} catch (Exception ex) {
            						// Reached when setup before the streams open throws, such as
            						// building the header, the key or the cipher.
            						lblError.setText("E104-Encryption Failed!");
            					}
            				}
            			}
						
						return null;
						
						
                    }

                    @Override
                    protected void done() {
                        // Re-enables all three buttons disabled above, including on paths where
                        // validation failed and nothing was disabled.
                        btnEncrypt.setEnabled(true);
						btnSelectEncryptFile.setEnabled(true);
						btnCopy.setEnabled(true);
                    }
                };
                worker.execute();
			
				
				
    			
    			
				
			}
		});
		
		
	}
}
