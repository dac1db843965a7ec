/*
 * Runs JUnit tests against a visible MainFrame. The tests click its buttons, fill its private text
 * fields through reflection and approve its file choosers, then check the status label, the files
 * it writes and the system clipboard. Each test gets a fresh frame, built and disposed on the
 * event dispatch thread, plus its own temporary folder. The helpers poll for up to ten seconds
 * instead of assuming that the frame's work is done when a click returns.
 */
package valsavik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFrameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainFrame frame;

	@Before
	public void showFrame() throws Exception {
		// invokeAndWait blocks until the frame exists, so every test and helper sees a non-null
		// frame.
		SwingUtilities.invokeAndWait(() -> {
			frame = new MainFrame();
			frame.setVisible(true);
		});
	}

	@After
	public void closeFrame() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void encryptWritesHeaderHashAndPath() throws Exception {
		assertEquals("E101-Please select a file!", click("Encrypt"));

		File plain = write("plain.txt", "fixed content".getBytes(StandardCharsets.UTF_8));
		choose(0, plain, "txtFilePath");
		setText("fldPassword", "key-one");
		setText("fldConfirmPassword", "key-two");
		assertEquals("E102-Key Error!", click("Encrypt"));
		setText("fldConfirmPassword", "");
		setText("fldPassword", "");
		assertEquals("E102-Key Error!", click("Encrypt"));

		setText("fldPassword", "key-one");
		setText("fldConfirmPassword", "key-one");
		assertEquals("S101-Encryption Done!", click("Encrypt"));
		File encrypted = new File(plain.getPath() + ".bpef");
		byte[] bytes = Files.readAllBytes(encrypted.toPath());
		// The header regex gives 8 characters for the version plus 14 digits, which is 22 bytes.
		// The 13-byte plaintext then fits in one 16-byte block, so the file is 38 bytes.
		assertEquals("header and one AES block", 22 + 16, bytes.length);
		assertTrue(new String(bytes, 0, 22, StandardCharsets.UTF_8).matches("bpef\\.1\\.0\\d{14}"));
		// The shown hash covers the whole encrypted file, header included, formatted by
		// MainFrame.bytesToHex.
		assertEquals(sha256(bytes), text("fldHash"));
		assertEquals(encrypted.getPath(), text("fldEncryptedFilePath"));
		// A successful encryption blanks both key fields.
		assertEquals("", text("fldPassword"));
		assertEquals("", text("fldConfirmPassword"));

		setText("fldPassword", "key-one");
		setText("fldConfirmPassword", "key-one");
		// Picking a new input file resets the hash, the output path and both keys, even though the
		// keys were just refilled.
		choose(0, write("other.txt", new byte[] { 1 }), "txtFilePath");
		for (String field : new String[] { "fldHash", "fldEncryptedFilePath", "fldPassword", "fldConfirmPassword" }) {
			assertEquals(field, "", text(field));
		}
	}

	@Test
	public void copyHashAndPathToClipboard() throws Exception {
		assertEquals("No hash value to copy", click("Hash"));
		assertEquals("No File path to copy", click("Path"));

		File plain = write("plain.txt", "fixed content".getBytes(StandardCharsets.UTF_8));
		encrypt(plain, "key-one");
		assertEquals("Hash value Copied", click("Hash"));
		assertEquals(text("fldHash"), clipboard());
		assertEquals("File path copied", click("Path"));
		assertEquals(plain.getPath() + ".bpef", clipboard());
	}

	@Test
	public void decryptRestoresOriginalBytes() throws Exception {
		assertEquals("E104-Select File for Decryption", click("Decrypt"));

		// The bytes span many cipher blocks and avoid a short repeating pattern: for example, i=9
		// gives 279 % 251 = 28.
		byte[] content = new byte[3000];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 31 % 251);
		}
		File plain = write("data.bin", content);
		// The spaces are part of the key. The later retry with the trimmed "key-one" fails, which
		// shows the key is used exactly as typed.
		encrypt(plain, " key-one ");
		File encrypted = new File(plain.getPath() + ".bpef");
		choose(1, encrypted, "txtFilePath2");
		assertEquals("E105-Enter decryption key", click("Decrypt"));

		setText("fldDecryptPassword", " key-one ");
		assertEquals("Decryption Completed", click("Decrypt"));
		// Decrypted output is expected under a "decrypted" folder in the temporary root, with the
		// original file name.
		File decrypted = new File(tmp.getRoot(), "decrypted");
		assertArrayEquals(content, Files.readAllBytes(new File(decrypted, "data.bin").toPath()));

		setText("fldDecryptPassword", "key-one");
		assertEquals("E201-Decryption failed", click("Decrypt"));
		assertArrayEquals("a failed decryption keeps the earlier copy", content,
				Files.readAllBytes(new File(decrypted, "data.bin").toPath()));

		// These 8 bytes lack the 14-digit part of the header, so decryption is refused and must
		// create no new file.
		choose(1, write("short.bpef", "bpef.1.0".getBytes(StandardCharsets.UTF_8)), "txtFilePath2");
		assertEquals("E203-Invalid file format (missing version header)", click("Decrypt"));
		assertArrayEquals("no partial output is left", new String[] { "data.bin" }, decrypted.list());
	}

	private void encrypt(File plain, String key) throws Exception {
		choose(0, plain, "txtFilePath");
		setText("fldPassword", key);
		setText("fldConfirmPassword", key);
		assertEquals("S101-Encryption Done!", click("Encrypt"));
	}

	/** Clicks the button with this text, once its last job is done, and waits for the status line. */
	private String click(String buttonText) throws Exception {
		AbstractButton button = enabledButton(buttonText, 0);
		JLabel status = (JLabel) field("lblError");
		// Clearing the label and clicking in one event-thread task keeps a stale message from
		// ending the wait early.
		SwingUtilities.invokeAndWait(() -> {
			status.setText("");
			button.doClick();
		});
		waitFor(() -> !status.getText().isEmpty(), "no status after " + buttonText);
		return status.getText();
	}

	/** Clicks the index-th Select File button and approves the file in its chooser. */
	private void choose(int index, File file, String pathField) throws Exception {
		// invokeLater is used because doClick opens a modal chooser and does not return until it
		// closes. Waiting for it here would block the test thread before it could approve the
		// file.
		SwingUtilities.invokeLater(enabledButton("Select File", index)::doClick);
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// Only showing windows are searched, so choosers from earlier, already closed
				// dialogs are skipped.
				JFileChooser chooser = window.isShowing() ? chooser(window) : null;
				if (chooser != null) {
					SwingUtilities.invokeAndWait(() -> {
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					});
				}
			}
			// Polling repeats until the path field holds the file's absolute path, which covers a
			// chooser that has not opened yet on the first pass.
			return file.getAbsolutePath().equals(text(pathField));
		}, "chooser did not set " + pathField);
	}

	private AbstractButton enabledButton(String text, int index) throws Exception {
		// index counts matching buttons among the content pane's direct children in their stored
		// order. A button nested in a sub-panel is never found.
		AbstractButton button = Arrays.stream(frame.getContentPane().getComponents())
				.filter(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				.toArray(AbstractButton[]::new)[index];
		waitFor(button::isEnabled, text + " stays disabled");
		return button;
	}

	private interface Condition {
		boolean holds() throws Exception;
	}

	private static void waitFor(Condition condition, String message) throws Exception {
		// The condition is checked before the first 20 ms sleep, so an already true condition
		// returns at once. Past the ten-second deadline, the assertion fails with the given
		// message.
		for (long end = System.currentTimeMillis() + 10000; !condition.holds(); Thread.sleep(20)) {
			assertTrue(message, System.currentTimeMillis() < end);
		}
	}

	private static JFileChooser chooser(Container container) {
		for (Component c : container.getComponents()) {
			// The search goes depth first through nested containers and returns the first chooser
			// it meets.
			JFileChooser found = c instanceof JFileChooser ? (JFileChooser) c
					: c instanceof Container ? chooser((Container) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Object field(String name) throws Exception {
		// getDeclaredField looks only at fields declared in MainFrame itself, so the name must
		// match that class's own field exactly.
		java.lang.reflect.Field field = MainFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(frame);
	}

	private String text(String name) throws Exception {
		return ((JTextComponent) field(name)).getText();
	}

	private void setText(String name, String value) throws Exception {
		JTextComponent component = (JTextComponent) field(name);
		SwingUtilities.invokeAndWait(() -> component.setText(value));
	}

	private File write(String name, byte[] content) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), content);
		return file;
	}

	private static String clipboard() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	private static String sha256(byte[] bytes) throws Exception {
		return MainFrame.bytesToHex(MessageDigest.getInstance("SHA-256").digest(bytes));
	}
}
