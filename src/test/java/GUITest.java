/*
 * Opens the window with GUI.main before each test and drives it by finding components by type and
 * by their button or label text. System.out is swapped for a buffer, and a SecurityManager records
 * the exit status and throws instead of letting the VM exit. Tests then check the echoed output or
 * the config.xml written into the temp folder. Modal message boxes and the file chooser block the
 * clicking thread, so answering() answers them from a second thread. The Help test serves its page
 * from a loopback HttpServer set as the HTTP proxy.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Drives the window that GUI.main opens, finding its components by their text and type. */
@SuppressWarnings("removal")
class GUITest {

	// the plain text fields in the window's order
	private static final int USERNAME = 0, EMAIL = 1, DATA_PATH = 2, FROM = 3, TO = 4;

	@TempDir
	Path folder;
	/**
	 * Receives everything the window prints once open() has redirected System.out.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The real System.out, restored in close().
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Stays null until the window tries to exit.
	 */
	private Integer exitStatus;
	private GUI gui;

	@BeforeEach
	void open() {
		GUI.main(new String[0]);
		// Takes the first visible GUI frame. close() disposes every window, so frames left by
		// earlier tests are no longer visible; get() throws if no GUI frame is showing.
		gui = (GUI) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof GUI && f.isVisible()).findFirst().get();
		// Autoflush makes each println land in the buffer at once, so assertions see it without an
		// explicit flush.
		System.setOut(new PrintStream(out, true));
		// after the window is built: its EXIT_ON_CLOSE asks checkExit too
		System.setSecurityManager(new SecurityManager() {
			// Leaving this empty allows every other permission, so only exiting is intercepted.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exitStatus = status;
				// Throwing stops the exit and hands the SecurityException to whatever called exit:
				// OK's handler catches it, and Cancel's doClick throws it on to the test.
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterEach
	void close() {
		System.setSecurityManager(null);
		System.setOut(stdout);
		// Disposes the help frames and any leftover dialogs as well, so the next open() finds only
		// its own window.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test
	void startOpensTheWindow() {
		assertTrue(gui.isShowing());
		for (String text : List.of("Username", "Password", "Email", "Data Path", "From", "To")) {
			assertNotNull(find(gui, JLabel.class, text), text);
		}
		for (String text : List.of("Browse", "Range", "Selective", "Resume", "OK", "Cancel", "Help")) {
			assertNotNull(find(gui, AbstractButton.class, text), text);
		}
		assertTrue(find(gui, JRadioButton.class, "All Test Case").isSelected());
		assertNotNull(find(gui, JPasswordField.class, null));
	}

	@Test
	void enterEchoesUsernameAndEmailButNeverThePassword() {
		field(USERNAME).setText("alice");
		field(USERNAME).postActionEvent();
		JPasswordField password = find(gui, JPasswordField.class, null);
		password.setText("s3cret");
		password.postActionEvent();
		field(EMAIL).setText("a@b.c");
		field(EMAIL).postActionEvent();
		// Each Enter prints one line. The password line is eight asterisks even though "s3cret"
		// has six characters, so its length is not shown.
		assertEquals("alice\n********\na@b.c\n", out.toString());
	}

	@Test
	void browsePicksAFolderIntoDataPath() throws Exception {
		// One chooser was shown, and it allowed directories only.
		assertEquals(List.of(JFileChooser.DIRECTORIES_ONLY), browse());
		assertEquals(folder.toString(), field(DATA_PATH).getText());
		assertTrue(find(gui, JRadioButton.class, "Test Case Path").isVisible());
	}

	@Test
	void testCasePathOffersTheSubFoldersAndSavesTheChosenOne() throws Exception {
		Files.createDirectory(folder.resolve("suiteA"));
		Files.createDirectory(folder.resolve("suiteB"));
		// The plain file checks that only sub-folders are offered: two items, not three.
		Files.createFile(folder.resolve("notes.txt"));
		browse();
		find(gui, JRadioButton.class, "Test Case Path").doClick();
		JComboBox<?> subFolders = find(gui, JComboBox.class, null);
		assertEquals(2, subFolders.getItemCount());
		// Compared as a set because the listing order is not fixed.
		assertEquals(Set.of("suiteA", "suiteB"), Set.of(subFolders.getItemAt(0), subFolders.getItemAt(1)));
		subFolders.setSelectedItem("suiteB");
		ok("alice");
		assertTrue(config().contains("<testdatapath>" + folder.resolve("suiteB") + "</testdatapath>\n"
				+ "<selection>path</selection>"));
	}

	@Test
	void rangeShowsFromAndToAndSavesThem() throws Exception {
		field(DATA_PATH).setText(folder.toString());
		find(gui, JRadioButton.class, "Range").doClick();
		assertTrue(field(FROM).isVisible() && field(TO).isVisible());
		find(gui, JRadioButton.class, "Selective").doClick();
		assertFalse(field(FROM).isVisible() || field(TO).isVisible());
		find(gui, JRadioButton.class, "Range").doClick();
		field(FROM).setText("x");
		field(TO).setText("7");
		// "x" is not an integer, so OK shows one message and writes no config.
		assertEquals(List.of("Please enter valid integer values"), ok("alice"));
		assertFalse(Files.exists(folder.resolve("config.xml")));
		field(FROM).setText("3");
		ok("alice");
		// (?s) lets . match newlines, and " ?" allows the space that may follow the from value, as
		// in "<from>0 </from>".
		assertTrue(config().matches("(?s).*<selection>range</selection>\n<from>3 ?</from>\n<to>7</to>.*"));
	}

	@Test
	void selectiveIsSaved() throws Exception {
		// All Test Case is saved in okSavesConfigInsideTheFolderAndExits
		field(DATA_PATH).setText(folder.toString());
		find(gui, JRadioButton.class, "Selective").doClick();
		ok("alice");
		assertTrue(config().contains("<selection>selective</selection>"));
	}

	@Test
	void resumeIsSavedWhenChecked() throws Exception {
		field(DATA_PATH).setText(folder.toString());
		find(gui, JCheckBox.class, "Resume").doClick();
		ok("alice");
		assertTrue(config().contains("<resume>true</resume>"));
	}

	@Test
	void okSavesConfigInsideTheFolderAndExits() throws Exception {
		browse();
		// An empty username is rejected before anything is written.
		assertEquals(List.of("Please provide valid data"), ok(""));
		assertFalse(Files.exists(folder.resolve("config.xml")));
		// the exit that the test stops is reported by OK's catch
		assertEquals(List.of("java.lang.SecurityException: exit 0\n Error logging xml"), ok("a<b&c"));
		assertEquals(0, exitStatus);
		assertEquals("<username>a&lt;b&amp;c</username>\n<password>s3cret</password>\n<email>a@b.c</email>\n"
				+ "<testdatapath>" + folder + "</testdatapath>\n<selection>all</selection>\n<from>0 </from>\n"
				+ "<to>0</to>\n<resume>false</resume>\n", config());
		assertTrue(out.toString().contains("a<b&c\n********\na@b.c\n" + folder + "\nRange=all\n"));
		assertTrue(out.toString().contains("-------------SUCCESS-----------"));
		assertFalse(out.toString().contains("s3cret"));
	}

	@Test
	void cancelExitsWithZeroAndWritesNothing() {
		field(DATA_PATH).setText(folder.toString());
		// Cancel does not catch the exit, so the exception escapes doClick.
		assertThrows(SecurityException.class, find(gui, JButton.class, "Cancel")::doClick);
		assertEquals(0, exitStatus);
		assertFalse(Files.exists(folder.resolve("config.xml")));
	}

	@Test
	void helpShowsTheVendorPageThroughTheProxyOrCouldNotLoad() throws Exception {
		// Port 0 lets the system choose a free loopback port, read back below.
		HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		site.createContext("/services/testing/offerings", exchange -> {
			byte[] page = "<html>Testing offerings</html>".getBytes();
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		site.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// With these properties, plain HTTP requests go to the local server whatever host they
		// name. The server then answers by the request path.
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		try {
			assertTrue(helpShows("Testing offerings"));
			// Once the server is stopped the request fails, so the pane should show the failure
			// text.
			site.stop(0);
			assertTrue(helpShows("Could not load"));
		} finally {
			site.stop(0);
			// Clearing the proxy properties keeps later tests connecting directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Clicks Help and waits for the window "Test HTML" to show the text. */
	private boolean helpShows(String text) throws Exception {
		find(gui, JButton.class, "Help").doClick();
		// get() throws if Help opened no visible frame with this title.
		Frame help = Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && f.getTitle().equals("Test HTML"))
				.findFirst().get();
		JEditorPane page = find(help, JEditorPane.class, null);
		// Loading is asynchronous, so this polls up to 100 times at 50 ms, about five seconds.
		for (int i = 0; i < 100 && !shown(page).contains(text); i++) {
			Thread.sleep(50);
		}
		// Disposing makes the frame invisible, so the next call's search finds only the new frame.
		help.dispose();
		return shown(page).contains(text);
	}

	private static String shown(JEditorPane page) throws BadLocationException {
		return page.getDocument().getText(0, page.getDocument().getLength());
	}

	/** Fills Username, Password and Email, presses OK and returns the messages it showed. */
	private List<Object> ok(String username) throws Exception {
		field(USERNAME).setText(username);
		// Password and email are fixed, and the config expectations rely on these values.
		find(gui, JPasswordField.class, null).setText("s3cret");
		field(EMAIL).setText("a@b.c");
		return answering(find(gui, JButton.class, "OK")::doClick);
	}

	/** Clicks Browse, picks the folder and returns the chooser's selection mode. */
	private List<Object> browse() throws Exception {
		JButton browse = find(gui, JButton.class, "Browse");
		// A MOUSE_CLICKED event at (5,5) with a click count of one reaches the button's mouse
		// listeners, which doClick would not notify.
		return answering(() -> browse.dispatchEvent(
				new MouseEvent(browse, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
	}

	/** Runs the action while a second thread answers the modal dialogs it opens. */
	private List<Object> answering(Runnable action) throws Exception {
		// Written on the event thread and read by the test thread, so a copy-on-write list is
		// used.
		List<Object> seen = new CopyOnWriteArrayList<>();
		Thread answerer = new Thread(() -> {
			try {
				while (true) {
					// Runs each scan on the event thread. This still works while a modal dialog
					// blocks the clicking thread, because the dialog keeps pumping events.
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							JOptionPane message = find(w, JOptionPane.class, null);
							JFileChooser chooser = find(w, JFileChooser.class, null);
							// isShowing skips windows that are disposed but still listed by
							// getWindows.
							if (w.isShowing() && message != null) {
								seen.add(String.valueOf(message.getMessage()).trim());
								w.dispose();
							} else if (w.isShowing() && chooser != null) {
								seen.add(chooser.getFileSelectionMode());
								chooser.setSelectedFile(folder.toFile());
								// Approving closes the chooser, so its modal call returns with the
								// temp folder chosen.
								chooser.approveSelection();
							}
						}
					});
					// Polls every 50 ms until the interrupt ends the loop through sleep or
					// invokeAndWait.
					Thread.sleep(50);
				}
			} catch (Exception interrupted) {
				// the action has returned
			}
		});
		answerer.start();
		try {
			action.run();
		} finally {
			answerer.interrupt();
			// Joining ensures no scan is still adding to seen when it is returned.
			answerer.join();
		}
		return seen;
	}

	private String config() throws Exception {
		return Files.readString(folder.resolve("config.xml"));
	}

	private JTextField field(int index) {
		// Matches the exact class, so the JPasswordField subclass is skipped. Only direct children
		// of the content pane count, in the order they were added, which gives the index constants
		// their meaning.
		return (JTextField) Arrays.stream(gui.getContentPane().getComponents())
				.filter(c -> c.getClass() == JTextField.class).toArray()[index];
	}

	/**
	 * Depth-first search that returns the first match. A null text matches any component, and text
	 * can only match buttons and labels, since other types have no label here.
	 */
	private static <T extends Component> T find(Container in, Class<T> type, String text) {
		for (Component c : in.getComponents()) {
			String label = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JLabel ? ((JLabel) c).getText() : null;
			if (type.isInstance(c) && (text == null || text.equals(label))) {
				return type.cast(c);
			}
			T inside = c instanceof Container ? find((Container) c, type, text) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
}
